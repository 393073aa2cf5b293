/*
 * Lets the user pick a paired Bluetooth receipt printer and sends a PrintBean to it. The intent
 * extras give the printer type and the serialized model. loadDevices fills the list, and tapping a
 * row stores the device in selectedDevice and starts HandleBluetoothPrinting. That task runs
 * openBT and then printData off the UI thread, using the shared socket and stream fields, and
 * reports its stage so the progress dialog and the error text follow it. USB is accepted as a type
 * but only produces an error message.
 */
package com.altefen.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.altefen.R;
import com.altefen.adapter.ListAdapter;
import com.altefen.bean.Enum.PrinterTypes;
import com.altefen.bean.GenericListBean;
import com.altefen.bean.PrintBean;
import com.altefen.tools.PrinterCommand;
import com.altefen.tools.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;
import java.util.UUID;

public class PrintingActivity extends AppCompatActivity {
    /**
     * Exact Bluetooth device names accepted as printers. loadBluetoothDevices filters on them and
     * printData switches on them, so a new name needs handling in both places.
     */
    final String PRINTER_RPP210 = "RPP210";
    final String PRINTER_MPT_II = "MPT-II";
    final String PRINTER_RPP02N = "RPP02N";

    ImageButton closeBtn;
    TextView label;
    ListView list;
    BluetoothAdapter mBluetoothAdapter;

    /**
     * Connection state that openBT creates and closeBT releases. closeBT sets each field to null
     * after closing it, so a second call skips it.
     */
    BluetoothSocket mmSocket;
    OutputStream mmOutputStream;
    InputStream mmInputStream;
    Set<BluetoothDevice> pairedDevices;
    BluetoothDevice selectedDevice;

    PrintBean printBean;
    PrinterTypes printerType;
    ProgressDialog progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_printing);

        Bundle bundle = getIntent().getExtras();
        // If defaultPrinterType is missing, the type falls back to Bluetooth. A string that
        // matches no PrinterTypes constant makes valueOf throw IllegalArgumentException.
        printerType = PrinterTypes.valueOf(bundle.getString("defaultPrinterType",PrinterTypes.Bluetooth.name()));
        // The model must be stored as a Serializable under "model". printData later reads it
        // without a null check.
        printBean = (PrintBean) bundle.getSerializable("model");
        label = (TextView) findViewById(R.id.label);
        Button btnRefresh = (Button)findViewById(R.id.bt_refresh_printers);
        closeBtn = (ImageButton)findViewById(R.id.bt_close);
        progress = new ProgressDialog(this);

        list= (ListView)findViewById(R.id.lstView);

        // Lists devices straight away. The refresh button reruns the same call, which rebuilds the
        // adapter from scratch.
        loadDevices();

        closeBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                switch (printerType) {
                    case Bluetooth:
                        break;
                    case USB:
                        break;
                }
                PrintingActivity.this.finish();
            }
        });

        btnRefresh.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                loadDevices();
            }
        });

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each row's tag holds the GenericListBean built in loadBluetoothDevices, and its
                // data is the BluetoothDevice itself.
                GenericListBean listBean= ((GenericListBean)view.getTag());
                switch (printerType)
                {
                    case Bluetooth:
                        selectedDevice = (BluetoothDevice) listBean.getData();
                        // A new task is created on every tap because an AsyncTask instance can run
                        // only once.
                        new HandleBluetoothPrinting().execute();
                        break;
                    case USB:
                        break;
                }
            }
        });
    }

    /**
     * Shows a modal dialog that closes only through its OK button. Both callers in this class pass
     * null as the title.
     */
    private void showAlert(String message,String title)
    {
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.label_ok, (dialogInterface, i) -> dialogInterface.cancel())
                .setCancelable(false)
                .show();
    }
    /**
     * Null or empty messages are ignored, leaving the previous status text and its visibility
     * unchanged.
     */
    private void setViewText(String message)
    {
        TextView tv = (TextView) findViewById(R.id.tv_status);
        if(!Utils.isNullOrEmpty(message)) {
            tv.setText(message);
            tv.setVisibility(View.VISIBLE);
        }
    }
    /**
     * loadDevices always sets this empty-state block to the opposite visibility of the list.
     */
    private void toggleViewText(boolean show)
    {
        RelativeLayout rl= (RelativeLayout) this.findViewById(R.id.emptylist);
        if(show)
            rl.setVisibility(View.VISIBLE);
        else
            rl.setVisibility(View.GONE);
    }
    private void  toggleListView(boolean show)
    {
        if(show)
            list.setVisibility(View.VISIBLE);
        else
            list.setVisibility(View.GONE);
    }
    /**
     * Any exception from either branch becomes the visible status message. The list is hidden, the
     * empty-state block is shown, and a showing progress dialog is hidden. For USB the label is
     * set before the throw, so it still reads "Select USB Printer".
     */
    private void loadDevices() {
        try {
            switch (printerType) {
                case Bluetooth:
                    loadBluetoothDevices();
                    label.setText("Select Bluetooth Printer");
                    break;
                case USB:
                    label.setText("Select USB Printer");
                    throw new Exception("USB printer not yet supported");
                default:
                    break;
            }
            // Reached only when a Bluetooth list was built or when the type has no case.
            toggleListView(true);
            toggleViewText(false);
        }catch (Exception e){
            e.printStackTrace();
            setViewText(e.getMessage());
            toggleListView(false);
            toggleViewText(true);
            if(progress.isShowing())
                progress.hide();
        }
    }

    private void loadBluetoothDevices() throws Exception
    {
        ArrayList<GenericListBean> dataList=new ArrayList<GenericListBean>();
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if(mBluetoothAdapter==null)
            throw new Exception("No bluetooth adapter available");

        // startActivityForResult returns at once, so the bonded-device query below runs before the
        // user answers the enable request. No result handler for it is shown here.
        if(!mBluetoothAdapter.isEnabled())
        {
            Intent enableBluetooth = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBluetooth, 0);
        }

        pairedDevices = mBluetoothAdapter.getBondedDevices();

        // An empty bonded set throws here. If devices are paired but none has a supported name,
        // the check after the loop throws instead; for example, two paired headsets give "No
        // supported bluetooth printer within range."
        if(pairedDevices.size() > 0)
        {
            Iterator<BluetoothDevice> pairedDeviceIterator = pairedDevices.iterator();
            while (pairedDeviceIterator.hasNext())
            {
                BluetoothDevice device = pairedDeviceIterator.next();

                String deviceName = device.getName();
                // Only list the supported printer models
                if(!PRINTER_RPP210.equals(deviceName)
                        &&!PRINTER_MPT_II.equals(deviceName)
                        &&!PRINTER_RPP02N.equals(deviceName))
                    continue;

                // The device's hashCode serves as the row id, and the device object is carried as
                // data for the click handler.
                dataList.add(new GenericListBean(deviceName, device.hashCode(), device));
            }
        }
        else {
            throw new Exception("No paired devices within range.");
        }

        if(dataList.isEmpty())
            throw new Exception("No supported bluetooth printer within range.");

        ListAdapter adapter = new ListAdapter(this, dataList );

        this.list.setAdapter(adapter);
    }
    /**
     * connect blocks until it connects or throws IOException, which is why it is called only from
     * doInBackground.
     */
    private void openBT() throws IOException{
        // Standard serial port profile UUID
        UUID uuid = UUID.fromString("00001101-0000-1000-8000-00805f9b34fb");
        mmSocket = selectedDevice.createRfcommSocketToServiceRecord(
                uuid);
        mmSocket.connect();

        // printData writes to mmOutputStream. mmInputStream is only opened here and closed in
        // closeBT.
        mmOutputStream = mmSocket.getOutputStream();
        mmInputStream = mmSocket.getInputStream();
    }
    /**
     * Writes the header followed by two BLANK_LINE values, then the title with two, the body with
     * one, the footer, and finally four more BLANK_LINE values. For PRINTER_RPP210 and
     * PRINTER_RPP02N the header is wrapped in bold-on and bold-off command bytes; for
     * PRINTER_MPT_II it is plain; any other name gets no header. Text goes through getBytes, which
     * uses the platform default charset.
     */
    private void printData() throws IOException{
        String deviceName= selectedDevice.getName();
        String headerText = printBean.getHeader() + PrinterCommand.BLANK_LINE + PrinterCommand.BLANK_LINE;
        switch (deviceName)
        {
            case PRINTER_RPP210:
            case PRINTER_RPP02N:{
                mmOutputStream.write(PrinterCommand.RPP210_BOLD_ON);
                mmOutputStream.write(headerText.getBytes());
                mmOutputStream.write(PrinterCommand.RPP210_BOLD_OFF);
            }break;
            case PRINTER_MPT_II:{
                mmOutputStream.write(headerText.getBytes());
            }break;
        }

        mmOutputStream.write((printBean.getTitle() + PrinterCommand.BLANK_LINE + PrinterCommand.BLANK_LINE).getBytes());
        mmOutputStream.write((printBean.getBody() + PrinterCommand.BLANK_LINE).getBytes());

        // A null or empty footer is replaced by an empty string so the getBytes call below has an
        // object. This also changes the shared printBean.
        if(Utils.isNullOrEmpty(printBean.getFooter()))
            printBean.setFooter("");
        mmOutputStream.write(printBean.getFooter().getBytes());

        mmOutputStream.write((PrinterCommand.BLANK_LINE + PrinterCommand.BLANK_LINE).getBytes());
        mmOutputStream.write((PrinterCommand.BLANK_LINE + PrinterCommand.BLANK_LINE).getBytes());
    }
    /**
     * Closes the input stream, then the output stream, then the socket. An exception from any of
     * them skips the rest and is shown in an alert.
     */
    private void closeBT()
    {
        try
        {
            if(mmInputStream!=null)
            {
                mmInputStream.close();
                mmInputStream=null;
            }
            if(mmOutputStream!=null) {
                mmOutputStream.close();
                mmOutputStream=null;
            }
            if(mmSocket!=null){
                mmSocket.close();
                mmSocket=null;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            showAlert(e.getMessage(),null);
        }

    }

    /**
     * Background print job. Stage 0 is published before connecting, 1 before writing and 2 after
     * writing. On failure it builds a stage-specific errorMsg, and onPostExecute either finishes
     * the activity or shows that message.
     */
    public class HandleBluetoothPrinting extends AsyncTask<String, Integer, Boolean> {

        String errorMsg="";
        /**
         * Last stage stored by onProgressUpdate: 0 connecting, 1 sending, 2 sent. doInBackground
         * reads it to choose the error text.
         */
        int status=0;
        @Override
        protected Boolean doInBackground(String... params) {
            try {
                publishProgress(0);
                openBT();
                publishProgress(1);
                printData();
                publishProgress(2);
            }catch (Exception e) {
                e.printStackTrace();
                // A status of 0 means the failure is reported as a connection error and 1 as a
                // sending error. Any other status shows only the raw exception message.
                if(status==0){
                    errorMsg = "Error connecting to printer." +
                            " Please ensure the printer is within " +
                            "range and turn on.\r\n";
                    errorMsg += "Details: " + e.getMessage();
                }
                else if(status==1){
                    errorMsg = "Error sending document to printer.\r\n";
                    errorMsg += "Details: " + e.getMessage();
                }

                else
                {
                    errorMsg= e.getMessage();
                }
                return false;
            }
            return true;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            // The stage is stored on the UI thread as each update is delivered.
            status = progress[0];
            if(status==0)
                PrintingActivity.this.progress.setMessage("Connecting to printer...");
            if(status==1)
                PrintingActivity.this.progress.setMessage("Sending doc. to printer...");
            if(status==2)
                PrintingActivity.this.progress.setMessage("Doc. sent to printer...");
        }

        @Override
        protected void onPreExecute() {
            // The non-cancelable dialog and the disabled close button keep the user on this screen
            // until onPostExecute undoes both.
            PrintingActivity.this.progress.setMessage("Please wait...");
            PrintingActivity.this.progress.setCancelable(false);
            PrintingActivity.this.progress.show();
            closeBtn.setEnabled(false);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            closeBT();
            if(PrintingActivity.this.progress.isShowing())
                PrintingActivity.this.progress.dismiss();
            closeBtn.setEnabled(true);

            // On success the activity closes. On failure it stays open and shows errorMsg.
            if(result)
                PrintingActivity.this.finish();
            else
                showAlert(errorMsg,null);
        }
    }
}
