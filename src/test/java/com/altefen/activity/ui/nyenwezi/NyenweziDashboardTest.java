/*
 * The Nyenwezi area from its dashboard, against stubs/: products and wallet, funding the wallet,
 * buying a plot from the wallet, and the drawer's screens and links. This build never opens the
 * dashboard from the login, so the test signs in as the login does and then starts it.
 */
package com.altefen.activity.ui.nyenwezi;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.altefen.Host;
import com.altefen.R;
import com.altefen.bean.ClientSetting;
import com.altefen.bean.CustomerAccountInfo;
import com.altefen.bean.nyenwezi.NyenweziPurchase;
import com.altefen.fragment.AltefenPref;
import com.altefen.fragment.MyProfileFragment;
import com.altefen.rest.RestServiceClient;
import com.altefen.services.AltefenService;
import com.altefen.services.NyenweziService;
import com.altefen.stubs.StubServer;
import com.google.gson.Gson;
import com.google.android.material.navigation.NavigationView;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Its static helpers, signIn, open, tap, text and balance, are shared with MyPurchaseListTest and
 * PrintingActivityTest; the tests here use them to open the dashboard and check balances on the
 * server.
 */
@RunWith(RobolectricTestRunner.class)
public class NyenweziDashboardTest {

    /** The seed's state, the app's settings.json, then the user's login as the login screen makes it. */
    public static AltefenPref signIn(String username, String password) throws Exception {
        // StubServer.reset brings the server back to its seed, so every test starts from the same
        // balances: the wallet at 250,000, for example.
        Host.boot();
        StubServer.reset();
        Context app = RuntimeEnvironment.getApplication();
        AltefenPref pref = new AltefenPref(app);
        try (Reader settings = new InputStreamReader(app.getAssets().open("settings.json"))) {
            // The client settings come from the app's settings.json asset, which gives the API
            // addresses the services call.
            pref.setClientSetting(new Gson().fromJson(settings, ClientSetting.class));
        }
        // Signs in through the service with the same call the login screen makes; the stored
        // session is then what the screens opened later use.
        new AltefenService(pref, new RestServiceClient("Android App 1.0")).Login(username, password, 1, 2, true);
        return pref;
    }

    static <T extends Activity> T open(Class<T> screen) {
        // The screen is built, and the work its setup starts is settled before the test reads it.
        T activity = Robolectric.buildActivity(screen).setup().get();
        Host.settle();
        return activity;
    }

    /** A tap on a view, which the user can tap only when it shows. */
    static void tap(View view) {
        // Failing on a view that is not visible keeps the tests from tapping what the user cannot.
        assertEquals(View.VISIBLE, view.getVisibility());
        view.performClick();
        Host.settle();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Looks the account up in the customer's basic info from the server, not on the screen. It
     * fails naming the number when the customer holds no such account.
     */
    static double balance(AltefenPref pref, String accountNumber) throws Exception {
        for (CustomerAccountInfo account : new AltefenService(pref, new RestServiceClient("Android App 1.0")).GetCustomerBasicInfo(null).getAccounts())
            if (account.getAccountNumber().equals(accountNumber))
                return account.getBalance();
        throw new AssertionError(accountNumber);
    }

    @Test
    public void dashboardShowsTheAvailablePlotsAndTheWallet() throws Exception {
        signIn("jdoe", "Passw0rd!");
        NyenweziDashboardActivity dashboard = open(NyenweziDashboardActivity.class);

        ListView products = dashboard.findViewById(R.id.lv_products);
        // Two plots are listed; row 1 is the Epe Farm Estate that partPaymentOfTheEpePlot buys.
        assertEquals(2, products.getCount());
        View row = products.getAdapter().getView(1, null, products);
        assertEquals("Epe Farm Estate", ((TextView) row.findViewById(R.id.tv_description)).getText().toString());
        assertEquals("N800,000.00", ((TextView) row.findViewById(R.id.tv_price)).getText().toString());
        assertEquals("1000000012", text(dashboard, R.id.tv_account_number));
        assertEquals("N250,000.00", text(dashboard, R.id.tv_account_balance));
        assertEquals("John D.", text(dashboard, R.id.tv_username));
    }

    @Test
    public void walletIsFundedFromAnotherOwnAccount() throws Exception {
        AltefenPref pref = signIn("jdoe", "Passw0rd!");
        NyenweziDashboardActivity dashboard = open(NyenweziDashboardActivity.class);

        tap(dashboard.findViewById(R.id.rv_fund_account));
        Spinner source = dashboard.findViewById(R.id.sp_source_account);
        // The source spinner preselects the customer's other account, 1000000029.
        assertEquals("1000000029", source.getSelectedItem());
        ((EditText) dashboard.findViewById(R.id.et_amount)).setText("5000");
        tap(dashboard.findViewById(R.id.rv_submit));
        assertEquals("Success!: Your wallet has been funded.", Host.alertText());
        Host.answer(DialogInterface.BUTTON_POSITIVE);

        // back on the dashboard, the wallet is reloaded
        assertEquals("N255,000.00", text(dashboard, R.id.tv_account_balance));
        // 70,000 is the source account's balance after the transfer.
        assertEquals(70000, balance(pref, "1000000029"), 0.001);
    }

    @Test
    public void plotIsBoughtFromTheWalletAndRecorded() throws Exception {
        AltefenPref pref = signIn("jdoe", "Passw0rd!");
        NyenweziDashboardActivity dashboard = open(NyenweziDashboardActivity.class);
        // Pays 150,000 of the plot's 800,000, so the confirm dialog shows 150,000 paid and 800,000
        // − 150,000 = 650,000 left.
        partPaymentOfTheEpePlot(dashboard);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("N150,000.00", ((TextView) confirm.findViewById(R.id.tv_c_amount_paid)).getText().toString());
        assertEquals("N650,000.00", ((TextView) confirm.findViewById(R.id.tv_c_balance)).getText().toString());
        tap(confirm.findViewById(R.id.rv_c_submit));
        assertEquals("Success!: Product purchased", Host.alertText());

        // OK: the receipt is written to Downloads and holds what was paid
        ContentResolver media = dashboard.getContentResolver();
        ByteArrayOutputStream receipt = new ByteArrayOutputStream();
        // The content URI ending in /1 is registered before OK is answered, so the PDF written to
        // the row the insert is expected to create is caught in memory.
        shadowOf(media).registerOutputStream(Uri.parse(MediaStore.Files.getContentUri("external") + "/1"), receipt);
        Host.answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Receipt Generated: Your transaction receipt is generated and downloaded", Host.alertText());
        // The receipt's insert goes into the Downloads folder by its relative path.
        assertEquals(Environment.DIRECTORY_DOWNLOADS, shadowOf(media).getInsertStatements().get(0).getContentValues()
                .getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
        PdfReader pdf = new PdfReader(receipt.toByteArray());
        // The receipt page is A4, checked to within 0.1 points of height.
        assertEquals(PageSize.A4.getHeight(), pdf.getPageSize(1).getHeight(), 0.1);
        String text = PdfTextExtractor.getTextFromPage(pdf, 1);
        assertTrue(text, text.contains("AMOUNT PAID: N150,000.00"));
        // The amount is also written in words: 150,000 becomes "One hundred fifty thousand naira
        // only".
        assertTrue(text, text.contains("AMOUNT IN WORDS: One hundred fifty thousand naira only"));

        List<NyenweziPurchase> purchases = new NyenweziService(pref, new RestServiceClient("Android App 1.0")).GetPurchases("1000000012");
        assertEquals(1, purchases.size());
        assertEquals("E12", purchases.get(0).getPlotNumber());
        assertEquals(800000, purchases.get(0).getAmount(), 0.001);
        assertEquals(150000, purchases.get(0).getTotalPaid(), 0.001);
        // The wallet paid the part payment: 250,000 − 150,000 = 100,000.
        assertEquals(100000, balance(pref, "1000000012"), 0.001);
    }

    @Test
    public void purchaseWhoseWalletDebitFailsTakesBackItsCredit() throws Exception {
        AltefenPref pref = signIn("jdoe", "Passw0rd!");
        NyenweziDashboardActivity dashboard = open(NyenweziDashboardActivity.class);
        // the wallet is drawn down elsewhere after the dashboard showed N250,000.00
        new AltefenService(pref, new RestServiceClient("teller")).DebitCustomer("1000000012", 200000, 0, "Cash withdrawal");
        partPaymentOfTheEpePlot(dashboard);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.rv_c_submit));
        assertEquals("Error: Insufficient funds in account 1000000012.", Host.alertText());

        String productAccount = new NyenweziService(pref, new RestServiceClient("Android App 1.0"))
                .GetPurchases("1000000012").get(0).getProductAccountNumber();
        // The product account's credit is taken back to 0 when the wallet debit fails.
        assertEquals(0, balance(pref, productAccount), 0.001);
        // The wallet keeps the 50,000 it had.
        assertEquals(50000, balance(pref, "1000000012"), 0.001);
        // The busy flag is cleared after the failure.
        assertFalse(pref.isBusy());
    }

    @Test
    public void drawerAndLinksOpenTheOtherScreens() throws Exception {
        signIn("jdoe", "Passw0rd!");
        NyenweziDashboardActivity dashboard = open(NyenweziDashboardActivity.class);
        Menu drawer = ((NavigationView) dashboard.findViewById(R.id.navigation_view)).getMenu();
        drawer.performIdentifierAction(R.id.myprofile, 0);
        Host.settle();
        // My profile opens as a fragment inside the dashboard's frame, not as a new screen.
        assertTrue(dashboard.getSupportFragmentManager().findFragmentById(R.id.frame) instanceof MyProfileFragment);
        drawer.performIdentifierAction(R.id.lnk_view_city, 0);
        // The city link opens its web address in another app.
        assertEquals("https://estate.example/overview", shadowOf(dashboard).getNextStartedActivity().getDataString());
        drawer.performIdentifierAction(R.id.lnk_contact_us, 0);
        assertEquals(ContactNyenweziActivity.class.getName(), Host.nextStarted());
        // Contact us starts its own screen and closes the dashboard.
        assertTrue(dashboard.isFinishing());

        ContactNyenweziActivity contact = open(ContactNyenweziActivity.class);
        contact.findViewById(R.id.lnk_site).performClick();
        assertEquals("http://www.estate.example", shadowOf(contact).getNextStartedActivity().getDataString());
        // The toolbar's home goes back to a new dashboard and closes the contact screen.
        shadowOf(contact).clickMenuItem(R.id.action_home);
        assertEquals(NyenweziDashboardActivity.class.getName(), Host.nextStarted());
        assertTrue(contact.isFinishing());

        // A fresh dashboard is opened because the earlier one has finished.
        open(NyenweziDashboardActivity.class).findViewById(R.id.tv_policy).performClick();
        assertEquals(NyenweziPolicyActivity.class.getName(), Host.nextStarted());
        NyenweziPolicyActivity policy = open(NyenweziPolicyActivity.class);
        assertEquals("Rental policy", policy.getSupportActionBar().getTitle().toString());
        ((NavigationView) policy.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.logout, 0);
        assertTrue(policy.isFinishing());
    }

    /** The user buys the Epe plot with a part payment and submits the form. */
    private static void partPaymentOfTheEpePlot(NyenweziDashboardActivity dashboard) {
        // Row 1 is the Epe plot, priced at 800,000; its buy button opens the purchase form on the
        // dashboard.
        ListView products = dashboard.findViewById(R.id.lv_products);
        tap(products.getAdapter().getView(1, null, products).findViewById(R.id.rv_buy));
        // Partial payment lets the amount paid be less than the price: 150,000 for one plot,
        // numbered E12.
        dashboard.findViewById(R.id.rb_partial).performClick();
        ((EditText) dashboard.findViewById(R.id.et_plots)).setText("1");
        ((EditText) dashboard.findViewById(R.id.et_plotnumber)).setText("E12");
        ((EditText) dashboard.findViewById(R.id.et_amount_paid)).setText("150000");
        // Submitting opens the confirm dialog, which the callers then read and submit.
        tap(dashboard.findViewById(R.id.rv_submit));
    }
}
