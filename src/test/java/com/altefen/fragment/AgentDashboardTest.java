/*
 * The agent's dashboard after a login: its menu opens each agent screen, and the transaction types
 * are shown or hidden by the login type and the client settings.
 */
package com.altefen.fragment;

import android.view.View;

import com.altefen.AgentSession;
import com.altefen.R;
import com.altefen.activity.AgentDashboardActivity;
import com.altefen.bean.ClientSetting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.altefen.AgentSession.click;
import static com.altefen.AgentSession.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The class runs under Robolectric, so each test drives the real activity and its fragments on the
 * JVM without a device or emulator.
 */
@RunWith(RobolectricTestRunner.class)
public class AgentDashboardTest {

    @Test
    public void agentMenuOpensEachScreen() throws Exception {
        AgentDashboardActivity dashboard = AgentSession.agent();
        assertTrue(screen(dashboard) instanceof AgentDashboardFragment);
        // The two arrays are parallel: the button at index i must open the screen class at index
        // i, so a new menu entry needs an id here and a class in the same place in screens.
        int[] entries = {R.id.bt_transactions, R.id.bt_new_account, R.id.bt_loan_application, R.id.bt_account_search, R.id.bt_transaction_history};
        Class<?>[] screens = {AgentTransferTypeSelectorFragment.class, OfferingSelectorFragment.class, AgentLoanApplicationFragment.class,
                SearchViewAccountFragment.class, TransactionHistoryFragment.class};
        for (int i = 0; i < entries.length; i++) {
            click(dashboard, entries[i]);
            assertEquals(screens[i], screen(dashboard).getClass());
            // Popping the back stack after each check returns to the dashboard, so the next
            // iteration clicks its button from the dashboard and not from the screen just opened.
            dashboard.getSupportFragmentManager().popBackStackImmediate();
        }

        // After the loop, the transactions screen is opened once more to check its labels and
        // which of its panels an agent login shows.
        click(dashboard, R.id.bt_transactions);
        assertEquals("Transfer to Altefen customers", AgentSession.text(dashboard, R.id.tv_transfer_to_other_customer));
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.rl_withdrawal).getVisibility());
        // For an agent the airtime and bills row is hidden, while customerGetsAirtimeAndBillsPanel
        // finds it for a customer login.
        assertEquals(View.GONE, dashboard.findViewById(R.id.rl_airtime_bill_payment).getVisibility());
    }

    @Test
    public void agentSettingsHideWithdrawalAndTransfers() throws Exception {
        AgentDashboardActivity dashboard = AgentSession.agent();
        // The settings are read, changed and written back before the click that builds the
        // transactions screen, so that screen reads the changed flags when it is laid out.
        AltefenPref pref = new AltefenPref(dashboard);
        ClientSetting settings = pref.getClientSetting();
        settings.setDisableAgentWithdrawal(true);
        settings.setDisableAgentOutBoundTransfer(true);
        pref.setClientSetting(settings);
        click(dashboard, R.id.bt_transactions);
        assertEquals(View.GONE, dashboard.findViewById(R.id.rl_withdrawal).getVisibility());
        assertEquals(View.GONE, dashboard.findViewById(R.id.rl_to_other_banks).getVisibility());
        assertEquals(View.GONE, dashboard.findViewById(R.id.rl_to_other_customers).getVisibility());
        // Deposit stays visible, so the two flags hide only the withdrawal row and the two
        // transfer rows.
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.rl_deposit).getVisibility());
    }

    @Test
    public void customerGetsAirtimeAndBillsPanel() throws Exception {
        AgentDashboardActivity dashboard = AgentSession.customer();
        click(dashboard, R.id.bt_transactions);
        click(dashboard, R.id.rl_airtime_bill_payment);
        // Tapping the airtime and bills row swaps panels: agency_bank2 is hidden and agency_bank3
        // is shown, and that panel holds the bill payment row.
        assertEquals(View.GONE, dashboard.findViewById(R.id.rl_agency_bank2).getVisibility());
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.rl_agency_bank3).getVisibility());
        click(dashboard, R.id.rl_bill_payment);
        assertTrue(screen(dashboard) instanceof PayBillsFragment);
    }
}
