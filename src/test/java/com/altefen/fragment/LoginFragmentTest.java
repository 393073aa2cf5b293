/*
 * The login screen against stubs/: a customer's sign-in with the branch and remember-me, the
 * server's error for a wrong password, the version check against the server's stored version,
 * and the binding of the customer to one device.
 */
package com.altefen.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.text.method.HideReturnsTransformationMethod;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import com.altefen.Host;
import com.altefen.R;
import com.altefen.activity.IbankDashboardActivity;
import com.altefen.activity.LoginActivity;
import com.altefen.rest.RestServiceClient;
import com.altefen.services.AltefenService;
import com.altefen.tools.Common;
import com.altefen.tools.Utils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The class runs under Robolectric, whose shadows provide the secure settings and the started
 * activity used below.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginFragmentTest {
    /**
     * Set up anew by start() before each test.
     */
    private Activity login;

    @Before
    public void start() throws Exception {
        Host.boot();
        login = Host.startToLogin(null);
    }

    @Test
    public void customerSignsInAndIsRemembered() throws Exception {
        Spinner branches = login.findViewById(R.id.spinner_branch);
        // The branch spinner starts on item id 1, and a remembered login must restore that same
        // branch.
        assertEquals(1, branches.getSelectedItemId());
        CheckBox showPassword = login.findViewById(R.id.chkShowPwd);
        showPassword.performClick();
        // Show password switches the field to HideReturnsTransformationMethod, which shows the
        // typed characters.
        assertTrue(((EditText) login.findViewById(R.id.et_password)).getTransformationMethod() instanceof HideReturnsTransformationMethod);
        ((CheckBox) login.findViewById(R.id.chkRemember)).performClick();

        Host.signIn(login, "jdoe", "Passw0rd!");
        Host.answer(DialogInterface.BUTTON_NEGATIVE); // this device is not registered now
        assertEquals(IbankDashboardActivity.class.getName(), Host.nextStarted());

        // A second login screen has to show the user name, the remember box and the branch stored
        // by the sign-in above.
        Activity next = Host.startToLogin(null);
        assertEquals("jdoe", ((EditText) next.findViewById(R.id.et_username)).getText().toString());
        assertTrue(((CheckBox) next.findViewById(R.id.chkRemember)).isChecked());
        assertEquals(1, ((Spinner) next.findViewById(R.id.spinner_branch)).getSelectedItemId());
    }

    @Test
    public void wrongPasswordShowsTheServersError() {
        Host.signIn(login, "jdoe", "not-the-password");
        // matches needs the whole text to fit, hence the .* on both sides of password.
        assertTrue(Host.alertText(), Host.alertText().matches("Error: .*password.*"));
        assertNull(Host.nextStarted());
    }

    @Test
    public void olderStoredVersionIsUpdatedAndNewerOneStopsTheLogin() throws Exception {
        // The finally block stores 1.0 again, so other tests find the seeded version even when an
        // assertion here fails.
        try {
            storeVersion("0.9");
            Host.signIn(login, "jdoe", "Passw0rd!");
            Host.answer(DialogInterface.BUTTON_NEGATIVE);
            assertEquals(IbankDashboardActivity.class.getName(), Host.nextStarted());
            // After a login with 0.9 stored, the server holds 1.0, so the login has written its
            // own version back over the older one.
            assertEquals(1.0, storedVersion(), 0);

            storeVersion("2.0");
            Host.signIn(login, "jdoe", "Passw0rd!");
            // With 2.0 stored, the login stops at the outdated alert, and the positive answer
            // opens the store page for the package.
            assertTrue(Host.alertText().startsWith("App Outdated!"));
            Host.answer(DialogInterface.BUTTON_POSITIVE);
            Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals("market://details?id=com.altefen", store.getDataString());
        } finally {
            storeVersion("1.0");
        }
    }

    @Test
    public void deviceIsRegisteredAndAnotherDeviceIsRefused() throws Exception {
        try {
            // The Android ID is set by hand, so the login sees device-a as this device.
            Settings.Secure.putString(login.getContentResolver(), Settings.Secure.ANDROID_ID, "device-a");
            Host.signIn(login, "mokon", "Okon#2024");
            // A user with no device bound is asked to confirm the binding, and the positive answer
            // binds device-a.
            assertTrue(Host.alertText().startsWith("Confirm: "));
            Host.answer(DialogInterface.BUTTON_POSITIVE);
            assertEquals(IbankDashboardActivity.class.getName(), Host.nextStarted());

            Settings.Secure.putString(login.getContentResolver(), Settings.Secure.ANDROID_ID, "device-b");
            Host.signIn(login, "mokon", "Okon#2024");
            // The same user on device-b is refused with the invalid device message and no screen
            // is started.
            assertEquals("Alert: " + login.getString(R.string.label_invalid_imei), Host.alertText());
            assertNull(Host.nextStarted());
        } finally {
            // mokon is left with no device, as seeded
            call("mokon", "Okon#2024", String.format(Common.urlUpdateIdNumber, 1002, "0"), "PUT", null);
        }
    }

    @Test
    public void rememberedLoginOpensWithoutTheBranchList() {
        AltefenPref pref = new AltefenPref(login);
        // The preferences are written before the new LoginActivity is built, so it reads the
        // remembered user when it is created.
        pref.setRememberMe(true);
        pref.setUsername("jdoe");
        Activity bare = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Host.settle();
        assertEquals("jdoe", ((EditText) bare.findViewById(R.id.et_username)).getText().toString());
        // The login button stays disabled in this screen.
        assertFalse(bare.findViewById(R.id.rv_login).isEnabled());
    }

    /** Stores the app version on the server through its version endpoint. */
    private void storeVersion(String version) throws Exception {
        // The body sets both Version and ForceUpdate.
        call("jdoe", "Passw0rd!", Common.urlUpdateVersion, "PUT",
                new JSONObject().put("Version", version).put("ForceUpdate", true).toString());
    }

    private double storedVersion() throws Exception {
        // The version is read from the Payload object of the GET response.
        return new JSONObject(call("jdoe", "Passw0rd!", Common.urlGetCurrentStoredVersion, "GET", null))
                .getJSONObject("Payload").getDouble("Version");
    }

    /** One call to the core API with a session of its own, not the app's. */
    private String call(String user, String password, String path, String method, String body) throws Exception {
        // Each call logs in again and builds its own session header, so it does not touch the
        // session the app under test holds.
        AltefenPref pref = new AltefenPref(login);
        RestServiceClient rest = new RestServiceClient("test");
        // The header is the prefix Altefen: followed by the session id that Login returns.
        String session = "Altefen:" + new AltefenService(pref, rest).Login(user, password, 1, 2, false).getSessionId();
        // The URL is the API base from the stored client settings with the given path appended.
        String url = pref.getClientSetting().getApiURL() + path;
        if (method.equals("GET"))
            return Utils.convertStreamToString(rest.getCommon(url, session));
        // Any method other than GET is sent as a PUT: without a body through putBinary, with one
        // through putBinaryJson; the response stream is returned as a string.
        return Utils.convertStreamToString(body == null ? rest.putBinary(url, session, true) : rest.putBinaryJson(url, body, session));
    }
}
