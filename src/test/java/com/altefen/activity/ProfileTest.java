/*
 * The profile from the internet-banking drawer, against stubs/: the customer's details from the
 * server; changing the password (its strength rules, a wrong current password refused); changing
 * a temporary transaction PIN, which the dashboard asks for; updating the security question and
 * answer, which needs the right transaction PIN.
 */
package com.altefen.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.altefen.IbankSession;
import com.altefen.R;
import com.altefen.bean.NibssCustomer;
import com.altefen.fragment.AltefenPref;
import com.altefen.rest.RestServiceClient;
import com.altefen.services.AltefenService;
import com.altefen.tools.Common;
import com.altefen.tools.Utils;
import com.google.gson.Gson;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.altefen.AgentSession.answer;
import static com.altefen.AgentSession.click;
import static com.altefen.AgentSession.dialogText;
import static com.altefen.AgentSession.text;
import static com.altefen.AgentSession.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each test signs in through IbankSession and works the profile screens as a user would, then
 * checks the result against the server through the nibss helper or a fresh login.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    @Test
    public void profileShowsTheCustomerAndChangesThePassword() throws Exception {
        // The profile is opened from the signed-in dashboard by the drawer item R.id.myprofile,
        // and its fields are filled from the server's customer record.
        Activity profile = IbankSession.open(IbankSession.dashboard("jdoe", "Passw0rd!"), R.id.myprofile);
        assertEquals("John Doe", text(profile, R.id.tv_name));
        assertEquals("08031234567", text(profile, R.id.tv_phone_text));
        assertEquals("john.doe@example.com", text(profile, R.id.tv_email_text));
        click(profile, R.id.bt_change_password);
        Activity change = IbankSession.next();

        type(change, R.id.et_current_password, "Passw0rd!");
        type(change, R.id.et_new_password, "weak");
        // "weak" has four characters, so the six-character indicator turns red as soon as it is
        // typed.
        assertEquals(Color.RED, ((TextView) change.findViewById(R.id.tv_6_char)).getCurrentTextColor());
        type(change, R.id.et_confirm_new_password, "weak");
        click(change, R.id.btn_submit);
        assertNotNull(((EditText) change.findViewById(R.id.et_new_password)).getError());
        // The weak password is refused on the field itself, with no dialog, so the request never
        // reaches the server.
        assertEquals("", dialogText());

        type(change, R.id.et_current_password, "not-my-password");
        type(change, R.id.et_new_password, "N3w-Secret");
        // "N3w-Secret" has the symbol "-", so the symbol indicator turns blue.
        assertEquals(Color.BLUE, ((TextView) change.findViewById(R.id.tv_1_sym)).getCurrentTextColor());
        type(change, R.id.et_confirm_new_password, "N3w-Secret");
        click(change, R.id.btn_submit);
        // This time the form is valid, so the server judges the wrong current password and the
        // dialog names the password.
        assertTrue(dialogText(), dialogText().contains("password"));
        answer(DialogInterface.BUTTON_POSITIVE);

        // Only the current password is typed again; the new and confirm fields still hold
        // "N3w-Secret".
        type(change, R.id.et_current_password, "Passw0rd!");
        click(change, R.id.btn_submit);
        assertEquals("Password changed successfully.", dialogText());
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(change.isFinishing());
        // Signs in again with the new password straight against the service, so the change is
        // checked on the server and not only by the dialog.
        new AltefenService(new AltefenPref(change), new RestServiceClient("test")).Login("jdoe", "N3w-Secret", 1, 2, false);
    }

    @Test
    public void aTemporaryTransactionPinIsChanged() throws Exception {
        IbankSession.dashboard("mokon", "Okon#2024");
        // The dashboard sees that mokon's PIN is temporary and starts this screen right after
        // sign-in.
        Activity pin = IbankSession.next(); // the dashboard finds the PIN temporary
        assertEquals(View.VISIBLE, pin.findViewById(R.id.ll_default_section).getVisibility());
        click(pin, R.id.bt_switch_default_section);
        // The form only shows after the switch button leaves the default section.
        assertEquals(View.VISIBLE, pin.findViewById(R.id.ll_form_section).getVisibility());

        type(pin, R.id.et_old_pin, "1111");
        type(pin, R.id.et_new_pin, "5678");
        type(pin, R.id.et_confirm_new_pin, "5679");
        click(pin, R.id.bt_save);
        // 5679 does not match 5678, so the error lands on the confirm field before any request.
        assertNotNull(((EditText) pin.findViewById(R.id.et_confirm_new_pin)).getError());
        type(pin, R.id.et_confirm_new_pin, "5678");
        click(pin, R.id.bt_save);
        // With matching new PINs, the old PIN 1111 is sent and the server refuses it, with a
        // dialog about the PIN.
        assertTrue(dialogText(), dialogText().contains("PIN"));
        answer(DialogInterface.BUTTON_POSITIVE);

        // Only the old PIN is corrected to 4321; the new and confirm fields keep 5678.
        type(pin, R.id.et_old_pin, "4321");
        click(pin, R.id.bt_save);
        assertTrue(pin.isFinishing());
        // RESULT_OK tells the dashboard that started this screen that the PIN was changed.
        assertEquals(Activity.RESULT_OK, shadowOf(pin).getResultCode());
        // Customer 1002 is read straight from the NIBSS API, so the cleared temporary flag is
        // checked on the server.
        String customer = nibss(pin, String.format(Common.urlGetNibssCustomer, 1002), null);
        assertFalse(new Gson().fromJson(customer, NibssCustomer.class).isTemporaryPin());
    }

    @Test
    public void theSecurityQuestionNeedsTheTransactionPin() throws Exception {
        Activity profile = IbankSession.open(IbankSession.dashboard("jdoe", "Passw0rd!"), R.id.myprofile);
        click(profile, R.id.bt_update_secret_answer);
        Activity secret = IbankSession.next();
        type(secret, R.id.et_scrt_question, "Name of my first school?");
        type(secret, R.id.et_scrt_answer, "Unity");
        type(secret, R.id.et_confirm_scrt_answer, "Unity");
        // 9999 is not jdoe's transaction PIN, so the save is refused with a PIN dialog, and the
        // question is not changed.
        type(secret, R.id.et_transaction_pin, "9999");
        click(secret, R.id.bt_save);
        assertTrue(dialogText(), dialogText().contains("PIN"));
        answer(DialogInterface.BUTTON_POSITIVE);

        // The question and answer fields keep their text; only the PIN is corrected to 1234.
        type(secret, R.id.et_transaction_pin, "1234");
        click(secret, R.id.bt_save);
        assertTrue(secret.isFinishing());
        // The reset-password endpoint answers with the account's secret question, which is how the
        // test reads back the saved question.
        String reset = nibss(secret, Common.urlResetPassword, new JSONObject().put("AccountNumber", "1000000012").toString());
        assertEquals("Name of my first school?", new JSONObject(reset).getString("SecretQuestion"));
    }

    /** One call to the NIBSS client API in the app's session: a GET, or a POST of the body. */
    private static String nibss(Activity screen, String path, String body) throws Exception {
        // The URL is the client setting's NIBSS API base plus the path, for example the base
        // followed by urlGetNibssCustomer formatted with 1002. The session is sent as "Altefen:"
        // followed by the app's session id.
        AltefenPref pref = new AltefenPref(screen);
        String url = pref.getClientSetting().getNibssClientApiURL() + path;
        String session = "Altefen:" + pref.getSessionID();
        RestServiceClient rest = new RestServiceClient("test");
        // A null body means a GET; any other body is posted as it stands. Either answer is
        // unwrapped to its payload by Utils.getNibssApiPayload.
        return Utils.getNibssApiPayload(body == null ? rest.getCommon(url, session) : rest.postBinaryToken(url, body, session));
    }
}
