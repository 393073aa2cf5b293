/*
 * Airtime and bills through Magtipon from the agent's menu, which shows them when the login is not
 * an agent's, against stubs/: a network's airtime and a biller's option paid from the customer's
 * account with the token the customer gets by SMS, the account debited and the result shown.
 */
package com.altefen.fragment;

import android.widget.EditText;

import com.altefen.AgentSession;
import com.altefen.IbankSession;
import com.altefen.R;
import com.altefen.activity.AgentDashboardActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.altefen.AgentSession.balance;
import static com.altefen.AgentSession.click;
import static com.altefen.AgentSession.dialogText;
import static com.altefen.AgentSession.rowText;
import static com.altefen.AgentSession.tapRow;
import static com.altefen.AgentSession.text;
import static com.altefen.AgentSession.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AgentAirtimeBillsTest {
    private static final String ACCOUNT = "1000000012";
    private AgentDashboardActivity dashboard;

    @Before
    public void start() throws Exception {
        dashboard = AgentSession.customer();
        click(dashboard, R.id.bt_transactions);
        click(dashboard, R.id.rl_airtime_bill_payment);
    }

    @Test
    public void airtimeIsBoughtFromTheCustomersAccount() throws Exception {
        double before = balance(dashboard, ACCOUNT);
        click(dashboard, R.id.rl_airtime);
        assertEquals("MTN", rowText(dashboard, R.id.list, 0, R.id.tv_name));
        tapRow(dashboard, R.id.list, 0);
        type(dashboard, R.id.et_mobile_nro, "08030000001");
        type(dashboard, R.id.et_amount, "500");
        click(dashboard, R.id.bt_continue);
        tapRow(dashboard, R.id.listAccount, 0);
        type(dashboard, R.id.et_token, IbankSession.smsToken("08031234567"));
        click(dashboard, R.id.bt_pay);

        assertEquals(dashboard.getString(R.string.label_bill_airtime_ok), dialogText());
        assertTrue(balance(dashboard, ACCOUNT) <= before - 500);
    }

    @Test
    public void billIsPaidThroughMagtipon() throws Exception {
        double before = balance(dashboard, ACCOUNT);
        click(dashboard, R.id.rl_bill_payment);
        assertEquals("DStv", rowText(dashboard, R.id.list, 0, R.id.tv_name));
        tapRow(dashboard, R.id.list, 0);
        tapRow(dashboard, R.id.list, 1);
        EditText amount = dashboard.findViewById(R.id.et_amount);
        assertEquals("2950", amount.getText().toString());
        assertFalse(amount.isEnabled());
        type(dashboard, R.id.et_mobile_nro, "7023456789");
        click(dashboard, R.id.bt_continue);
        tapRow(dashboard, R.id.listPaymentAccount, 0);
        assertEquals("DStv", text(dashboard, R.id.tv_biller_value));
        type(dashboard, R.id.et_token, IbankSession.smsToken("08031234567"));
        click(dashboard, R.id.bt_pay);

        assertTrue(dialogText(), dialogText().startsWith("Paid") && dialogText().contains("DStv Padi"));
        assertTrue(balance(dashboard, ACCOUNT) <= before - 2950);
    }
}
