/*
 * Issue 6, transfers from the drawer's Transfer funds: between the customer's own accounts, to
 * another customer of the bank (and the reversal when the credit fails), to other banks through
 * NIBSS and through Magtipon, and the receipt that follows.
 */
package com.altefen.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.altefen.Host;
import com.altefen.R;
import com.altefen.bean.Beneficiary;
import com.altefen.bean.ClientSetting;
import com.altefen.fragment.AltefenPref;
import com.altefen.rest.RestServiceClient;
import com.altefen.services.AltefenService;
import com.altefen.stubs.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FundTransferTest {
    private IbankBaseDrawerActivity transfer;

    /** Signs in, opens Transfer funds, picks the main account as the source and a destination type. */
    private void startTransfer(int type) throws Exception {
        startTransfer(Customer.signIn("jdoe", "Passw0rd!"), type);
    }

    private void startTransfer(IbankBaseDrawerActivity screen, int type) throws Exception {
        transfer = Customer.open(screen, R.id.lnk_transfers_funds);
        Customer.tapRow(transfer.findViewById(R.id.list), "1000000012");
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

    private String text(int id) {
        return ((TextView) transfer.findViewById(id)).getText().toString();
    }

    /** On the summary the user types his PIN, or with none the token the SMS brought, and confirms. */
    private void submit(String pin) {
        tap(R.id.bt_continue);
        if (pin != null) {
            type(R.id.et_transaction_pin, pin);
        } else {
            List<String> sms = StubServer.messagesTo("08031234567");
            String last = sms.get(sms.size() - 1);
            type(R.id.et_token, last.substring(last.lastIndexOf(' ') + 1));
        }
        tap(R.id.bt_submit);
        Host.answer(DialogInterface.BUTTON_POSITIVE);
    }

    /** The user asks the success dialog for the receipt. */
    private ReceiptViewerActivity receipt() throws Exception {
        Host.answer(DialogInterface.BUTTON_POSITIVE);
        return (ReceiptViewerActivity) Host.follow();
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

    @Test
    public void betweenOwnAccountsBothBalancesMove() throws Exception {
        startTransfer(R.id.rl_to_own_account);
        Customer.tapRow(transfer.findViewById(R.id.list), "1000000029");
        assertTrue(text(R.id.et_to_value).startsWith("John Doe\n(1000000029)"));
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
        startTransfer(R.id.rl_to_other_customer);
        type(R.id.et_bank_account_number, "1000000036");
        assertEquals("Mary Okon", text(R.id.tv_name_label));
        type(R.id.et_amount, "2000");
        type(R.id.et_narration, "Rent");
        submit(null);
        assertTrue(Host.alertText().endsWith(transfer.getString(R.string.label_transfer_ok)));
        ReceiptViewerActivity receipt = receipt();
        assertTrue(Customer.shows(receipt.getWindow().getDecorView(), "Mary Okon"));

        // the receipt is shared as a picture, saved, and closed back to the dashboard
        receipt.findViewById(R.id.btn_share).performClick();
        Host.settle();
        Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri picture = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(receipt.getContentResolver().openInputStream(picture).available() > 0);
        receipt.findViewById(R.id.btn_save).performClick();
        Host.settle();
        assertEquals("File saved successfully", ShadowToast.getTextOfLatestToast());
        receipt.findViewById(R.id.btn_close).performClick();
        Host.settle();
        assertTrue(receipt.isFinishing());
        assertTrue(balances().startsWith("1000000012 248,000.00\n"));
    }

    @Test
    public void aFailedCreditIsReversed() throws Exception {
        startTransfer(R.id.rl_to_other_customer);
        type(R.id.et_bank_account_number, "1000000036");
        type(R.id.et_amount, "2000");
        // the user shortens the looked-up number by a digit: it names no account
        type(R.id.et_bank_account_number, "100000003");
        submit(null);
        assertTrue(Host.alertText().startsWith(transfer.getString(R.string.label_error)));
        Host.answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(balances().startsWith("1000000012 250,000.00\n"));
    }

    @Test
    public void toOtherBanksThroughNibssWithThePinAndASavedBeneficiary() throws Exception {
        IbankDashboardActivity dashboard = Customer.signIn("jdoe", "Passw0rd!");
        AltefenPref pref = new AltefenPref(dashboard);
        pref.setUseNipPIN(true); // the bank's Use_PIN_On_Mobile_Transfer, read at the start
        Beneficiary saved = new Beneficiary();
        saved.setAccountName("Amina Yusuf");
        saved.setAccountNumber("0123456789");
        saved.setActive(true);
        saved.setInstitutionCode("058");
        saved.setInstitutionName("GUARANTY TRUST BANK");
        saved.setCustomerId(1001);
        saved.setKYCLevel(2);
        new AltefenService(pref, new RestServiceClient("web")).CreateBeneficiary(saved);

        startTransfer(dashboard, R.id.rl_to_other_banks);
        Spinner banks = transfer.findViewById(R.id.spinner_bank);
        assertEquals(3, banks.getCount());
        banks.setSelection(1);
        tap(R.id.other_transfer_fab);
        ListView picked = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.beneficiary_dialog_lv);
        Customer.tapRow(picked, "Amina Yusuf,GUARANTY TRUST BANK (0123456789)");
        assertEquals("Amina Yusuf", text(R.id.tv_account_name_label));
        type(R.id.et_amount_ob, "5000");
        submit("1234");
        assertTrue(Host.alertText().contains("Amina Yusuf at GUARANTY TRUST BANK was successful"));
        ReceiptViewerActivity receipt = receipt();
        assertTrue(Customer.shows(receipt.getWindow().getDecorView(), "NIP Transfer"));
        assertTrue(new File(receipt.getCacheDir(), "trans_Receipt").list().length > 0);
        assertTrue(balances().startsWith("1000000012 245,000.00\n"));
    }

    @Test
    public void toOtherBanksThroughMagtiponEndsInTheSuccessDialog() throws Exception {
        IbankDashboardActivity dashboard = Customer.signIn("jdoe", "Passw0rd!");
        AltefenPref pref = new AltefenPref(dashboard);
        ClientSetting setting = pref.getClientSetting();
        setting.setUseNIBSSClient(false);
        pref.setClientSetting(setting);

        startTransfer(dashboard, R.id.rl_to_other_banks);
        Spinner banks = transfer.findViewById(R.id.spinner_bank);
        banks.setSelection(7); // GUARANTY TRUST BANK
        Host.settle();
        type(R.id.et_bank_account_number, "0123456789");
        assertEquals("Amina Yusuf", text(R.id.tv_account_name_label));
        type(R.id.et_amount_ob, "1000");
        submit(null);
        assertTrue(Host.alertText().endsWith(transfer.getString(R.string.label_transfer_ok)));
        ReceiptViewerActivity receipt = receipt();
        assertTrue(Customer.shows(receipt.getWindow().getDecorView(), "Magtipon Transfer"));
        // Magtipon's fee of 10.75 on 1,000 is debited with the amount
        assertTrue(balances().startsWith("1000000012 248,989.25\n"));
    }
}
