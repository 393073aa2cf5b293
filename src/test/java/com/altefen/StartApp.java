/*
 * The README's start (not a test: surefire's name patterns skip it). It starts stubs/, then runs
 * the app under Robolectric from its launcher activity the way a user goes on, printing each
 * screen reached, until the login screen waits with the server's branches in its spinner.
 * Robolectric runs only inside its JUnit runner, so main() hands this class to JUnitCore.
 *   mvn -q test-compile exec:exec@launch-fork
 */
package com.altefen;

import android.app.Activity;
import android.widget.Spinner;

import com.altefen.activity.LoginActivity;
import com.altefen.bean.BranchBean;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

    public static void main(String[] args) {
        Result result = new JUnitCore().run(StartApp.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.out.println(result.wasSuccessful() ? "The login screen waits for the user." : "The start FAILED.");
        // Robolectric leaves non-daemon threads behind: without exit() the JVM never ends.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        Host.boot();
        Activity screen = Host.startToLogin(System.out);
        assertTrue("the start ends on " + screen, screen instanceof LoginActivity);
        Spinner branches = screen.findViewById(R.id.spinner_branch);
        assertEquals(3, branches.getCount());
        assertEquals("Head Office", ((BranchBean) branches.getItemAtPosition(1)).getName());
        assertEquals("Ikeja", ((BranchBean) branches.getItemAtPosition(2)).getName());
    }
}
