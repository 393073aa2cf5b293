/*
 * A bill from the internet-banking drawer, against stubs/: the biller's option picked, the
 * customer number checked with the biller, the paying account chosen, then the bill paid through
 * Interswitch with the customer's SMS token, the account debited and the bill shown as paid. A
 * customer number the biller does not know stops at the check.
 */
package com.altefen.fragment;

import android.os.Looper;

import com.altefen.Host;
import com.altefen.IbankSession;
import com.altefen.R;
import com.altefen.activity.IbankDashboardActivity;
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
import static com.altefen.AgentSession.tapRow;
import static com.altefen.AgentSession.text;
import static com.altefen.AgentSession.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The class runs under Robolectric, and the main looper is driven by hand in the last test.
 */
@RunWith(RobolectricTestRunner.class)
public class PayBillsTest {
    /**
     * The paying account whose balance is checked.
     */
    private static final String ACCOUNT = "1000000012";
    private IbankDashboardActivity dashboard;

    @Before
    public void start() throws Exception {
        // Each test starts with the first biller opened and its second option picked.
        dashboard = IbankSession.dashboard("jdoe", "Passw0rd!");
        IbankSession.open(dashboard, R.id.bill_payment);
        tapRow(dashboard, R.id.list, 0); // DStv
        tapRow(dashboard, R.id.list, 1); // DStv Padi
    }

    @Test
    public void checkedCustomersBillIsPaid() throws Exception {
        double before = balance(dashboard, ACCOUNT);
        type(dashboard, R.id.et_mobile_nro, "7023456789");
        click(dashboard, R.id.bt_continue);
        tapRow(dashboard, R.id.listPaymentAccount, 0);
        // The name returned by the biller's check of 7023456789 is shown once a paying account is
        // chosen.
        assertEquals("Jane Roe", text(dashboard, R.id.tv_label_Validation));
        type(dashboard, R.id.et_token, IbankSession.smsToken("08031234567"));
        click(dashboard, R.id.bt_pay);

        assertTrue(dialogText(), dialogText().startsWith("Paid") && dialogText().contains("DStv Padi"));
        // Exactly 2950 is debited, the amount of the option picked.
        assertEquals(before - 2950, balance(dashboard, ACCOUNT), 0.001);
    }

    @Test
    public void customerTheBillerDoesNotKnowIsRefused() {
        type(dashboard, R.id.et_mobile_nro, "7000000000");
        click(dashboard, R.id.bt_continue);
        // An unknown customer number stops at the check: the error names the number and the screen
        // stays on PayBills2Fragment.
        assertTrue(dialogText(), dialogText().contains("7000000000 was not found"));
        assertTrue(dashboard.getSupportFragmentManager().findFragmentById(R.id.frame) instanceof PayBills2Fragment);
    }

    @Test
    public void billerWithoutOptionsOffersNoneOfThePreviousOnes() throws Exception {
        // DStv has one option, while Water has no Options key at all.
        String body = "{\"Services\":[{\"Name\":\"DStv\",\"Options\":[{\"Name\":\"DStv Padi\",\"Code\":\"1\"}]},"
                + "{\"Name\":\"Water\"}]}";
        List<ServicesBean> billers = new PayBillsFragment().handleServices(new ByteArrayInputStream(body.getBytes(StandardCharsets.UTF_8)));

        assertEquals(1, billers.get(0).getArrayOptionBean().size());
        // Water gets an empty list, so DStv's option is not carried over to a biller whose entry
        // has no Options.
        assertTrue(billers.get(1).getArrayOptionBean().isEmpty());
    }

    @Test
    public void accountsThatLoadAfterTheUserWentBackAreDropped() throws Exception {
        type(dashboard, R.id.et_mobile_nro, "7023456789");
        // performClick is called directly and the release latch is taken before the looper is
        // idled, so the account list's loading is still held when the screen opens.
        dashboard.findViewById(R.id.bt_continue).performClick();
        CountDownLatch release = AgentAirtimeBillsTest.holdTasks();
        shadowOf(Looper.getMainLooper()).idle();
        // The account picking screen is on show while its accounts are still held.
        assertTrue(dashboard.getSupportFragmentManager().findFragmentById(R.id.frame) instanceof PayBills4Fragment);
        dashboard.getSupportFragmentManager().popBackStackImmediate();
        // The latch is counted down only after the user has gone back, so the accounts arrive for
        // a screen that is gone.
        release.countDown();
        Host.settle();

        // The late accounts must leave the frame on PayBills2Fragment and must not bring the
        // account list back.
        assertTrue(dashboard.getSupportFragmentManager().findFragmentById(R.id.frame) instanceof PayBills2Fragment);
    }
}
