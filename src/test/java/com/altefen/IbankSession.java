/*
 * The internet-banking tests' session: stubs/ put back at its seed, the app started to its login
 * screen, a customer signed in there and the dashboard reached, as a user goes. A drawer entry is
 * tapped as a user does, the SMS token is read off the customer's phone, and the accounts the
 * customer holds are asked of the server. The other hands on the screens are AgentSession's.
 */
package com.altefen;

import android.app.Activity;
import android.content.DialogInterface;
import android.provider.Settings;

import com.altefen.activity.IbankDashboardActivity;
import com.altefen.bean.CustomerAccountInfo;
import com.altefen.fragment.AltefenPref;
import com.altefen.rest.RestServiceClient;
import com.altefen.services.AltefenService;
import com.altefen.stubs.StubServer;
import com.google.android.material.navigation.NavigationView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.util.List;

import static org.robolectric.Shadows.shadowOf;

public final class IbankSession {

    private IbankSession() {
    }

    public static IbankDashboardActivity dashboard(String username, String password) throws Exception {
        Host.boot();
        StubServer.reset();
        Activity login = Host.startToLogin(null);
        Settings.Secure.putString(login.getContentResolver(), Settings.Secure.ANDROID_ID, "customer-phone");
        Host.signIn(login, username, password);
        Host.answer(DialogInterface.BUTTON_NEGATIVE); // this device is not registered now
        IbankDashboardActivity dashboard = (IbankDashboardActivity) next();
        Host.answer(DialogInterface.BUTTON_POSITIVE); // an error the dashboard shows, if any
        return dashboard;
    }

    /** The user taps an entry of the drawer; the screen it opened, or the same one. */
    public static Activity open(Activity screen, int itemId) throws ClassNotFoundException {
        ((NavigationView) screen.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(itemId, 0);
        Host.settle();
        Activity next = next();
        return next == null ? screen : next;
    }

    /** The app's screen started next, past the host's own such as the permission dialog; null when none. */
    public static Activity next() throws ClassNotFoundException {
        ShadowApplication started = shadowOf(RuntimeEnvironment.getApplication());
        while (started.peekNextStartedActivity() != null && started.peekNextStartedActivity().getComponent() == null)
            started.getNextStartedActivity();
        return Host.follow();
    }

    /** Whether the signed-in customer now holds an account of the offering, as the server says. */
    public static boolean holds(Activity screen, int offeringId) throws Exception {
        for (CustomerAccountInfo account : new AltefenService(new AltefenPref(screen), new RestServiceClient("test")).GetCustomerBasicInfo(null).getAccounts())
            if (account.getOfferingId() == offeringId)
                return true;
        return false;
    }

    /** The token in the last SMS the phone received. */
    public static String smsToken(String phone) {
        List<String> sms = StubServer.messagesTo(phone);
        return sms.get(sms.size() - 1).replaceAll("\\D", "");
    }
}
