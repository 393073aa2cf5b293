/*
 * An agent's cash deposit and withdrawal for a customer, against stubs/: the account number looked
 * up, the customer's account credited or debited, the receipt print offered; a withdrawal first
 * needs the token the customer gets by SMS.
 */
package com.altefen.fragment;

import android.content.DialogInterface;

import com.altefen.AgentSession;
import com.altefen.R;
import com.altefen.activity.AgentDashboardActivity;
import com.altefen.activity.PrintingActivity;
import com.altefen.stubs.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static com.altefen.AgentSession.answer;
import static com.altefen.AgentSession.balance;
import static com.altefen.AgentSession.click;
import static com.altefen.AgentSession.text;
import static com.altefen.AgentSession.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
        type(dashboard, R.id.et_amount, "5000");
        type(dashboard, R.id.et_narration, "cash");
        click(dashboard, R.id.bt_continue);
        answer(DialogInterface.BUTTON_POSITIVE);

        assertTrue(AgentSession.dialogText().startsWith(dashboard.getString(R.string.label_deposit_posted)));
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(before + 5000, balance(dashboard, ACCOUNT), 0.001);
        assertEquals(PrintingActivity.class.getName(), com.altefen.Host.nextStarted());
    }

    @Test
    public void withdrawalDebitsTheAccountOnlyWithTheCustomersToken() throws Exception {
        double before = balance(dashboard, ACCOUNT);
        click(dashboard, R.id.rl_withdrawal);
        type(dashboard, R.id.et_bank_account_number, ACCOUNT);
        click(dashboard, R.id.bt_generate_token);
        List<String> sms = StubServer.messagesTo("08031234567");
        String token = sms.get(sms.size() - 1).replaceAll("\\D", "");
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
    }
}
