/*
 * The splash against stubs/: the settings asset loaded, the NIP setting that switches transfers to
 * the transaction PIN read, and the slider opened with the server's branches; a failed branch
 * fetch shows its error and the start goes on once it is acknowledged; storage the system never
 * grants does not hold the start. The server's NIP setting and branch list are changed in its
 * memory for the time of a test.
 */
package com.altefen.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.google.gson.JsonObject;
import com.altefen.Host;
import com.altefen.activity.ui.slider.SliderActivity;
import com.altefen.fragment.AltefenPref;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Before
    public void boot() throws Exception {
        Host.boot();
    }

    @Test
    public void settingsAndNipPinAreReadThenTheSliderGetsTheBranches() throws Exception {
        JsonObject usePin = ((List<JsonObject>) Host.stubField("NipSettings").get(Host.stubBank())).get(0);
        usePin.addProperty("SettingsValue", "True");
        try {
            SplashActivity splash = Host.launch();
            Host.pass(Duration.ofSeconds(6));
            AltefenPref pref = new AltefenPref(splash);
            assertEquals("http://localhost:8089/core", pref.getClientSetting().getApiURL());
            assertTrue(pref.getUseNipPIN());
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(SliderActivity.class.getName(), next.getComponent().getClassName());
            assertTrue(next.getStringExtra("branches").matches(".*Select Branch.*Head Office.*Ikeja.*"));
        } finally {
            usePin.addProperty("SettingsValue", "false");
        }
    }

    @Test
    public void failedBranchFetchShowsItsErrorAndGoesOn() throws Exception {
        Field branches = Host.stubField("Branches");
        Object seeded = branches.get(Host.stubBank());
        branches.set(Host.stubBank(), new ArrayList<>());
        try {
            Host.launch();
            Host.pass(Duration.ofSeconds(6));
            assertEquals("Error: Branches not found.", Host.alertText());
            assertNull(Host.nextStarted());
            Host.answer(DialogInterface.BUTTON_POSITIVE);
            assertEquals(SliderActivity.class.getName(), Host.nextStarted());
        } finally {
            branches.set(Host.stubBank(), seeded);
        }
    }

    @Test
    public void storageThatIsNeverGrantedDoesNotHoldTheStart() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA);
        int[] results = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        Host.pass(Duration.ofSeconds(6));
        assertEquals(SliderActivity.class.getName(), Host.nextStarted());
    }
}
