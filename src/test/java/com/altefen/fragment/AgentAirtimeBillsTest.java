/*
 * Airtime and bills through Magtipon from the agent's menu, which shows them when the login is not
 * an agent's, against stubs/: a network's airtime and a biller's option paid from the customer's
 * account with the token the customer gets by SMS, the account debited and the result shown. A
 * payment Magtipon refuses is shown as refused and its debit reversed, also once the user has gone
 * back; each option of a network is a row; accounts that load after the user has gone back are
 * dropped.
 */
package com.altefen.fragment;

import android.os.AsyncTask;
import android.os.Looper;
import android.widget.EditText;

import com.altefen.AgentSession;
import com.altefen.Host;
import com.altefen.IbankSession;
import com.altefen.R;
import com.altefen.activity.AgentDashboardActivity;
import com.altefen.bean.ServicesBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import static com.altefen.AgentSession.balance;
import static com.altefen.AgentSession.click;
import static com.altefen.AgentSession.dialogText;
import static com.altefen.AgentSession.rowText;
import static com.altefen.AgentSession.screen;
import static com.altefen.AgentSession.tapRow;
import static com.altefen.AgentSession.text;
import static com.altefen.AgentSession.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each test starts as a customer login on the airtime and bill payment menu, reached through the
 * transactions screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AgentAirtimeBillsTest {
    /**
     * The account paid from; its balance is read before and after each payment.
     */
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
        // The token is read from the SMS the stubs sent for this customer, so Pay goes through.
        type(dashboard, R.id.et_token, IbankSession.smsToken("08031234567"));
        click(dashboard, R.id.bt_pay);

        assertEquals(dashboard.getString(R.string.label_bill_airtime_ok), dialogText());
        // The balance is checked to be at most before minus 500, not exactly that, so a charge on
        // top still passes.
        assertTrue(balance(dashboard, ACCOUNT) <= before - 500);
    }

    @Test
    public void billIsPaidThroughMagtipon() throws Exception {
        double before = balance(dashboard, ACCOUNT);
        click(dashboard, R.id.rl_bill_payment);
        assertEquals("DStv", rowText(dashboard, R.id.list, 0, R.id.tv_name));
        tapRow(dashboard, R.id.list, 0);
        // Row 0 picks the first biller and row 1 one of its options; that option fixes the amount
        // at 2950 and disables the field.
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

        // Passing dialogText as the message shows the actual text if the check fails.
        assertTrue(dialogText(), dialogText().startsWith("Paid") && dialogText().contains("DStv Padi"));
        assertTrue(balance(dashboard, ACCOUNT) <= before - 2950);
    }

    @Test
    public void airtimeMagtiponRefusesIsReversed() throws Exception {
        double before = balance(dashboard, ACCOUNT);
        airtimeMagtiponRefusesUpToPay();
        click(dashboard, R.id.bt_pay);

        // The payment service's refusal of 0 is shown as it is, and the balance ends exactly where
        // it began, so any debit was reversed.
        assertEquals("Amount must be greater than zero.", dialogText());
        assertEquals(before, balance(dashboard, ACCOUNT), 0.001);
    }

    @Test
    public void airtimeRefusedAfterTheUserWentBackIsReversed() throws Exception {
        double before = balance(dashboard, ACCOUNT);
        airtimeMagtiponRefusesUpToPay();
        // Even with the screen gone before the answer comes, the balance returns to where it
        // began.
        payAndGoBack();

        assertEquals(before, balance(dashboard, ACCOUNT), 0.001);
    }

    @Test
    public void billMagtiponRefusesIsReversed() throws Exception {
        double before = balance(dashboard, ACCOUNT);
        billMagtiponRefusesUpToPay();
        click(dashboard, R.id.bt_pay);

        // The smartcard 7000000000 is unknown to the payment service, and its message names it.
        assertTrue(dialogText(), dialogText().contains("7000000000 was not found"));
        assertEquals(before, balance(dashboard, ACCOUNT), 0.001);
    }

    @Test
    public void billRefusedAfterTheUserWentBackIsReversed() throws Exception {
        double before = balance(dashboard, ACCOUNT);
        billMagtiponRefusesUpToPay();
        payAndGoBack();

        assertEquals(before, balance(dashboard, ACCOUNT), 0.001);
    }

    @Test
    public void eachOptionOfANetworkIsARow() throws Exception {
        String body = "{\"Services\":[{\"Name\":\"Glo\",\"IsRecharge\":true,\"Options\":["
                + "{\"Name\":\"Glo VTU\",\"Code\":\"1\"},{\"Name\":\"Glo Data\",\"Code\":\"2\"}]}]}";
        // handleServices is fed a body directly, with no screen or network; the single service in
        // it has two options.
        List<ServicesBean> rows = new AirTimeFragment().handleServices(new ByteArrayInputStream(body.getBytes(StandardCharsets.UTF_8)));

        // One service gives two rows: each option becomes its own row, carrying the service's name
        // and the option's code.
        assertEquals(2, rows.size());
        assertEquals("1", rows.get(0).getOptionCode());
        assertEquals("Glo", rows.get(0).getName());
        assertEquals("2", rows.get(1).getOptionCode());
    }

    @Test
    public void accountsThatLoadAfterTheUserWentBackAreDropped() throws Exception {
        click(dashboard, R.id.rl_airtime);
        tapRow(dashboard, R.id.list, 0);
        type(dashboard, R.id.et_mobile_nro, "08030000001");
        type(dashboard, R.id.et_amount, "500");
        // Background tasks are held so the accounts cannot load before the user leaves.
        CountDownLatch release = holdTasks();
        dashboard.findViewById(R.id.bt_continue).performClick();
        // Only the main looper is idled, not settled, so the accounts screen is shown while its
        // load is still held.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen(dashboard) instanceof AirTimeMyAccountsFragment);
        dashboard.getSupportFragmentManager().popBackStackImmediate();
        // Released after the pop, the load ends on a screen that is gone, and the user must stay
        // on the mobile-number screen.
        release.countDown();
        Host.settle();

        assertTrue(screen(dashboard) instanceof AirTimeEnterMobileFragment);
    }

    /** The user asks for airtime of 0, which Magtipon refuses, and comes to Pay with the token. */
    private void airtimeMagtiponRefusesUpToPay() throws Exception {
        click(dashboard, R.id.rl_airtime);
        tapRow(dashboard, R.id.list, 0);
        type(dashboard, R.id.et_mobile_nro, "08030000001");
        // An amount of 0 is the one the payment service refuses.
        type(dashboard, R.id.et_amount, "0");
        click(dashboard, R.id.bt_continue);
        tapRow(dashboard, R.id.listAccount, 0);
        type(dashboard, R.id.et_token, IbankSession.smsToken("08031234567"));
    }

    /** The user pays a bill for a smartcard Magtipon doesn't know, and comes to Pay with the token. */
    private void billMagtiponRefusesUpToPay() throws Exception {
        click(dashboard, R.id.rl_bill_payment);
        tapRow(dashboard, R.id.list, 0);
        tapRow(dashboard, R.id.list, 1);
        type(dashboard, R.id.et_mobile_nro, "7000000000");
        click(dashboard, R.id.bt_continue);
        tapRow(dashboard, R.id.listPaymentAccount, 0);
        type(dashboard, R.id.et_token, IbankSession.smsToken("08031234567"));
    }

    /** The user taps Pay and goes back before the payment's answer comes. */
    private void payAndGoBack() throws Exception {
        // Tasks are held before the click so the payment cannot answer until after the pop.
        CountDownLatch release = holdTasks();
        dashboard.findViewById(R.id.bt_pay).performClick();
        dashboard.getSupportFragmentManager().popBackStackImmediate();
        release.countDown();
        Host.settle();
    }

    /** Keeps the app's background tasks waiting behind one of the test's until the latch opens. */
    public static CountDownLatch holdTasks() throws InterruptedException {
        // held tells the test that the blocking task is running; release lets it end.
        CountDownLatch held = new CountDownLatch(1), release = new CountDownLatch(1);
        // AsyncTask.execute runs tasks one at a time on its serial executor, so every task the app
        // starts after this one waits until release opens.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... none) {
                held.countDown();
                try {
                    release.await();
                } catch (InterruptedException e) {
                    // On interrupt, the flag is restored and the task ends, which frees the queue.
                    Thread.currentThread().interrupt();
                }
                return null;
            }
        }.execute();
        // Waiting on held makes sure the blocking task holds the executor before the method
        // returns, so no app task can slip ahead of it.
        held.await();
        // The caller must count release down, or every later task stays blocked.
        return release;
    }
}
