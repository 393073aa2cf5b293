/*
 * The sign-up wizard against stubs/: contact details (e-mail and account officer checked by the
 * server), the BVN (an unknown one refused), the basic details and the login details; the new customer can then sign in.
 * The contact page stays, with its message, for an empty required field, an e-mail address that
 * is taken or an officer who is not a broker (also officer "0"). A failed service sign-in that
 * answers after the user left is dropped.
 */
package com.altefen.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.altefen.Host;
import com.altefen.R;
import com.altefen.activity.ui.newsignup.SectionsPagerAdapter;
import com.altefen.bean.ClientSetting;
import com.altefen.controls.CustomViewPager;
import com.altefen.fragment.AltefenPref;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class NewSignUpActivityTest {
    /**
     * The login screen is kept so that the new customer can sign in from it once sign-up finishes.
     */
    private Activity login;
    private NewSignUpActivity signUp;

    /**
     * Runs before each test: boots the host, reaches login, taps the sign-up row and takes the
     * activity that this starts.
     */
    @Before
    public void openSignUp() throws Exception {
        Host.boot();
        login = Host.startToLogin(null);
        Host.tap(login.findViewById(R.id.rv_signup));
        signUp = (NewSignUpActivity) Host.follow();
    }

    @Test
    public void newCustomerSignsUpAndSignsIn() throws Exception {
        fill(R.id.et_email_address, "grace.ibe@example.com");
        fill(R.id.et_phone_number, "08051112223");
        fill(R.id.et_originating_officer, "0042");
        // A valid contact page moves the pager on to Confirm Details.
        next(R.id.bt_continue);
        assertEquals("Confirm Details", page());

        // This BVN is refused, so the pager stays on Confirm Details and the field carries an
        // error; the next BVN is accepted.
        fill(R.id.et_bvn, "22200000000");
        next(R.id.bt_continue);
        assertEquals("Confirm Details", page());
        assertNotNull(error(R.id.et_bvn));
        fill(R.id.et_bvn, "22211122233");
        next(R.id.bt_continue);
        assertEquals("Basic Details", page());

        fill(R.id.et_first_name, "Grace");
        fill(R.id.et_last_name, "Ibe");
        // The date of birth is typed as eight digits with no separators.
        fill(R.id.et_dob, "18021995");
        fill(R.id.et_address, "12 Allen Avenue");
        fill(R.id.et_city, "Ikeja");
        fill(R.id.et_occupation, "Nurse");
        next(R.id.bt_continue);
        assertEquals("Login Details", page());

        fill(R.id.et_username, "gibe");
        fill(R.id.et_password, "Grace#2024");
        fill(R.id.et_confirm_password, "Grace#2024");
        fill(R.id.et_pin, "2468");
        fill(R.id.et_confirm_pin, "2468");
        // The login page submits with btn_submit, a different id from the bt_continue used on the
        // earlier pages.
        next(R.id.btn_submit);
        // The alert text is also the assertion message, so a failure shows what the server
        // answered.
        assertTrue(Host.alertText(), Host.alertText().contains(signUp.getString(R.string.label_signup_success)));
        Host.answer(DialogInterface.BUTTON_POSITIVE);
        // Answering the success dialog closes the sign-up activity.
        assertTrue(signUp.isFinishing());

        // The new credentials work on the login screen that was kept from setup.
        Host.signIn(login, "gibe", "Grace#2024");
        Host.answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(IbankDashboardActivity.class.getName(), Host.nextStarted());
    }

    @Test
    public void contactPageStaysForAnEmptyFieldATakenEmailOrAnUnknownOfficer() {
        // The e-mail is left empty, so the page stays and the e-mail field carries an error.
        fill(R.id.et_phone_number, "08051112223");
        next(R.id.bt_continue);
        assertEquals("Contact Details", page());
        assertNotNull(error(R.id.et_email_address));

        // This address already belongs to a seeded customer, so the error is the taken-address
        // message.
        fill(R.id.et_email_address, "john.doe@example.com");
        next(R.id.bt_continue);
        assertEquals("Contact Details", page());
        assertEquals(signUp.getString(R.string.label_email_taken), error(R.id.et_email_address));

        fill(R.id.et_email_address, "grace.ibe@example.com");
        // Officer 501 is not a broker and is refused with the server's message.
        fill(R.id.et_originating_officer, "501");
        next(R.id.bt_continue);
        assertEquals("Contact Details", page());
        assertEquals("Broker does not exist", error(R.id.et_originating_officer));
        // Officer 0 is refused the same way, so zero is not treated as meaning no officer.
        fill(R.id.et_originating_officer, "0");
        next(R.id.bt_continue);
        assertEquals("Broker does not exist", error(R.id.et_originating_officer));
    }

    @Test
    public void aFailedServiceSignInAnsweringAfterTheUserLeftIsDropped() throws Exception {
        AltefenPref pref = new AltefenPref(login);
        ClientSetting setting = pref.getClientSetting();
        // A wrong service password makes the sign-in started by the sign-up screen fail.
        setting.setsignUpUserPwd("Signup#old");
        pref.setClientSetting(setting);
        List<Runnable> held = new ArrayList<>();
        // Tasks are queued in held instead of running, so they can be run after the activity is
        // destroyed.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        // The activity is created and torn down before any held task runs.
        Robolectric.buildActivity(NewSignUpActivity.class).setup().pause().stop().destroy();
        Host.boot(); // the host runs the tasks again
        // The held tasks now answer for a destroyed activity, and the empty alert text shows that
        // their failure was dropped.
        held.forEach(Runnable::run);
        Host.settle();
        assertEquals("", Host.alertText());
    }

    private String error(int id) {
        // The error is read from the page that is currently shown; it is null when the field has
        // no error.
        CharSequence error = ((EditText) current().findViewById(id)).getError();
        return error == null ? null : error.toString();
    }

    private View current() {
        CustomViewPager pager = signUp.findViewById(R.id.view_pager);
        // The fragment comes from the adapter at the pager's current position, so only the visible
        // page's views can be reached.
        return ((SectionsPagerAdapter) pager.getAdapter()).getFragment(pager.getCurrentItem()).getView();
    }

    private String page() {
        CustomViewPager pager = signUp.findViewById(R.id.view_pager);
        // The adapter's page title names the current wizard step.
        return pager.getAdapter().getPageTitle(pager.getCurrentItem()).toString();
    }

    /**
     * The id must belong to the page currently shown; otherwise findViewById finds nothing and
     * setText throws.
     */
    private void fill(int id, String text) {
        ((EditText) current().findViewById(id)).setText(text);
    }

    private void next(int button) {
        // The helper settles after the click, so the page and the errors checked next reflect the
        // server's answer.
        current().findViewById(button).performClick();
        Host.settle();
    }
}
