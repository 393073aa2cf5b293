/*
 * Test helper: starts stubs/ with the seed's state and gives an AltefenPref whose client settings
 * point the app's services at it, as settings.json and the start do for the app.
 */
package com.altefen.services;

import com.altefen.bean.ClientSetting;
import com.altefen.fragment.AltefenPref;
import com.altefen.rest.RestServiceClient;
import com.altefen.stubs.StubServer;
import com.altefen.tools.Common;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

public final class LocalBackEnds {
    private LocalBackEnds() {
    }

    public static AltefenPref pref() throws Exception {
        String base = StubServer.ensureStarted();
        StubServer.reset();
        Common.urlMagtipon = base + "/magtipon";
        Common.urlPaystack = base + "/paystack/";
        ClientSetting setting = new ClientSetting();
        setting.setApiURL(base + "/core");
        setting.setNibssClientApiURL(base + "/nibss");
        setting.setNyenweziServiceUrl(base + "/nyenwezi");
        setting.setMagtiponUsername("altefen");
        setting.setMagtiponPrimaryKey("mtp-primary-key");
        setting.setPaystackPublicKey("sk_local_paystack");
        setting.set_3LineGLAccountNumber("9000000011");
        AltefenPref pref = new AltefenPref(RuntimeEnvironment.getApplication());
        pref.setClientSetting(setting);
        return pref;
    }

    public static RestServiceClient client() {
        return new RestServiceClient("Android App 1.0");
    }

    /** The message of the exception that call throws. */
    public static String errorOf(Callable<?> call) {
        try {
            call.call();
        } catch (Exception e) {
            return e.getMessage();
        }
        throw new AssertionError("no error was raised");
    }
}
