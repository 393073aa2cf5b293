/*
 * What the user reads on a screen of the tests: whether a view shows a text, and a tap on the row
 * of a list that shows one.
 */
package com.altefen.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.altefen.Host;

final class ScreenText {
    private ScreenText() {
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
