/*
 * The host's part, for the start and the tests: what the device, the launcher and the user's hands
 * do around the app under Robolectric. It starts stubs/, points Magtipon and Paystack at it, runs
 * the app's AsyncTasks on one counted worker thread so that it can wait for them, lets the main
 * looper and the clock run, answers permission requests as a user who allows them, taps ripple
 * buttons, follows the activities the app starts, and prints what a screen shows.
 */
package com.altefen;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.andexert.library.RippleView;
import com.altefen.activity.SplashActivity;
import com.altefen.activity.ui.slider.SliderActivity;
import com.altefen.stubs.StubServer;
import com.altefen.tools.Common;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.PrintStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import static org.robolectric.Shadows.shadowOf;

public final class Host {
    private static final AtomicInteger running = new AtomicInteger();
    // AsyncTask's own default is one task at a time; so is this worker.
    private static final ExecutorService worker = Executors.newSingleThreadExecutor(task -> {
        Thread thread = new Thread(task, "app-async-task");
        thread.setDaemon(true);
        return thread;
    });

    private Host() {
    }

    /**
     * Starts stubs/ and points the app's fixed Magtipon and Paystack addresses at it; gives the
     * device the ANDROID_ID that every real device has and Robolectric's lacks.
     */
    public static void boot() throws Exception {
        String url = StubServer.ensureStarted();
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "robolectric-device");
        Common.urlMagtipon = url + "/magtipon";
        Common.urlPaystack = url + "/paystack/";
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            running.incrementAndGet();
            worker.execute(() -> {
                try {
                    task.run();
                } finally {
                    running.decrementAndGet();
                }
            });
        });
    }

    /** Lets the app run until no AsyncTask is left and the main looper has nothing due. */
    public static void settle() {
        long end = System.currentTimeMillis() + 60_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (running.get() == 0 && shadowOf(Looper.getMainLooper()).isIdle())
                return;
            if (System.currentTimeMillis() > end)
                throw new AssertionError("the app is still busy after a minute");
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets the given time pass on the main looper's clock, then settles. */
    public static void pass(Duration time) {
        shadowOf(Looper.getMainLooper()).idleFor(time);
        settle();
    }

    /** The launcher starts SplashActivity; the user allows the permissions it asks for. */
    public static SplashActivity launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        if (request != null) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
            int[] granted = new int[request.requestedPermissions.length];
            Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
            splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        }
        settle();
        return splash;
    }

    /** Creates, shows and settles the activity that the app started last; null when none. */
    public static Activity follow() throws ClassNotFoundException {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null)
            return null;
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    /**
     * From the launcher to the login screen, as a user goes: the splash runs out its time (an error
     * it shows is acknowledged), and on the slider the user taps Sign in. Each screen is printed
     * to out when it is not null.
     */
    public static Activity startToLogin(PrintStream out) throws ClassNotFoundException {
        SplashActivity splash = launch();
        show(out, splash);
        AlertDialog error = alert();
        if (error != null) {
            error.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            settle();
        }
        pass(Duration.ofSeconds(6));
        Activity screen = follow();
        show(out, screen);
        if (screen instanceof SliderActivity) {
            if (out != null)
                out.println("-- the user taps Sign in");
            screen.findViewById(R.id.rv_signin).performClick();
            settle();
            screen = follow();
            show(out, screen);
        }
        return screen;
    }

    /** The user fills in the login form and taps Sign in. */
    public static void signIn(Activity login, String username, String password) {
        ((EditText) login.findViewById(R.id.et_username)).setText(username);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        tap(login.findViewById(R.id.rv_login));
    }

    /** The user answers the alert dialog now showing with one of its buttons, if one shows. */
    public static void answer(int button) {
        AlertDialog dialog = alert();
        if (dialog != null) {
            dialog.getButton(button).performClick();
            settle();
        }
    }

    /** The class name of the activity the app started next, null when it started none. */
    public static String nextStarted() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return intent == null || intent.getComponent() == null ? null : intent.getComponent().getClassName();
    }

    /** A tap on a RippleView: its ripple runs frame by frame and then calls its listener. */
    public static void tap(View view) {
        RippleView ripple = (RippleView) view;
        ripple.animateRipple(1, 1);
        Canvas canvas = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        for (int frame = 0; frame < 200; frame++)
            ripple.draw(canvas);
        settle();
    }

    /** The replacement bank's state, which a test changes as the bank would between two steps. */
    public static Object stubBank() throws Exception {
        Field bank = StubServer.class.getDeclaredField("bank");
        bank.setAccessible(true);
        return bank.get(null);
    }

    /** The field of that name in the replacement bank's state. */
    public static Field stubField(String name) throws Exception {
        Field field = stubBank().getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /** The alert dialog now showing, if any. */
    public static AlertDialog alert() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof AlertDialog && dialog.isShowing() ? (AlertDialog) dialog : null;
    }

    /** Title and message of the alert dialog now showing, "" when none shows. */
    public static String alertText() {
        AlertDialog dialog = alert();
        return dialog == null ? "" : shadowOf(dialog).getTitle() + ": " + shadowOf(dialog).getMessage();
    }

    /** Prints the screen: the activity, its fragments, then every text it shows, one a line. */
    public static void show(PrintStream out, Activity activity) {
        if (out == null || activity == null)
            return;
        StringBuilder title = new StringBuilder("== ").append(activity.getClass().getSimpleName());
        if (activity instanceof FragmentActivity)
            for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments())
                if (fragment.isVisible())
                    title.append(" > ").append(fragment.getClass().getSimpleName());
        out.println(title);
        texts(out, activity.getWindow().getDecorView());
        if (!alertText().isEmpty())
            out.println("  dialog: " + alertText());
    }

    private static void texts(PrintStream out, View view) {
        if (view instanceof Spinner) {
            // a Spinner's rows, also when the screen keeps it hidden
            Spinner spinner = (Spinner) view;
            StringBuilder rows = new StringBuilder();
            for (int i = 0; spinner.getAdapter() != null && i < spinner.getAdapter().getCount(); i++) {
                View row = spinner.getAdapter().getView(i, null, spinner);
                rows.append(i == 0 ? "" : " | ").append(row instanceof TextView ? ((TextView) row).getText() : "?");
            }
            out.println("  " + view.getResources().getResourceEntryName(view.getId())
                    + (view.isShown() ? "" : " (hidden)") + ": " + rows);
            return;
        }
        if (!view.isShown())
            return;
        if (view instanceof EditText && ((EditText) view).getText().length() == 0)
            out.println("  [" + ((EditText) view).getHint() + "]");
        else if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            out.println("  " + ((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                texts(out, ((ViewGroup) view).getChildAt(i));
    }
}
