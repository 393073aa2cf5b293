/*
 * Bluetooth receipt printing: the print task the screens start builds the receipt of a posted
 * transaction and opens PrintingActivity, which lists the paired printers, writes the receipt to
 * the one picked and closes the connection. The printer is a device: Robolectric's Bluetooth
 * shadows hold the paired devices and the socket's stream.
 */
package com.altefen.activity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.altefen.Host;
import com.altefen.R;
import com.altefen.bean.PrintBean;
import com.altefen.fragment.AltefenPref;
import com.altefen.fragment.BaseFragment;
import com.altefen.rest.RestServiceClient;
import com.altefen.services.AltefenService;
import com.altefen.tools.PrinterCommand;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.io.InputStream;
import java.util.Arrays;
import java.util.HashSet;

import static com.altefen.activity.ui.nyenwezi.NyenweziDashboardTest.signIn;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each test checks the app's screens through what they show and what reaches the device: the
 * receipt test ends at the printer socket's bytes, and the USB test at the status text.
 */
@RunWith(RobolectricTestRunner.class)
public class PrintingActivityTest {

    /**
     * Builds a Bluetooth device from its address alone and sets the name on its shadow. Of the two
     * paired devices built this way, only the printer named RPP210 is listed, as the count of 1
     * further down asserts; the Headset is left out.
     */
    private static BluetoothDevice paired(String address, String name) {
        BluetoothDevice device = ShadowBluetoothDevice.newInstance(address);
        shadowOf(device).setName(name);
        return device;
    }

    @Test
    public void receiptIsWrittenToThePickedPairedPrinter() throws Exception {
        AltefenPref pref = signIn("jdoe", "Passw0rd!");
        RestServiceClient client = new RestServiceClient("Android App 1.0");
        // The payload of the credit call is the new transaction's id, parsed as an int, and the
        // receipt must print it after "Trans. No.: ".
        int transactionId = Integer.parseInt(new AltefenService(pref, client).CreditCustomer("1000000029", 2500, 0, "Cash deposit").getPayload());
        BluetoothDevice printer = paired("00:11:22:33:44:55", "RPP210");
        BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
        // The adapter is enabled before the bonded set is given, so the activity finds Bluetooth
        // on and can read the paired devices.
        shadowOf(bluetooth).setEnabled(true);
        shadowOf(bluetooth).setBondedDevices(new HashSet<>(Arrays.asList(printer, paired("00:11:22:33:44:66", "Headset"))));

        // PrintTransaction is an inner class of BaseFragment, so it needs a fragment instance.
        // commitNow attaches that fragment to a running activity before the task is executed.
        FragmentActivity screen = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        BaseFragment fragment = new BaseFragment();
        screen.getSupportFragmentManager().beginTransaction().add(fragment, null).commitNow();
        fragment.new PrintTransaction(client, pref, transactionId).execute();
        // The task's work is settled first, so Host.follow finds the PrintingActivity that the
        // task started.
        Host.settle();
        PrintingActivity printing = (PrintingActivity) Host.follow();

        ListView printers = printing.findViewById(R.id.lstView);
        assertEquals(1, printers.getCount());
        // A click on row 0, the only row, is the user picking the printer; the write and the close
        // follow from it.
        printers.performItemClick(printers.getAdapter().getView(0, null, printers), 0, 0);
        Host.settle();

        // The bytes written to the picked device's socket are read back from the socket shadow's
        // output sink, all of them at once, using available() as the length.
        InputStream socket = shadowOf(printer.createRfcommSocketToServiceRecord(null)).getOutputStreamSink();
        byte[] bytes = new byte[socket.available()];
        socket.read(bytes);
        // The receipt must open with the three bytes of the printer's bold-on command, before any
        // text.
        assertArrayEquals(PrinterCommand.RPP210_BOLD_ON, Arrays.copyOf(bytes, 3));
        // The bytes are decoded as UTF-8 only so the lines can be searched; each checked line ends
        // in \r\n. The credited 2500 is printed as N2,500.00.
        String receipt = new String(bytes, "UTF-8");
        assertTrue(receipt, receipt.contains("Trans. No.: " + transactionId + "\r\n"));
        assertTrue(receipt, receipt.contains("Amount: N2,500.00\r\n"));
        assertTrue(receipt, receipt.contains("Customer Care - +234 800 000 0000"));
        // The activity finishes on its own once the receipt is written.
        assertTrue(printing.isFinishing());
        assertFalse(printer.createRfcommSocketToServiceRecord(null).isConnected()); // closed after printing
    }

    @Test
    public void usbPrinterAnswersThatItIsNotSupported() {
        // An empty PrintBean is enough here, because the USB branch answers before any printing.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PrintingActivity.class)
                .putExtra("defaultPrinterType", "USB").putExtra("model", new PrintBean());
        PrintingActivity printing = Robolectric.buildActivity(PrintingActivity.class, intent).setup().get();

        assertEquals("USB printer not yet supported", ((TextView) printing.findViewById(R.id.tv_status)).getText().toString());
        // The empty-list view shows alongside the status, since no printers are listed for USB.
        assertTrue(printing.findViewById(R.id.emptylist).isShown());
    }
}
