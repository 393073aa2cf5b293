/*
 * My purchases, reached from the Nyenwezi dashboard's drawer, against stubs/: a part-paid plot is
 * listed, paid on from the wallet within the wallet's balance, and shown in detail; a customer
 * without purchases sees the placeholder that leads back to the plots.
 */
package com.altefen.activity.ui.nyenwezi;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.altefen.Host;
import com.altefen.R;
import com.altefen.bean.ClientSetting;
import com.altefen.bean.LightWeightAccountInfo;
import com.altefen.bean.nyenwezi.NyenweziCreatePurchase;
import com.altefen.fragment.AltefenPref;
import com.altefen.rest.RestServiceClient;
import com.altefen.services.AltefenService;
import com.altefen.services.NyenweziService;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.altefen.activity.ui.nyenwezi.NyenweziDashboardTest.balance;
import static com.altefen.activity.ui.nyenwezi.NyenweziDashboardTest.open;
import static com.altefen.activity.ui.nyenwezi.NyenweziDashboardTest.signIn;
import static com.altefen.activity.ui.nyenwezi.NyenweziDashboardTest.tap;
import static com.altefen.activity.ui.nyenwezi.NyenweziDashboardTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Each test signs in through NyenweziDashboardTest.signIn, which resets the server, and reaches
 * the purchase list from the dashboard's drawer.
 */
@RunWith(RobolectricTestRunner.class)
public class MyPurchaseListTest {

    /** jdoe's wallet has part-paid the Epe plot E7: N300,000.00 of N800,000.00. */
    private AltefenPref partPaidPlot() throws Exception {
        // The wallet is account 1000000012; the product account is created for customer 1001 under
        // offering 8.
        AltefenPref pref = signIn("jdoe", "Passw0rd!");
        RestServiceClient client = new RestServiceClient("Android App 1.0");
        LightWeightAccountInfo account = new LightWeightAccountInfo();
        account.setCustomerId(1001);
        account.setOfferingId(8);
        String productAccount = new AltefenService(pref, client).CreateAccount(account).getName();
        NyenweziService nyenwezi = new NyenweziService(pref, client);
        // The purchase is recorded through the service: plot E7 priced at 800,000, paid from
        // wallet 1000000012 into the new product account.
        int purchase = nyenwezi.CreatePurchase(new NyenweziCreatePurchase(0, 2, "1000000012", productAccount,
                800000, 0, 1, false, 0, "E7")).getPurchaseId();
        // This payment of 300,000 is recorded through the service directly, so the wallet keeps
        // its N250,000.00. That is why a later N20,000 payment leaves 230,000.
        nyenwezi.CreatePurchasePayment(purchase, "1", "2", 300000);
        return pref;
    }

    /** From the dashboard, as the user goes: the drawer's My purchases. */
    private MyPurchaseListActivity myPurchases() throws Exception {
        NyenweziDashboardActivity dashboard = open(NyenweziDashboardActivity.class);
        ((NavigationView) dashboard.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.view_purchases, 0);
        // The drawer item starts the list screen, and Host.follow returns it as the activity the
        // test works with.
        return (MyPurchaseListActivity) Host.follow();
    }

    /**
     * Builds row 0 of the list from the adapter and finds the view in it; every test here has at
     * most one purchase.
     */
    private static <T extends View> T row(Activity screen, int id) {
        ListView purchases = screen.findViewById(R.id.lv_products);
        return purchases.getAdapter().getView(0, null, purchases).findViewById(id);
    }

    @Test
    public void partPaidPlotIsPaidOnFromTheWallet() throws Exception {
        AltefenPref pref = partPaidPlot();
        MyPurchaseListActivity screen = myPurchases();
        // The balance is the price less what was paid: 800,000 − 300,000 = 500,000.
        assertEquals("Balance: N500,000.00", ((TextView) row(screen, R.id.tv_balance)).getText().toString());

        tap(row(screen, R.id.rv_pay));
        ((EditText) screen.findViewById(R.id.et_amount_paid)).setText("20000");
        tap(screen.findViewById(R.id.rv_submit));
        // The first positive answer confirms the payment; only then is it processed and the
        // success dialog shown.
        Host.answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Success!: Payment processed", Host.alertText());
        Host.answer(DialogInterface.BUTTON_POSITIVE);

        // back on the list, which is loaded again
        assertEquals("Total Paid: N320,000.00", ((TextView) row(screen, R.id.tv_totalpaid)).getText().toString());
        // The wallet paid it: 250,000 − 20,000 = 230,000.
        assertEquals(230000, balance(pref, "1000000012"), 0.001);
    }

    @Test
    public void paymentIsAtLeastOneAndAtMostTheWalletBalance() throws Exception {
        partPaidPlot();
        MyPurchaseListActivity screen = myPurchases();
        tap(row(screen, R.id.rv_pay));
        EditText amount = screen.findViewById(R.id.et_amount_paid);

        amount.setText("0.5");
        tap(screen.findViewById(R.id.rv_submit));
        // 0.5 is below the minimum of one naira, so the amount field takes the error and no dialog
        // shows.
        assertEquals("Invalid amount", amount.getError().toString());

        amount.setText("250000.01");
        tap(screen.findViewById(R.id.rv_submit));
        // 250,000.01 is one kobo over the wallet's 250,000, so the payment is refused with a
        // dialog.
        assertEquals("Insufficient funds: Your wallet balance is not enough for this payment.", Host.alertText());
    }

    @Test
    public void paymentWhoseCreditFailsIsGivenBackToTheWallet() throws Exception {
        AltefenPref pref = signIn("jdoe", "Passw0rd!");
        // a plot recorded against a product account the bank does not hold
        new NyenweziService(pref, new RestServiceClient("Android App 1.0")).CreatePurchase(
                new NyenweziCreatePurchase(0, 2, "1000000012", "1000009999", 800000, 0, 1, false, 0, "E7"));
        MyPurchaseListActivity screen = myPurchases();
        tap(row(screen, R.id.rv_pay));
        ((EditText) screen.findViewById(R.id.et_amount_paid)).setText("20000");
        tap(screen.findViewById(R.id.rv_submit));
        Host.answer(DialogInterface.BUTTON_POSITIVE);

        assertTrue(Host.alertText(), Host.alertText().startsWith("Error: "));
        // The wallet is back at its full 250,000, so the debit was given back.
        assertEquals(250000, balance(pref, "1000000012"), 0.001);
        // The busy flag is cleared even though the payment failed.
        assertFalse(pref.isBusy());
    }

    @Test
    public void purchaseDetailsAreShown() throws Exception {
        partPaidPlot();
        MyPurchaseListActivity screen = myPurchases();
        // The view button opens the detail panel in the same screen and sets the action bar title.
        tap(row(screen, R.id.rv_view));

        assertEquals("Epe Farm Estate", text(screen, R.id.tv_description));
        assertEquals("Plot Number: E7", text(screen, R.id.tv_plot_number));
        assertEquals("Total Paid: N300,000.00", text(screen, R.id.tv_c_amount_paid));
        assertEquals("Balance: N500,000.00", text(screen, R.id.tv_c_balance));
        assertEquals("Purchase details", screen.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void withoutPurchasesThePlaceholderLeadsToThePlots() throws Exception {
        // mokon has no purchases, so the list screen shows the placeholder instead of rows.
        signIn("mokon", "Okon#2024");
        MyPurchaseListActivity screen = myPurchases();
        assertTrue(screen.findViewById(R.id.rl_place_holder).isShown());

        tap(screen.findViewById(R.id.rv_buy));
        // The buy button sends the user to the dashboard's plots and closes the list.
        assertEquals(NyenweziDashboardActivity.class.getName(), Host.nextStarted());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void withoutAWalletAccountThePlaceholderShows() throws Exception {
        AltefenPref pref = signIn("jdoe", "Passw0rd!");
        ClientSetting setting = pref.getClientSetting();
        // setSignUpOfferring changes the offering that the wallet account is looked up by.
        setting.setSignUpOfferring(9); // an offering jdoe holds no account of
        pref.setClientSetting(setting);
        assertTrue(myPurchases().findViewById(R.id.rl_place_holder).isShown());
    }
}
