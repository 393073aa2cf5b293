/*
 * An agent opens an account for a new customer, against stubs/: the offering picked, the form
 * filled with its spinners and date of birth, the mandate photo taken with the device's camera and
 * viewed, the details confirmed, then the customer, the account and its approval with the opening
 * deposit made on the server. A date of birth that is no date keeps the form. A post after a failed
 * approval funds the account already opened, and a screen left while it posts shows nothing.
 */
package com.altefen.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import com.altefen.AgentSession;
import com.altefen.Host;
import com.altefen.R;
import com.altefen.activity.AgentDashboardActivity;
import com.altefen.activity.CameraActivity;
import com.altefen.activity.ImageViewerActivity;
import com.altefen.bean.LightWeightOffering;
import com.altefen.rest.RestServiceClient;
import com.altefen.services.AltefenService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static com.altefen.AgentSession.click;
import static com.altefen.AgentSession.screen;
import static com.altefen.AgentSession.text;
import static com.altefen.AgentSession.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Every test starts from the form that start fills for offering 2, with only the date of birth
 * left to enter.
 */
@RunWith(RobolectricTestRunner.class)
public class AgentAccountOpeningTest {
    private AgentDashboardActivity dashboard;

    @Before
    public void start() throws Exception {
        // The camera feature and CAMERA permission are set on the shadows before the dashboard
        // exists, because takeMandatePhoto needs the image section visible and the capture to
        // start.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        dashboard = AgentSession.agent();
        click(dashboard, R.id.bt_new_account);
        ListView offerings = dashboard.findViewById(R.id.list);
        // The stubs give 7 offerings; tapping row 1 gives the next screen OfferingId 2, so here
        // the row position and the id differ by one.
        assertEquals(7, offerings.getAdapter().getCount());
        AgentSession.tapRow(dashboard, R.id.list, 1);
        assertEquals(2, screen(dashboard).getArguments().getInt("OfferingId"));
        fillForm(dashboard);
    }

    /** The agent fills the new customer's form but for the date of birth. */
    static void fillForm(AgentDashboardActivity dashboard) {
        type(dashboard, R.id.et_first_name, "Grace");
        type(dashboard, R.id.et_last_name, "Ibe");
        type(dashboard, R.id.et_phone_number, "08051112223");
        type(dashboard, R.id.et_address, "3 Allen Avenue");
        type(dashboard, R.id.et_city, "Ikeja");
        ((Spinner) dashboard.findViewById(R.id.sp_salutation)).setSelection(2);
        ((Spinner) dashboard.findViewById(R.id.sp_identity_type)).setSelection(2);
        // The state is picked by item id rather than by position: each position is scanned and the
        // one whose id is 2 is selected, which the confirmation later shows as Lagos.
        Spinner states = dashboard.findViewById(R.id.sp_state);
        for (int i = 0; i < states.getCount(); i++)
            if (states.getItemIdAtPosition(i) == 2) states.setSelection(i);
        // The form is settled so the selections take effect before the test goes on.
        Host.settle();
    }

    @Test
    public void newCustomerGetsAFundedAccount() throws Exception {
        // The photo is taken first, so the viewer and the confirmation can both be checked against
        // that same Bitmap instance with assertSame.
        Bitmap photo = takeMandatePhoto();
        click(dashboard, R.id.btn_view_mandate);
        Activity viewer = Host.follow();
        assertTrue(viewer instanceof ImageViewerActivity);
        assertSame(photo, ((BitmapDrawable) ((ImageView) viewer.findViewById(R.id.img_viewer)).getDrawable()).getBitmap());

        // 18021995 is read as day, month, year, and the confirmation shows it as 1995-02-18.
        type(dashboard, R.id.et_dob, "18021995");
        click(dashboard, R.id.bt_continue);
        assertTrue(screen(dashboard) instanceof NewAccountConfirmationFragment);
        assertEquals("1995-02-18", text(dashboard, R.id.tv_dob));
        // The spinner choices come back as text: state id 2 as Lagos, identity position 2 as
        // International Passport, salutation position 2 as Miss.
        assertEquals("Lagos", text(dashboard, R.id.tv_state));
        assertEquals("International Passport", text(dashboard, R.id.tv_identity));
        assertEquals("Miss", text(dashboard, R.id.tv_salutation));
        assertSame(photo, ((BitmapDrawable) ((ImageView) dashboard.findViewById(R.id.mandate_view)).getDrawable()).getBitmap());

        // The second Continue moves from the confirmation to the opening deposit; after Post, the
        // first dialog is confirmed and the second one reports the new account.
        click(dashboard, R.id.bt_continue);
        type(dashboard, R.id.et_amount, "10000");
        click(dashboard, R.id.bt_post);
        AgentSession.answer(DialogInterface.BUTTON_POSITIVE);
        // Removing every non-digit from the dialog text leaves the new account number.
        String opened = AgentSession.dialogText().replaceAll("\\D", "");
        AgentSession.answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(screen(dashboard) instanceof AgentDashboardFragment);

        // A separate service client against the stubs checks the server side: the customer's name,
        // the deposit as the balance, and the account type.
        AltefenService service = new AltefenService(new AltefenPref(dashboard), new RestServiceClient("test"));
        assertEquals("Grace Ibe", service.GetCustomerBasicInfo(opened).getName());
        assertEquals(10000, AgentSession.balance(dashboard, opened), 0.001);
        assertEquals("Current Account", service.ValidateAccount(opened).getAccountType());
    }

    @Test
    public void postAfterAFailedApprovalFundsTheAccountAlreadyOpened() throws Exception {
        // An amount of "." lets the account open but makes the approval fail; the dialog still
        // gives the new account's number.
        confirm();
        post(".");
        AgentSession.answer(DialogInterface.BUTTON_POSITIVE);
        String opened = AgentSession.dialogText().replaceAll("\\D", "");
        AgentSession.answer(DialogInterface.BUTTON_POSITIVE);

        // The second post of 10000 must name the same account instead of opening another one, and
        // it must fund it.
        post("10000");
        AgentSession.answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(opened, AgentSession.dialogText().replaceAll("\\D", ""));
        assertEquals(10000, AgentSession.balance(dashboard, opened), 0.001);
    }

    @Test
    public void screenLeftWhileTheAccountOpensShowsNothing() {
        confirm();
        post("10000");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The device turns while the requests run; they end on a screen that is gone.
        dashboard.recreate();
        // Settling after recreate runs the pending requests to their end; there are no asserts, so
        // the test passes as long as nothing is thrown from the screen that is gone.
        Host.settle();
    }

    /** The agent gives a date of birth, confirms the details and comes to the opening deposit. */
    private void confirm() {
        type(dashboard, R.id.et_dob, "18021995");
        // Continue is clicked twice, once for the form and once for the confirmation.
        click(dashboard, R.id.bt_continue);
        click(dashboard, R.id.bt_continue);
    }

    private void post(String amount) {
        type(dashboard, R.id.et_amount, amount);
        click(dashboard, R.id.bt_post);
    }

    @Test
    public void dateOfBirthThatIsNoDateKeepsTheForm() {
        // 31021995 would be 31 February, which does not exist, so the form stays and the field
        // shows Invalid Date.
        type(dashboard, R.id.et_dob, "31021995");
        click(dashboard, R.id.bt_continue);
        assertTrue(screen(dashboard) instanceof NewAccountFragment);
        assertEquals("Invalid Date.", ((android.widget.EditText) dashboard.findViewById(R.id.et_dob)).getError().toString());
    }

    /** The agent opens the camera, which takes a photo; the form shows it. */
    private Bitmap takeMandatePhoto() throws Exception {
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.image_section).getVisibility());
        click(dashboard, R.id.btn_capture_mandate);
        // The intent that the dashboard started for a result is kept, so the camera's result can
        // later be delivered back against it.
        Intent cameraIntent = shadowOf(dashboard).peekNextStartedActivityForResult().intent;
        Activity camera = Host.follow();
        assertTrue(camera instanceof CameraActivity);
        // The camera screen itself starts the system image-capture intent.
        Intent capture = shadowOf(camera).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());

        Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        // The capture result carries the bitmap under the data extra, as ACTION_IMAGE_CAPTURE does
        // for a thumbnail, and the camera screen then finishes.
        shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        assertTrue(camera.isFinishing());
        // The camera's result code and intent are handed to the dashboard by hand, against the
        // intent kept earlier.
        shadowOf(dashboard).receiveResult(cameraIntent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        Host.settle();
        // The mandate's view section is visible once the photo has arrived.
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.view_mandate_section).getVisibility());
        return photo;
    }
}
