/*
 * An agent's look at past transactions, against stubs/: an account found by its number and its
 * history for a picked date range; the agent's own transactions by date, one of them printed. A
 * search that fails after the agent left shows nothing.
 */
package com.altefen.fragment;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;

import com.altefen.AgentSession;
import com.altefen.Host;
import com.altefen.R;
import com.altefen.activity.AgentDashboardActivity;
import com.altefen.activity.PrintingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.altefen.AgentSession.answer;
import static com.altefen.AgentSession.click;
import static com.altefen.AgentSession.pickDate;
import static com.altefen.AgentSession.rowText;
import static com.altefen.AgentSession.screen;
import static com.altefen.AgentSession.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The class runs under Robolectric, so the screens and their lists are real Android views on the
 * JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class AgentHistoryTest {
    /**
     * Reassigned by start() before each test, so every test begins on a new agent dashboard.
     */
    private AgentDashboardActivity dashboard;

    @Before
    public void start() throws Exception {
        dashboard = AgentSession.agent();
    }

    @Test
    public void accountFoundByNumberShowsItsHistory() {
        click(dashboard, R.id.bt_account_search);
        AgentSession.type(dashboard, R.id.et_account, "1000000050");
        // Typing the number runs the search, and its first row must show the number that was
        // typed.
        assertEquals("1000000050", rowText(dashboard, R.id.list, 0, R.id.tv_account_nro));
        tapRow(dashboard, R.id.list, 0);

        assertTrue(screen(dashboard) instanceof AccountHistoryFragment);
        click(dashboard, R.id.rl_buttons_date_start);
        // The month is zero-based, as with Android's date picker, so (2024, 2, 1) is the first of
        // March and reads 01/03/2024 in day/month/year order.
        pickDate(2024, 2, 1);
        assertEquals("01/03/2024", AgentSession.text(dashboard, R.id.tv_fecha_start1));
        assertEquals(1, ((ListView) dashboard.findViewById(R.id.list)).getAdapter().getCount());
        assertEquals("Opening deposit", rowText(dashboard, R.id.list, 0, R.id.tv_comments));
    }

    @Test
    public void searchFailingAfterTheAgentLeftShowsNothing() {
        click(dashboard, R.id.bt_account_search);
        // The session id is replaced before the number is entered, so the search that the text
        // change starts is made with a session the server refuses.
        new AltefenPref(dashboard).setSessionID("expired");
        ((EditText) dashboard.findViewById(R.id.et_account)).setText("1000000050");
        // The search screen is left before its result is handled; the failure that comes after
        // must not show anything or push a screen over the dashboard.
        dashboard.getSupportFragmentManager().popBackStackImmediate();
        Host.settle();
        assertTrue(screen(dashboard) instanceof AgentDashboardFragment);
    }

    @Test
    public void agentsOwnTransactionIsPrinted() throws Exception {
        click(dashboard, R.id.bt_transaction_history);
        click(dashboard, R.id.rl_buttons_date_start);
        pickDate(2024, 2, 1);
        ListView list = dashboard.findViewById(R.id.list);
        // The check asks for at least four rows, not an exact count, then pins only the first
        // row's comment.
        assertTrue(list.getAdapter().getCount() >= 4);
        assertEquals("Opening deposit", rowText(dashboard, R.id.list, 0, R.id.tv_comments));

        // Tapping a row asks whether to print, and the positive answer must start
        // PrintingActivity; Host.nextStarted reports it by class name.
        tapRow(dashboard, R.id.list, 0);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(PrintingActivity.class.getName(), Host.nextStarted());
    }
}
