/*
 * A customer of the seeded stubs/ who signs in from the README's start as a user does, on a
 * device of his own that he leaves unregistered, and lands on the internet-banking dashboard.
 */
package com.altefen.activity;

import android.content.DialogInterface;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;
import com.altefen.Host;
import com.altefen.R;
import com.altefen.stubs.StubServer;

import org.robolectric.RuntimeEnvironment;

final class Customer {
    private Customer() {
    }

    static IbankDashboardActivity signIn(String username, String password) throws Exception {
        Host.boot();
        StubServer.reset();
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "device-of-" + username);
        Host.signIn(Host.startToLogin(null), username, password);
        Host.answer(DialogInterface.BUTTON_NEGATIVE);
        return (IbankDashboardActivity) Host.follow();
    }

    /** The user opens the drawer entry and lands on the screen it starts. */
    static IbankBaseDrawerActivity open(IbankBaseDrawerActivity screen, int item) throws Exception {
        ((NavigationView) screen.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(item, 0);
        Host.settle();
        return (IbankBaseDrawerActivity) Host.follow();
    }

    /** The user taps the row of a list that shows the given text. */
    static void tapRow(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (shows(row, text)) {
                list.performItemClick(row, i, i);
                Host.settle();
                return;
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    /** Whether the view or one of its children shows the given text. */
    static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text))
            return view.getVisibility() == View.VISIBLE;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                if (shows(((ViewGroup) view).getChildAt(i), text))
                    return true;
        return false;
    }
}
