/*
 * Password reset against stubs/: the account is found, a wrong answer to the secret question is
 * refused, the right one brings a temporary password by SMS; signing in with it switches the login
 * screen to its change-password panel, and the new password opens the dashboard.
 */
package com.altefen.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.altefen.Host;
import com.altefen.R;
import com.altefen.activity.ui.resetpasword.ResetPasswordPagerAdapter;
import com.altefen.controls.CustomViewPager;
import com.altefen.stubs.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Walks one reset from the login screen through the pager's pages, the SMS and the login's
 * change-password panel, down to the dashboard starting.
 */
@RunWith(RobolectricTestRunner.class)
public class ResetPasswordActivityTest {
    /**
     * Set once the reset screen opens; current, fill and next all read the pager from it.
     */
    private ResetPasswordActivity reset;

    @Test
    public void customerResetsPasswordAndChangesTheTemporaryOne() throws Exception {
        Host.boot();
        Activity login = Host.startToLogin(null);
        login.findViewById(R.id.rl_forgot_password).performClick();
        reset = (ResetPasswordActivity) Host.follow();

        fill(R.id.et_account_number, "1000000012");
        next();
        // The account number 1000000012 leads the next page to show that account's secret
        // question.
        assertEquals("What is your mother's maiden name?", ((TextView) current().findViewById(R.id.tv_secret_question)).getText().toString());

        fill(R.id.et_secret_answer, "Smith");
        next();
        // "Smith" is the wrong answer, so an error dialog shows and the pager stays on the
        // question.
        assertTrue(Host.alertText().startsWith("Error: "));
        Host.answer(DialogInterface.BUTTON_POSITIVE);

        // The SMS already sent to the phone are counted first, so the check below looks only at
        // the message this reset sends.
        int sent = StubServer.messagesTo("08031234567").size();
        fill(R.id.et_secret_answer, "Adebayo");
        next();
        assertTrue(Host.alertText().startsWith("Success: "));
        Host.answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(reset.isFinishing());

        List<String> sms = StubServer.messagesTo("08031234567");
        assertEquals(sent + 1, sms.size());
        // The temporary password is the word between " is " and the next ". ". For example, "Your
        // password is Ab12. Keep it" yields Ab12.
        Matcher temporary = Pattern.compile(" is (\\S+)\\. ").matcher(sms.get(sent));
        assertTrue(sms.get(sent), temporary.find());
        Host.signIn(login, "jdoe", temporary.group(1));
        // The dialog shown after signing in is dismissed with its negative button, leaving the
        // login screen to show the change-password panel.
        Host.answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(View.VISIBLE, login.findViewById(R.id.change_pwd_content).getVisibility());

        ((EditText) login.findViewById(R.id.et_new_password)).setText("Passw0rd!");
        ((EditText) login.findViewById(R.id.et_confirm_password)).setText("Passw0rd!");
        // Both password fields must hold the same new password before the tap; the dashboard
        // starting shows the change was accepted.
        Host.tap(login.findViewById(R.id.rv_change_pwd));
        assertEquals(IbankDashboardActivity.class.getName(), Host.nextStarted());
    }

    /**
     * Returns the view of the pager's current page, so fill and next always act on the page the
     * user sees.
     */
    private View current() {
        CustomViewPager pager = reset.findViewById(R.id.view_pager);
        return ((ResetPasswordPagerAdapter) pager.getAdapter()).getFragment(pager.getCurrentItem()).getView();
    }

    private void fill(int id, String text) {
        ((EditText) current().findViewById(id)).setText(text);
    }

    private void next() {
        // Settling after the click lets the server's answer move the pager or show its dialog
        // before the next assertion.
        current().findViewById(R.id.btn_continue).performClick();
        Host.settle();
    }
}
