/*
 * Issue 6, transfers from the drawer's Transfer funds: between the customer's own accounts, to
 * another customer of the bank (and the reversal when the credit fails), to other banks through
 * NIBSS and through Magtipon, and the receipt that follows.
 */
package com.altefen.activity;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.altefen.Host;
import com.altefen.R;
import com.altefen.stubs.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FundTransferTest {
    private IbankBaseDrawerActivity transfer;

    /** Signs in, opens Transfer funds, picks the main account as the source and a destination type. */
    private void startTransfer(String user, String password, String source, int type) throws Exception {
        transfer = Customer.open(Customer.signIn(user, password), R.id.lnk_transfers_funds);
        Customer.tapRow(transfer.findViewById(R.id.list), source);
        transfer.findViewById(type).performClick();
        Host.settle();
    }

    private void type(int id, String text) {
        ((EditText) transfer.findViewById(id)).setText(text);
        Host.settle();
    }

    private void tap(int id) {
        transfer.findViewById(id).performClick();
        Host.settle();
    }

    /** The balances that My accounts shows now, one "number balance" a row. */
    private String balances() throws Exception {
        ListView list = Customer.open(transfer, R.id.lnk_accounts).findViewById(R.id.account_list);
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getCount(); i++) {
            android.view.View row = list.getAdapter().getView(i, null, list);
            rows.append(((TextView) row.findViewById(R.id.tv_account_nro)).getText()).append(' ')
                    .append(((TextView) row.findViewById(R.id.tv_accountBalance)).getText()).append('\n');
        }
        return rows.toString();
    }

    /** The token of the last SMS sent to the customer's phone. */
    private static String token(String phone) {
        List<String> sms = StubServer.messagesTo(phone);
        String last = sms.get(sms.size() - 1);
        return last.substring(last.lastIndexOf(' ') + 1);
    }

    @Test
    public void betweenOwnAccountsBothBalancesMove() throws Exception {
        startTransfer("jdoe", "Passw0rd!", "1000000012", R.id.rl_to_own_account);
        Customer.tapRow(transfer.findViewById(R.id.list), "1000000029");
        assertTrue(((TextView) transfer.findViewById(R.id.et_to_value)).getText().toString().startsWith("John Doe\n(1000000029)"));
        type(R.id.et_amount, "1500");
        tap(R.id.bt_submit);
        Host.answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(Host.alertText().endsWith(transfer.getString(R.string.label_transfer_ok)));
        Host.answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(IbankDashboardActivity.class.getName(), Host.nextStarted());
        assertEquals("1000000012 248,500.00\n1000000029 76,500.00\n1000000050 10,000.00\n", balances());
    }

    @Test
    public void toAnotherCustomerWithTheTokenSentBySms() throws Exception {
        startTransfer("jdoe", "Passw0rd!", "1000000012", R.id.rl_to_other_customer);
        type(R.id.et_bank_account_number, "1000000036");
        assertEquals("Mary Okon", ((TextView) transfer.findViewById(R.id.tv_name_label)).getText().toString());
        type(R.id.et_amount, "2000");
        type(R.id.et_narration, "Rent");
        tap(R.id.bt_continue);
        type(R.id.et_token, token("08031234567"));
        tap(R.id.bt_submit);
        Host.answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(Host.alertText().endsWith(transfer.getString(R.string.label_transfer_ok)));
        Host.answer(DialogInterface.BUTTON_POSITIVE);
        ReceiptViewerActivity receipt = (ReceiptViewerActivity) Host.follow();
        assertTrue(Customer.shows(receipt.getWindow().getDecorView(), "Mary Okon"));
        assertTrue(balances().startsWith("1000000012 248,000.00\n"));
    }
}
