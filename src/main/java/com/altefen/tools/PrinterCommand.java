/*
 * Raw text and ESC/POS commands written to the Bluetooth receipt printers: a line feed, and bold
 * on and off (ESC E n) for the RPP210-type printers.
 */
package com.altefen.tools;

public final class PrinterCommand {
    private PrinterCommand() {
    }

    public static final String BLANK_LINE = "\n";
    public static final byte[] RPP210_BOLD_ON = {0x1B, 0x45, 0x01};
    public static final byte[] RPP210_BOLD_OFF = {0x1B, 0x45, 0x00};
}
