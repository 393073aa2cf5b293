/*
 * Beneficiaries from the drawer: one is added with its bank from the NIP list and its
 * account name checked, picked from the saved list and updated; a changed number or bank is
 * checked again, and a failed bank list neither saves nor crashes.
 */
package com.altefen.activity;

import android.content.DialogInterface;
import android.widget.ListView;
import android.widget.Spinner;

import com.altefen.AgentSession;
import com.altefen.Host;
import com.altefen.IbankSession;
import com.altefen.R;
import com.altefen.fragment.AltefenPref;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BeneficiaryTest {
    /**
     * Each test sets this before calling any helper, because enter, save and savedList all read it
     * and would fail on a null screen.
     */
    private IbankBaseDrawerActivity screen;

    /**
     * The bank is a position in the bank spinner, not a code; in these tests 0 is ACCESS BANK and
     * 1 is GUARANTY TRUST BANK, as the saved-row texts show.
     */
    private void enter(int bank, String accountNumber) {
        ((Spinner) screen.findViewById(R.id.spinner_bank)).setSelection(bank);
        // The bank is chosen and settled before the number is typed, so the number is entered
        // against the chosen bank.
        Host.settle();
        AgentSession.type(screen, R.id.et_bank_account_number, accountNumber);
    }

    private void save() {
        AgentSession.click(screen, R.id.bt_submit);
        // Save expects exactly this alert text and then dismisses it, so a failed save stops the
        // test here.
        assertEquals("Success: Successfully saved", Host.alertText());
        Host.answer(DialogInterface.BUTTON_POSITIVE);
    }

    /** The saved list the floating button shows. */
    private ListView savedList() {
        AgentSession.click(screen, R.id.fab);
        // The list is taken from the application's latest popup window, so it must be read right
        // after the click that opens it.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.beneficiary_dialog_lv);
    }

    @Test
    public void aBeneficiaryIsAddedPickedAndUpdated() throws Exception {
        screen = (IbankBaseDrawerActivity) IbankSession.open(IbankSession.dashboard("jdoe", "Passw0rd!"), R.id.mybeneficairy);
        enter(1, "0123456789");
        // The label only holds this name once number 0123456789 has been looked up at bank 1, so
        // it shows that the account check ran.
        assertEquals("Amina Yusuf", AgentSession.text(screen, R.id.tv_account_name_label));
        save();

        // Tapping a saved row loads that beneficiary back into the form, as the number field then
        // shows.
        ScreenText.tapRow(savedList(), "Amina Yusuf,GUARANTY TRUST BANK (0123456789)");
        assertEquals("0123456789", AgentSession.text(screen, R.id.et_bank_account_number));
        // A new bank and number are entered for the picked beneficiary and checked again before
        // saving.
        enter(0, "0690000031");
        assertEquals("Chinedu Obi", AgentSession.text(screen, R.id.tv_account_name_label));
        save();

        ListView saved = savedList();
        // A count of 1 shows that the second save replaced the picked entry rather than adding
        // another.
        assertEquals(1, saved.getCount());
        assertTrue(ScreenText.shows(saved.getAdapter().getView(0, null, saved), "Chinedu Obi,ACCESS BANK (0690000031)"));
    }

    @Test
    public void aChangedNumberOrBankIsCheckedAgainBeforeSaving() throws Exception {
        screen = (IbankBaseDrawerActivity) IbankSession.open(IbankSession.dashboard("jdoe", "Passw0rd!"), R.id.mybeneficairy);
        enter(1, "0123456789");
        assertTrue(screen.findViewById(R.id.bt_submit).isEnabled());
        // Dropping the last digit disables submit, so a looked-up name is not kept for a number
        // that no longer matches it.
        AgentSession.type(screen, R.id.et_bank_account_number, "012345678");
        assertFalse(screen.findViewById(R.id.bt_submit).isEnabled());
        AgentSession.type(screen, R.id.et_bank_account_number, "0123456789");
        ((Spinner) screen.findViewById(R.id.spinner_bank)).setSelection(0); // ACCESS BANK holds no such account
        Host.settle();
        assertFalse(screen.findViewById(R.id.bt_submit).isEnabled());
    }

    @Test
    public void withoutTheBankListSubmitSavesNothing() throws Exception {
        IbankDashboardActivity dashboard = IbankSession.dashboard("jdoe", "Passw0rd!");
        // An expired session id makes the screen's bank-list request fail, which shows up as an
        // error alert when the screen opens.
        new AltefenPref(dashboard).setSessionID("expired");
        screen = (IbankBaseDrawerActivity) IbankSession.open(dashboard, R.id.mybeneficairy);
        assertTrue(Host.alertText().startsWith(screen.getString(R.string.label_error)));
        Host.answer(DialogInterface.BUTTON_POSITIVE);
        AgentSession.click(screen, R.id.bt_submit);
        // After that error is dismissed, submit leaves the alert text empty, so no save message
        // appears.
        assertEquals("", Host.alertText());
    }

    @Test
    public void leavingWhileTheBankListFails() throws Exception {
        IbankDashboardActivity dashboard = IbankSession.dashboard("jdoe", "Passw0rd!");
        new AltefenPref(dashboard).setSessionID("expired");
        // The FundTransferTest helper leaves the screen while the failing request is still held;
        // the test passes if nothing throws afterwards.
        FundTransferTest.leaveAsItOpens(dashboard, R.id.mybeneficairy);
    }
}
