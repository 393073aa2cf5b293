/*
 * How a receipt printer is reached. The constant's name travels as the "defaultPrinterType" extra
 * and is read back with valueOf.
 */
package com.altefen.bean.Enum;

public enum PrinterTypes {
	Bluetooth,
	USB
}
