/*
 * LoggerService against stubs/: an error and a message are posted in the background and the
 * server's answers reach the log.
 */
package com.altefen.services;

import static org.junit.Assert.assertEquals;

import com.altefen.fragment.AltefenPref;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LoggerServiceTest {

    @Test
    public void anErrorAndAMessageAreLoggedOnTheServer() throws Exception {
        // The logger is built on the same pref as the login, so it carries that session.
        AltefenPref pref = LocalBackEnds.pref();
        new AltefenService(pref, LocalBackEnds.client()).Login("jdoe", "Passw0rd!", 1, 2, true);
        LoggerService logger = new LoggerService(pref, LocalBackEnds.client());
        // Both calls return before the server answers, since the posts run in the background.
        logger.LogError("timeout", "3Line FT ERROR");
        logger.LogMessage("{\"RequestRef\":\"12\"}", "3Line FT REQ");

        int logged = 0;
        // Polls up to 200 times at 50 ms, about ten seconds, recounting each time the log entries
        // under the tag "LogError_Result " (with its trailing space) whose text contains "Logged",
        // and stops once both answers are there.
        for (int wait = 0; logged < 2 && wait < 200; wait++) {
            Thread.sleep(50);
            logged = 0;
            for (ShadowLog.LogItem answer : ShadowLog.getLogsForTag("LogError_Result "))
                if (answer.msg.contains("\"Logged\""))
                    logged++;
        }
        assertEquals(2, logged);
    }
}
