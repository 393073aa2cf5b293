/*
 * PaystackService against stubs/: a BVN resolved with the configured key, and an unknown one.
 */
package com.altefen.services;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PaystackServiceTest {

    @Test
    public void aBvnIsResolvedAndAnUnknownOneIsNot() throws Exception {
        // The pref points the service at the stub's paystack path and key; comparing Gson's JSON
        // of the result checks status and message in one assertion.
        PaystackService paystack = new PaystackService(LocalBackEnds.pref(), LocalBackEnds.client());
        assertEquals("{\"status\":true,\"message\":\"BVN resolved\"}", new Gson().toJson(paystack.validateBvn("22212345678")));
        // An unknown BVN comes back with status false and a message rather than an exception.
        assertEquals("{\"status\":false,\"message\":\"BVN 1 was not found.\"}", new Gson().toJson(paystack.validateBvn("1")));
    }
}
