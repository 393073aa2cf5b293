/*
 * Robolectric tests for Utils, the helper that unwraps the two back ends' JSON response envelopes
 * and encodes tokens with encrypt2. The envelope tests pass a UTF-8 stream built by body and
 * expect either the Payload's JSON text or an exception whose message errorOf returns. Utils
 * itself is not shown, so these asserts only record the results the tests expect.
 */
package com.altefen.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * The Robolectric runner supplies a working android.util.Base64, which the encrypt2 test needs on
 * a plain JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    private static InputStream body(String json) {
        return new ByteArrayInputStream(json.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Returns the message of the exception the chosen parser throws; the test fails when nothing
     * is thrown.
     */
    private static String errorOf(boolean nibss, String json) {
        try {
            if (nibss)
                Utils.getNibssApiPayload(body(json));
            else
                Utils.getAltefenApiPayload(body(json));
        } catch (Exception e) {
            return e.getMessage();
        }
        fail("no error for " + json);
        return null;
    }

    @Test
    public void altefenEnvelope() throws Exception {
        assertEquals("{\"Id\":1}", Utils.getAltefenApiPayload(body("{\"ResponseCode\":0,\"Payload\":{\"Id\":1},\"ErrorDetails\":null}")));
        // A ResponseCode given as the string "0" also counts as success, and a null Payload is
        // expected to come back as null.
        assertNull(Utils.getAltefenApiPayload(body("{\"ResponseCode\":\"0\",\"Payload\":null}")));
        assertEquals("Insufficient funds", errorOf(false, "{\"ResponseCode\":1,\"Payload\":null,\"ErrorDetails\":\"Insufficient funds\"}"));
    }

    @Test
    public void nibssEnvelope() throws Exception {
        assertEquals("[{\"Code\":\"058\"}]", Utils.getNibssApiPayload(body("{\"Status\":200,\"Message\":\"OK\",\"Payload\":[{\"Code\":\"058\"}]}")));
        // Unlike the Altefen parser, a missing Payload is expected to give an empty string, here
        // with Status given as a string.
        assertEquals("", Utils.getNibssApiPayload(body("{\"Status\":\"200\",\"Message\":\"OK\"}")));
        assertEquals("The Login session for user jdoe has expired",
                errorOf(true, "{\"Status\":401,\"Message\":\"The Login session for user jdoe has expired\"}"));
    }

    @Test
    public void encrypt2KeepsEveryLetterOfTheAlphabet() {
        // the token's letters 7-10 and 20-23 and the date delta are substituted, then shifted by 13
        String encrypted = Utils.encrypt2("ABCDEFGHIJKLMNOPQRSTUVWXYZ", "Zz");
        assertEquals("PQRS\\befd~", new String(Base64.decode(encrypted, Base64.DEFAULT), StandardCharsets.UTF_8));
    }
}
