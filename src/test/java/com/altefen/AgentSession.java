/*
 * The agent-banking tests' session. The app is started to its login screen; the agent then logs in
 * through the app's own AltefenService with the agent's login mode stored in AltefenPref, as the
 * login screen does in agent mode, and the bank's name is stored as that screen fetches it. A
 * customer logs in on the login screen itself and reaches the internet-banking dashboard. Then
 * AgentDashboardActivity is started. The helpers are a user's hands on the agent's screens.
 */
package com.altefen;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.altefen.activity.AgentDashboardActivity;
import com.altefen.fragment.AltefenPref;
import com.altefen.rest.RestServiceClient;
import com.altefen.services.AltefenService;
import com.altefen.tools.Common;
import com.altefen.tools.Utils;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public final class AgentSession {

    private AgentSession() {
    }

    public static AgentDashboardActivity agent() throws Exception {
        Host.boot();
        AltefenPref pref = new AltefenPref(Host.startToLogin(null));
        pref.setLoginMode(6);
        RestServiceClient rest = new RestServiceClient("Android App 1.0");
        new AltefenService(pref, rest).Login("agent1", "Agent#123", 1, 6, true);
        String url = pref.getClientSetting().getApiURL() + Common.urlBankName_Logo;
        pref.setBankName(new JSONObject(Utils.getAltefenApiPayload(rest.getCommon(url, "Altefen:" + pref.getSessionID()))).getString("name"));
        return dashboard();
    }

    public static AgentDashboardActivity customer() throws Exception {
        Host.boot();
        Activity login = Host.startToLogin(null);
        Settings.Secure.putString(login.getContentResolver(), Settings.Secure.ANDROID_ID, "agent-desk");
        Host.signIn(login, "jdoe", "Passw0rd!");
        Host.answer(DialogInterface.BUTTON_NEGATIVE); // this device is not registered now
        Host.follow();
        return dashboard();
    }

    private static AgentDashboardActivity dashboard() {
        AgentDashboardActivity dashboard = Robolectric.buildActivity(AgentDashboardActivity.class).setup().get();
        Host.settle();
        return dashboard;
    }

    /** The screen in the dashboard's frame. */
    public static Fragment screen(AgentDashboardActivity dashboard) {
        return dashboard.getSupportFragmentManager().findFragmentById(R.id.frame);
    }

    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        Host.settle();
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
        Host.settle();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The user taps the row at position of the list. */
    public static void tapRow(Activity activity, int listId, int position) {
        ListView list = activity.findViewById(listId);
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, list.getAdapter().getItemId(position));
        Host.settle();
    }

    /** The user answers the dialog now showing, whichever AlertDialog it is, with one of its buttons. */
    public static void answer(int button) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        Button choice = dialog instanceof AlertDialog ? ((AlertDialog) dialog).getButton(button)
                : ((android.app.AlertDialog) dialog).getButton(button);
        choice.performClick();
        Host.settle();
    }

    /** The message of the dialog now showing, "" when none shows. */
    public static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? "" : ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** The balance of an account as the server reports it now. */
    public static double balance(Activity activity, String accountNumber) throws Exception {
        return new AltefenService(new AltefenPref(activity), new RestServiceClient("test")).ValidateAccount(accountNumber).getAccountBalance();
    }
}
