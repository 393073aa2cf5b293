/*
 * The session of the internet-banking screens: the idle timer's dialog after Common.startTime,
 * the same dialog for a server's expired-session answer, and leaving by the drawer's logout or the
 * toolbar's home.
 */
package com.altefen.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

import com.google.android.material.navigation.NavigationView;
import com.altefen.Host;
import com.altefen.R;
import com.altefen.fragment.AltefenPref;
import com.altefen.tools.Common;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each test starts from a dashboard that signIn opened after a real login, and finds the timeout
 * dialog by its title among the shown dialogs.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionTimeoutTest {
    /**
     * The dashboard reached by the login in signIn, and the screen whose strings give the dialog
     * title to look for.
     */
    private IbankDashboardActivity dashboard;

    @Before
    public void signIn() throws Exception {
        Host.boot();
        Host.signIn(Host.startToLogin(null), "jdoe", "Passw0rd!");
        // The dialog shown after sign-in is dismissed with its negative button, so the dashboard
        // is started and can be followed.
        Host.answer(DialogInterface.BUTTON_NEGATIVE);
        dashboard = (IbankDashboardActivity) Host.follow();
    }

    @Test
    public void idleTimerShowsTheSessionDialog() {
        // Passing exactly Common.startTime milliseconds with no interaction is enough for the idle
        // dialog to show.
        Host.pass(Duration.ofMillis(Common.startTime));
        assertTrue(sessionDialogShown());
        Host.answer(DialogInterface.BUTTON_POSITIVE);
        // Answering the dialog's positive button ends the session by finishing the dashboard.
        assertTrue(dashboard.isFinishing());
    }

    @Test
    public void expiredSessionAnswerShowsTheSameDialog() {
        // The stored session id is replaced, so a dashboard built afterwards sends "expired" and
        // gets the server's expired-session answer.
        new AltefenPref(dashboard).setSessionID("expired");
        Robolectric.buildActivity(IbankDashboardActivity.class).setup();
        Host.settle();
        assertTrue(sessionDialogShown());
    }

    @Test
    public void logoutAndHomeLeaveTheScreen() {
        // Home starts a new dashboard and finishes this one.
        shadowOf(dashboard).clickMenuItem(R.id.action_home);
        assertEquals(IbankDashboardActivity.class.getName(), Host.nextStarted());
        assertTrue(dashboard.isFinishing());

        IbankDashboardActivity another = Robolectric.buildActivity(IbankDashboardActivity.class).setup().get();
        Host.settle();
        NavigationView drawer = another.findViewById(R.id.navigation_view);
        // Logout is run through the drawer's menu, as a tap on the drawer item would run it.
        drawer.getMenu().performIdentifierAction(R.id.logout, 0);
        assertTrue(another.isFinishing());
        another.onUserInteraction(); // a touch while the closing screen still shows
        // Even after the touch restarts the idle time and a full Common.startTime passes, no
        // timeout dialog shows for a screen that has logged out.
        Host.pass(Duration.ofMillis(Common.startTime));
        assertFalse(sessionDialogShown());
    }

    /**
     * A dialog counts only while it is still showing and its title equals label_session_timeout,
     * so dialogs dismissed earlier do not match.
     */
    private boolean sessionDialogShown() {
        for (Dialog dialog : ShadowDialog.getShownDialogs())
            if (dialog.isShowing() && dashboard.getString(R.string.label_session_timeout)
                    .equals(String.valueOf(shadowOf((AlertDialog) dialog).getTitle())))
                return true;
        return false;
    }
}
