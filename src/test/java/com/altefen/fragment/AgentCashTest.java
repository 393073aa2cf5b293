/*
 * An agent's cash deposit and withdrawal for a customer, against stubs/: the account number looked
 * up, the customer's account credited or debited, the receipt print offered; a withdrawal first
 * needs the token the customer gets by SMS. Each form is refreshed after a transaction, and a later
 * transaction of the same visit prints too, on the paired printer. A token is spent by its
 * withdrawal, and a lookup of a number edited since is dropped.
 */
package com.altefen.fragment;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.altefen.AgentSession;
import com.altefen.Host;
import com.altefen.IbankSession;
import com.altefen.R;
import com.altefen.activity.AgentDashboardActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.util.Collections;

import static com.altefen.AgentSession.answer;
import static com.altefen.AgentSession.balance;
import static com.altefen.AgentSession.click;
import static com.altefen.AgentSession.text;
import static com.altefen.AgentSession.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AgentCashTest {
    private static final String ACCOUNT = "1000000029";
    private AgentDashboardActivity dashboard;

    @Before
    public void start() throws Exception {
        dashboard = AgentSession.agent();
        click(dashboard, R.id.bt_transactions);
    }

    @Test
    public void depositCreditsTheAccountAndOffersTheReceipt() throws Exception {
        double before = balance(dashboard, ACCOUNT);
        click(dashboard, R.id.rl_deposit);
        type(dashboard, R.id.et_bank_account_number, ACCOUNT);
        assertEquals("John Doe", text(dashboard, R.id.tv_name_label));
        deposit("5000");

        assertTrue(AgentSession.dialogText().startsWith(dashboard.getString(R.string.label_deposit_posted)));
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(before + 5000, balance(dashboard, ACCOUNT), 0.001);
        assertTrue(printed().contains("Amount: N5,000.00\r\n"));

        // The refreshed form's deposit, answered with Close, then the next one with Print.
        type(dashboard, R.id.et_bank_account_number, "1000000036");
        deposit("4380.25");
        answer(DialogInterface.BUTTON_NEGATIVE);
        type(dashboard, R.id.et_bank_account_number, "1000000050");
        deposit("6040");
        answer(DialogInterface.BUTTON_POSITIVE);
        String receipt = printed();
        assertTrue(receipt, receipt.contains("Amount: N6,040.00\r\n"));
    }

    private void deposit(String amount) {
        type(dashboard, R.id.et_amount, amount);
        type(dashboard, R.id.et_narration, "cash");
        click(dashboard, R.id.bt_continue);
        answer(DialogInterface.BUTTON_POSITIVE);
    }

    /**
     * The user picks the paired printer on the printing screen the app opened; what it received.
     * The host hands out a fresh socket, as the one before is closed after its print.
     */
    private static String printed() throws Exception {
        ShadowBluetoothDevice.reset();
        BluetoothDevice printer = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(printer).setName("RPP210");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(printer));
        ListView printers = Host.follow().findViewById(R.id.lstView);
        printers.performItemClick(printers.getAdapter().getView(0, null, printers), 0, 0);
        Host.settle();
        InputStream socket = shadowOf(printer.createRfcommSocketToServiceRecord(null)).getOutputStreamSink();
        byte[] bytes = new byte[socket.available()];
        socket.read(bytes);
        return new String(bytes, "UTF-8");
    }

    @Test
    public void withdrawalDebitsTheAccountOnlyWithTheCustomersToken() throws Exception {
        double before = balance(dashboard, ACCOUNT);
        click(dashboard, R.id.rl_withdrawal);
        type(dashboard, R.id.et_bank_account_number, ACCOUNT);
        click(dashboard, R.id.bt_generate_token);
        String token = IbankSession.smsToken("08031234567");
        type(dashboard, R.id.et_amount, "2000");

        type(dashboard, R.id.et_token, "0" + token);
        click(dashboard, R.id.bt_continue);
        assertEquals("Invalid token.", ShadowToast.getTextOfLatestToast());

        type(dashboard, R.id.et_token, token);
        click(dashboard, R.id.bt_continue);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(AgentSession.dialogText().startsWith(dashboard.getString(R.string.label_withdrawal_ok)));
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(before - 2000, balance(dashboard, ACCOUNT), 0.001);

        // The refreshed form's withdrawal: the spent token is refused, a new one is taken, answered
        // with Print.
        type(dashboard, R.id.et_bank_account_number, ACCOUNT);
        type(dashboard, R.id.et_amount, "1500");
        type(dashboard, R.id.et_token, token);
        ShadowToast.reset();
        click(dashboard, R.id.bt_continue);
        assertEquals("Invalid token.", ShadowToast.getTextOfLatestToast());
        click(dashboard, R.id.bt_generate_token);
        type(dashboard, R.id.et_token, IbankSession.smsToken("08031234567"));
        click(dashboard, R.id.bt_continue);
        answer(DialogInterface.BUTTON_POSITIVE);
        answer(DialogInterface.BUTTON_POSITIVE);
        String receipt = printed();
        assertTrue(receipt, receipt.contains("Amount: N1,500.00\r\n"));
    }

    @Test
    public void lookupOfANumberEditedSinceIsDropped() {
        for (int screen : new int[]{R.id.rl_deposit, R.id.rl_withdrawal}) {
            click(dashboard, screen);
            EditText number = dashboard.findViewById(R.id.et_bank_account_number);
            number.setText(ACCOUNT);
            number.setText(ACCOUNT.substring(0, 9));
            Host.settle();
            assertEquals(View.GONE, dashboard.findViewById(R.id.tv_name_label).getVisibility());
            dashboard.getSupportFragmentManager().popBackStackImmediate();
        }
    }
}
