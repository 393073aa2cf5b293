/*
 * Common base of the app's screens: an AppCompatActivity with the two helpers its subclasses
 * share, a short vibration for alerts such as the session-timeout dialog, and closing the whole app.
 */
package com.altefen.activity;

import android.content.Context;
import android.os.Vibrator;

import androidx.appcompat.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {

    /**
     * Vibrates the device briefly, when it has a vibrator.
     */
    public void vibrate() {
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null && vibrator.hasVibrator()) {
            vibrator.vibrate(500);
        }
    }

    /**
     * Closes every screen of the app's task.
     */
    public void closeApp() {
        finishAffinity();
    }
}
