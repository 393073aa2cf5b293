/*
 * Transfers from the drawer's Transfer funds: between the customer's own accounts, to
 * another customer of the bank (and the reversal when the credit fails), to other banks through
 * NIBSS and through Magtipon, and the receipt that follows; a changed number or bank is looked up
 * again before it can be sent, a screen left while it loads stays quiet, and a transfer refused
 * after the user left is still reversed.
 */
package com.altefen.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.altefen.AgentSession;
import com.altefen.Host;
import com.altefen.IbankSession;
import com.altefen.R;
import com.altefen.bean.Beneficiary;
import com.altefen.bean.ClientSetting;
import com.altefen.fragment.AgentAirtimeBillsTest;
import com.altefen.fragment.AltefenPref;
import com.altefen.rest.RestServiceClient;
import com.altefen.services.AltefenService;
import com.altefen.stubs.StubServer;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FundTransferTest {
    private IbankBaseDrawerActivity transfer;

    /** Signs in, opens Transfer funds, picks the main account as the source and a destination type. */
    private void startTransfer(int type) throws Exception {
        startTransfer(IbankSession.dashboard("jdoe", "Passw0rd!"), type);
    }

    private void startTransfer(IbankBaseDrawerActivity screen, int type) throws Exception {
        transfer = (IbankBaseDrawerActivity) IbankSession.open(screen, R.id.lnk_transfers_funds);
        ScreenText.tapRow(transfer.findViewById(R.id.list), "1000000012");
        AgentSession.click(transfer, type);
    }

    /** On the summary the user types his PIN, or with none the token the SMS brought, and confirms. */
    private void submit(String pin) {
        AgentSession.click(transfer, R.id.bt_continue);
        AgentSession.type(transfer, pin != null ? R.id.et_transaction_pin : R.id.et_token,
                pin != null ? pin : IbankSession.smsToken("08031234567"));
        AgentSession.click(transfer, R.id.bt_submit);
        Host.answer(DialogInterface.BUTTON_POSITIVE);
    }

    /** The user asks the success dialog for the receipt. */
    private ReceiptViewerActivity receipt() throws Exception {
        Host.answer(DialogInterface.BUTTON_POSITIVE);
        return (ReceiptViewerActivity) Host.follow();
    }

    @Test
    public void betweenOwnAccountsBothBalancesMove() throws Exception {
        startTransfer(R.id.rl_to_own_account);
        ScreenText.tapRow(transfer.findViewById(R.id.list), "1000000029");
        assertTrue(AgentSession.text(transfer, R.id.et_to_value).startsWith("John Doe\n(1000000029)"));
        AgentSession.type(transfer, R.id.et_amount, "1500");
        AgentSession.click(transfer, R.id.bt_submit);
        Host.answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(Host.alertText().endsWith(transfer.getString(R.string.label_transfer_ok)));
        Host.answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(IbankDashboardActivity.class.getName(), Host.nextStarted());
        assertEquals(248500, AgentSession.balance(transfer, "1000000012"), 0);
        assertEquals(76500, AgentSession.balance(transfer, "1000000029"), 0);
    }

    @Test
    public void toAnotherCustomerWithTheTokenSentBySms() throws Exception {
        startTransfer(R.id.rl_to_other_customer);
        AgentSession.type(transfer, R.id.et_bank_account_number, "1000000036");
        assertEquals("Mary Okon", AgentSession.text(transfer, R.id.tv_name_label));
        AgentSession.type(transfer, R.id.et_amount, "2000");
        AgentSession.type(transfer, R.id.et_narration, "Rent");
        submit(null);
        assertTrue(Host.alertText().endsWith(transfer.getString(R.string.label_transfer_ok)));
        ReceiptViewerActivity receipt = receipt();
        assertTrue(ScreenText.shows(receipt.getWindow().getDecorView(), "Mary Okon"));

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
        assertEquals(248000, AgentSession.balance(transfer, "1000000012"), 0);
    }

    @Test
    public void aShortenedNumberIsNotSentToAnotherCustomer() throws Exception {
        startTransfer(R.id.rl_to_other_customer);
        AgentSession.type(transfer, R.id.et_bank_account_number, "1000000036");
        assertTrue(transfer.findViewById(R.id.bt_continue).isEnabled());
        // the user shortens the looked-up number by a digit: it names no account
        AgentSession.type(transfer, R.id.et_bank_account_number, "100000003");
        assertFalse(transfer.findViewById(R.id.bt_continue).isEnabled());
    }

    @Test
    public void aFailedCreditIsReversed() throws Exception {
        startTransfer(R.id.rl_to_other_customer);
        AgentSession.type(transfer, R.id.et_bank_account_number, "1000000036");
        AgentSession.type(transfer, R.id.et_amount, "2000");
        // the looked-up account is closed at the bank before the transfer reaches it
        Object bank = Host.stubBank();
        Method account = bank.getClass().getDeclaredMethod("account", String.class);
        account.setAccessible(true);
        ((List<?>) Host.stubField("Accounts").get(bank)).remove(account.invoke(bank, "1000000036"));
        try {
            submit(null);
            assertTrue(Host.alertText().startsWith(transfer.getString(R.string.label_error)));
            Host.answer(DialogInterface.BUTTON_POSITIVE);
            assertEquals(250000, AgentSession.balance(transfer, "1000000012"), 0);
        } finally {
            StubServer.reset();
        }
    }

    @Test
    public void theTransferTypesShowWithoutABankName() throws Exception {
        IbankDashboardActivity dashboard = IbankSession.dashboard("jdoe", "Passw0rd!");
        new AltefenPref(dashboard).setBankName("");
        transfer = (IbankBaseDrawerActivity) IbankSession.open(dashboard, R.id.lnk_transfers_funds);
        ScreenText.tapRow(transfer.findViewById(R.id.list), "1000000012");
        assertTrue(AgentSession.text(transfer, R.id.tv_transfer_to_other_customer).endsWith(" Customer"));
    }

    /** The user opens a drawer entry and leaves its screen before the screen's first answers come. */
    static void leaveAsItOpens(Activity screen, int itemId) throws Exception {
        ((NavigationView) screen.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(itemId, 0);
        Host.settle();
        Intent intent;
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (intent.getComponent() == null);
        // a slow network: the screen's requests wait behind one that holds the app's task thread
        CountDownLatch slow = new CountDownLatch(1);
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... none) {
                try {
                    slow.await();
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
                return null;
            }
        }.execute();
        Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                .setup().pause().stop().destroy();
        slow.countDown();
        Host.settle();
    }

    @Test
    public void leavingWhileTheSourceAccountsLoad() throws Exception {
        leaveAsItOpens(IbankSession.dashboard("jdoe", "Passw0rd!"), R.id.lnk_transfers_funds);
    }

    @Test
    public void toOtherBanksThroughNibssWithThePinAndASavedBeneficiary() throws Exception {
        IbankDashboardActivity dashboard = IbankSession.dashboard("jdoe", "Passw0rd!");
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
        AgentSession.click(transfer, R.id.other_transfer_fab);
        ListView picked = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.beneficiary_dialog_lv);
        ScreenText.tapRow(picked, "Amina Yusuf,GUARANTY TRUST BANK (0123456789)");
        assertEquals("Amina Yusuf", AgentSession.text(transfer, R.id.tv_account_name_label));
        AgentSession.type(transfer, R.id.et_amount_ob, "5000");
        submit("1234");
        assertTrue(Host.alertText().contains("Amina Yusuf at GUARANTY TRUST BANK was successful"));
        ReceiptViewerActivity receipt = receipt();
        assertTrue(ScreenText.shows(receipt.getWindow().getDecorView(), "NIP Transfer"));
        assertTrue(new File(receipt.getCacheDir(), "trans_Receipt").list().length > 0);
        assertEquals(245000, AgentSession.balance(transfer, "1000000012"), 0);
    }

    /** A number looked up at GUARANTY TRUST BANK, then shortened, or kept at another bank, can't go on. */
    private void aChangedNumberOrBankIsLookedUpAgain(Spinner banks) {
        assertTrue(transfer.findViewById(R.id.bt_continue).isEnabled());
        AgentSession.type(transfer, R.id.et_bank_account_number, "012345678");
        assertFalse(transfer.findViewById(R.id.bt_continue).isEnabled());
        AgentSession.type(transfer, R.id.et_bank_account_number, "0123456789");
        banks.setSelection(0); // ACCESS BANK, which holds no such account
        Host.settle();
        assertFalse(transfer.findViewById(R.id.bt_continue).isEnabled());
    }

    @Test
    public void nibssValidatesAChangedNumberOrBankAgain() throws Exception {
        startTransfer(R.id.rl_to_other_banks);
        Spinner banks = transfer.findViewById(R.id.spinner_bank);
        banks.setSelection(1); // GUARANTY TRUST BANK
        Host.settle();
        AgentSession.type(transfer, R.id.et_bank_account_number, "0123456789");
        aChangedNumberOrBankIsLookedUpAgain(banks);
    }

    /** With Magtipon as the way to other banks, the user picks a bank and types a number held there. */
    private Spinner toOtherBanksThroughMagtipon() throws Exception {
        IbankDashboardActivity dashboard = IbankSession.dashboard("jdoe", "Passw0rd!");
        AltefenPref pref = new AltefenPref(dashboard);
        ClientSetting setting = pref.getClientSetting();
        setting.setUseNIBSSClient(false);
        pref.setClientSetting(setting);

        startTransfer(dashboard, R.id.rl_to_other_banks);
        Spinner banks = transfer.findViewById(R.id.spinner_bank);
        banks.setSelection(7); // GUARANTY TRUST BANK
        Host.settle();
        AgentSession.type(transfer, R.id.et_bank_account_number, "0123456789");
        return banks;
    }

    @Test
    public void toOtherBanksThroughMagtiponEndsInTheSuccessDialog() throws Exception {
        toOtherBanksThroughMagtipon();
        assertEquals("Amina Yusuf", AgentSession.text(transfer, R.id.tv_account_name_label));
        AgentSession.type(transfer, R.id.et_amount_ob, "1000");
        submit(null);
        assertTrue(Host.alertText().endsWith(transfer.getString(R.string.label_transfer_ok)));
        ReceiptViewerActivity receipt = receipt();
        assertTrue(ScreenText.shows(receipt.getWindow().getDecorView(), "Magtipon Transfer"));
        // Magtipon's fee of 10.75 on 1,000 is debited with the amount
        assertEquals(248989.25, AgentSession.balance(transfer, "1000000012"), 0);
    }

    @Test
    public void magtiponRefusingATransferAfterTheUserLeftIsReversed() throws Exception {
        toOtherBanksThroughMagtipon();
        AgentSession.type(transfer, R.id.et_amount_ob, "1000");
        AgentSession.click(transfer, R.id.bt_continue);
        AgentSession.type(transfer, R.id.et_token, IbankSession.smsToken("08031234567"));
        AgentSession.click(transfer, R.id.bt_submit);
        // the account looked up at the other bank is closed before the transfer reaches it
        for (Object other : (List<?>) Host.stubField("Banks").get(Host.stubBank())) {
            Field accounts = other.getClass().getDeclaredField("Accounts");
            accounts.setAccessible(true);
            ((List<?>) accounts.get(other)).clear();
        }
        try {
            CountDownLatch release = AgentAirtimeBillsTest.holdTasks();
            Host.alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            transfer.onBackPressed();
            release.countDown();
            Host.settle();
            assertEquals(250000, AgentSession.balance(transfer, "1000000012"), 0);
        } finally {
            StubServer.reset();
        }
    }

    @Test
    public void magtiponLooksUpAChangedNumberOrBankAgainAndALeftScreenStaysQuiet() throws Exception {
        aChangedNumberOrBankIsLookedUpAgain(toOtherBanksThroughMagtipon());
        // the user types the number again and goes back before its lookup returns
        ((EditText) transfer.findViewById(R.id.et_bank_account_number)).setText("0123456789");
        transfer.onBackPressed();
        transfer.getSupportFragmentManager().executePendingTransactions();
        Host.settle();
        assertTrue(transfer.findViewById(R.id.rl_to_other_banks).isShown());
    }
}
