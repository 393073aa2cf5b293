/*
 * Dashboard and accounts: the main account and its last 15 days on the dashboard, the
 * transaction-PIN check, and an account's history for a range the user picks; a customer without
 * accounts still gets the dashboard.
 */
package com.altefen.activity;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.FragmentManager;

import com.altefen.AgentSession;
import com.altefen.Host;
import com.altefen.IbankSession;
import com.altefen.R;
import com.altefen.bean.ClientSetting;
import com.altefen.fragment.AltefenPref;
import com.altefen.fragment.IbankHomeFragment;
import com.altefen.rest.RestServiceClient;
import com.altefen.services.AltefenService;

import com.altefen.stubs.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class IbankDashboardTest {

    @Test
    public void dashboardShowsTheMainAccountItsRecentHistoryAndOpensItsDetail() throws Exception {
        IbankDashboardActivity dashboard = IbankSession.dashboard("jdoe", "Passw0rd!");
        // The balance is shown with an N prefix and thousands separators, so 250000 reads
        // N250,000.00.
        assertEquals("N250,000.00", AgentSession.text(dashboard, R.id.tv_account_balance));
        assertEquals("1000000012", AgentSession.text(dashboard, R.id.tv_account_number));
        assertEquals("Regular Savings", AgentSession.text(dashboard, R.id.tv_account_Type));
        // the first sign-in's history is loaded too, with nothing in the last 15 days
        assertEquals(0, ((ListView) dashboard.findViewById(R.id.transactionlist)).getAdapter().getCount());

        // a withdrawal posted today shows on the next dashboard, from the toolbar's home
        new AltefenService(new AltefenPref(dashboard), new RestServiceClient("teller"))
                .DebitCustomer("1000000012", 500, 0, "Cash withdrawal");
        // The toolbar's home item starts a new dashboard, and follow returns that new activity, so
        // the debit is read on the fresh screen.
        shadowOf(dashboard).clickMenuItem(R.id.action_home);
        IbankDashboardActivity home = (IbankDashboardActivity) Host.follow();
        // 250,000 minus the 500 debited is 249,500, shown as N249,500.00.
        assertEquals("N249,500.00", AgentSession.text(home, R.id.tv_account_balance));
        ListView history = home.findViewById(R.id.transactionlist);
        assertEquals(1, history.getCount());
        // The adapter builds the row directly, so its markers can be checked without laying out
        // the list.
        View row = history.getAdapter().getView(0, null, history);
        assertTrue(ScreenText.shows(row, "Cash withdrawal"));
        // A debit row shows the debit marker and hides the credit one.
        assertEquals(View.VISIBLE, row.findViewById(R.id.transactTye_debit).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.transactTye_credit).getVisibility());

        home.findViewById(R.id.rv_view_main_account_details).performClick();
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DetailAccountActivity.class.getName(), detail.getComponent().getClassName());
        // The detail screen gets the account type as an intent extra.
        assertEquals("Regular Savings", detail.getStringExtra("accountType"));
    }

    @Test
    public void aTemporaryTransactionPinOpensItsChange() throws Exception {
        // Signing in as this customer must start the PIN change screen, so the returned dashboard
        // is not used.
        IbankSession.dashboard("mokon", "Okon#2024");
        assertEquals(ChangeTransPinActivity.class.getName(), Host.nextStarted());
    }

    @Test
    public void myAccountsShowTheHistoryOfAPickedRange() throws Exception {
        IbankDashboardActivity dashboard = IbankSession.dashboard("jdoe", "Passw0rd!");
        IbankBaseDrawerActivity accounts = (IbankBaseDrawerActivity) IbankSession.open(dashboard, R.id.lnk_accounts);
        ListView list = accounts.findViewById(R.id.account_list);
        // The signed-in customer has three accounts in the seeded data.
        assertEquals(3, list.getCount());
        ScreenText.tapRow(list, "1000000029");
        DetailAccountActivity detail = (DetailAccountActivity) Host.follow();
        assertTrue(ScreenText.shows(detail.getWindow().getDecorView(), "Current Account"));
        ListView history = detail.findViewById(R.id.list);
        // The history starts empty because the default range does not reach the seeded deposit.
        assertEquals(0, history.getCount());

        // the seeded opening deposit of 1 March 2024 is in a range that starts on that day
        detail.findViewById(R.id.rl_buttons_date_start).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so month 2 is March and the label reads 01/03/2024.
        picker.updateDate(2024, 2, 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.settle();
        assertEquals("01/03/2024", AgentSession.text(detail, R.id.tv_fecha_start1));
        // The range now starts on the deposit's day, so exactly that one row appears, marked as a
        // credit.
        assertEquals(1, history.getCount());
        View row = history.getAdapter().getView(0, null, history);
        assertTrue(ScreenText.shows(row, "Opening deposit"));
        assertEquals(View.VISIBLE, row.findViewById(R.id.transactTye_credit).getVisibility());
    }

    @Test
    public void aCustomerWithoutAccountsGetsTheDashboardAndAnEmptyPanel() throws Exception {
        // Boot and reset run before the accounts are cleared so that they do not undo the clear;
        // the reset in finally restores the seed for later tests.
        Host.boot();
        StubServer.reset();
        ((List<?>) Host.stubField("Accounts").get(Host.stubBank())).clear();
        try {
            Host.signIn(Host.startToLogin(null), "jdoe", "Passw0rd!");
            // The dialog that follows sign-in is answered with its negative button before the
            // dashboard is taken.
            Host.answer(DialogInterface.BUTTON_NEGATIVE);
            IbankDashboardActivity dashboard = (IbankDashboardActivity) IbankSession.next();
            // The customer's basic information is still stored even though he has no accounts.
            assertEquals("John Doe", new AltefenPref(dashboard).getBasicCustomerInfo().getName());
            dashboard.findViewById(R.id.rv_view_main_account_details).performClick();
            // With no main account, tapping the details panel starts no activity.
            assertNull(Host.nextStarted());
        } finally {
            StubServer.reset();
        }
    }

    @Test
    public void accountsThatFailToLoadAfterTheUserLeftShowNoError() throws Exception {
        IbankDashboardActivity dashboard = IbankSession.dashboard("jdoe", "Passw0rd!");
        AltefenPref pref = new AltefenPref(dashboard);
        ClientSetting setting = pref.getClientSetting();
        // Nothing listens on port 1 of localhost, so every request to this API URL fails to
        // connect.
        setting.setApiURL("http://localhost:1/core"); // the network is down
        pref.setClientSetting(setting);

        FragmentManager frames = dashboard.getSupportFragmentManager();
        IbankHomeFragment accounts = new IbankHomeFragment();
        // Adding and then removing the fragment with commitNow runs both steps at once, so it is
        // gone before its account request fails.
        frames.beginTransaction().add(R.id.frame, accounts).commitNow();
        frames.beginTransaction().remove(accounts).commitNow();
        Host.settle();
        // The failure must not show any alert for a fragment that has been removed.
        assertNull(Host.alert());
    }
}
