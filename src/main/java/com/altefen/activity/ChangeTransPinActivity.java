/*
 * Lets a customer change the transaction PIN. Opened with the extras "customerId" and
 * "isTemporaryPin": a temporary PIN first shows a notice section whose button switches to the form.
 * save checks the form locally, then an AsyncTask sends the old and new PIN in the URL of a PUT
 * request to the NIBSS client API while a progress dialog is shown. Success records that the
 * customer has a PIN that is no longer temporary and closes the screen with RESULT_OK, as cancel
 * does. A failure shows the error and keeps the form open.
 */
package com.altefen.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.altefen.R;
import com.altefen.fragment.AltefenPref;
import com.altefen.rest.RestServiceClient;
import com.altefen.tools.Common;
import com.altefen.tools.Utils;

/**
 * The layout's views are bound by ButterKnife and its three click handlers drive the screen.
 * Switch reveals the form, cancel closes it, and save validates and starts the nested
 * UpdateTransactionPin task. That task is an inner class, so it reads the activity's restClient,
 * altefenPref, customerId and the one progressDialog directly. onCreate has to build the
 * preferences, the client and the dialog before any click can reach save, and it must bind views
 * after setContentView.
 */
public class ChangeTransPinActivity extends AppCompatActivity {

    private RestServiceClient restClient;
    private AltefenPref altefenPref;
    ProgressDialog progressDialog;

    @BindView(R.id.ll_form_section)
    LinearLayout ll_form_section;
    @BindView(R.id.ll_default_section)
    LinearLayout ll_default_section;
    @BindView(R.id.bt_switch_default_section)
    Button bt_switch_default_section;
    @BindView(R.id.et_old_pin)
    EditText et_old_pin;
    @BindView(R.id.et_new_pin)
    EditText et_new_pin;
    @BindView(R.id.et_confirm_new_pin)
    EditText et_confirm_new_pin;
    @BindView(R.id.bt_save)
    Button bt_save;
    @BindView(R.id.bt_cancel)
    Button bt_cancel;

    /**
     * Kept so the nested task's failure dialog is built on this activity.
     */
    Context context;
    private int customerId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;

        altefenPref = new AltefenPref(this);

        // The app's version string is appended, so every request from this screen names the
        // running release in its user agent.
        String userAgent = String.format("Android App %s", Utils.getAppVersion(ChangeTransPinActivity.this));
        restClient = new RestServiceClient(userAgent);

        setContentView(R.layout.activity_change_trans_pin);

        // ButterKnife looks the ids up in the layout just set; before this call every @BindView
        // field is null.
        ButterKnife.bind(this);

        // The launching intent must carry extras, or getExtras() returns null and this line
        // throws; a missing customerId falls back to 0, which is then sent in the URL.
        customerId = getIntent().getExtras().getInt("customerId", 0);

        // A temporary PIN is announced first; otherwise the form shows straight away.
        boolean isTemporaryPin = getIntent().getExtras().getBoolean("isTemporaryPin", false);
        ll_default_section.setVisibility(isTemporaryPin ? View.VISIBLE : View.GONE);
        ll_form_section.setVisibility(isTemporaryPin ? View.GONE : View.VISIBLE);

        // One dialog serves every save attempt; making it non-cancelable keeps the user from
        // dismissing it while the request runs.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
    }

    @OnClick(R.id.bt_switch_default_section)
    public void switch_view() {
        ll_default_section.setVisibility(View.GONE);
        ll_form_section.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.bt_cancel)
    public void cancel() {
        // The caller gets the same result code here as after a successful change.
        setResult(RESULT_OK);
        finish();
    }

    @OnClick(R.id.bt_save)
    public void save() {
        String oldPin = Utils.getText(et_old_pin);
        String newPin = Utils.getText(et_new_pin);
        String confirmPin = Utils.getText(et_confirm_new_pin);

        // The checks stop at the first failure, so one tap flags one field; an empty old PIN with
        // a mismatched confirmation only marks the old PIN. Length and format are left to the
        // server.
        if (oldPin.isEmpty())
            et_old_pin.setError("Old PIN is required");
        else if (newPin.isEmpty())
            et_new_pin.setError("New PIN is required");
        else if (!newPin.equals(confirmPin))
            et_confirm_new_pin.setError("Confirm PIN does not match");
        else {
            // The keyboard is closed before the progress dialog appears over the form.
            hideSoftKeyboard();
            new UpdateTransactionPin(oldPin, newPin).execute();
        }
    }

    /**
     * Does nothing when no view has focus, since the window token comes from the focused view.
     */
    public void hideSoftKeyboard() {
        if (getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * The execute() arguments are unused; both PINs arrive through the constructor instead.
     */
    private class UpdateTransactionPin extends AsyncTask<String, Void, Boolean> {
        String errorMessage = null;
        String oldPin;
        String newPin;

        public UpdateTransactionPin(String oldPin, String newPin) {
            this.oldPin = oldPin;
            this.newPin = newPin;
        }

        @Override
        protected Boolean doInBackground(String... objects) {
            try {
                // The session header value is "Altefen:" followed by the stored session id.
                String sid = String.format("Altefen:%s", altefenPref.getSessionID());
                // The base URL from the client settings is joined to
                // Common.urlUpdateTransactionPin, filled with the customer id, old PIN and new PIN
                // in that order, so the pattern's placeholders must take an int and two strings.
                String url = altefenPref.getClientSetting().getNibssClientApiURL() + String.format(Common.urlUpdateTransactionPin, customerId, oldPin, newPin);

                // The payload is discarded: only an exception counts as failure, and any call that
                // returns normally is treated as success.
                Utils.getNibssApiPayload(restClient.putBinary(url, sid, false));

            } catch (Exception e) {
                e.printStackTrace();
                // The exception's message becomes the dialog text, so a message-less exception
                // gives a dialog with only a title.
                errorMessage = e.getMessage();
                return false;
            }
            return true;
        }

        @Override
        protected void onPreExecute() {
            progressDialog.setMessage("Processing");
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(Boolean result) {

            if (progressDialog.isShowing()) {
                // hide() leaves the dialog object in place so the next attempt can show it again.
                progressDialog.hide();
            }

            if (!result) {

                // Only the OK button closes this dialog; the form stays open with its entries so
                // the user can retry.
                new AlertDialog.Builder(context).setTitle("Change PIN Failed!")
                        .setMessage(errorMessage)
                        .setPositiveButton(R.string.label_ok, (dialog, id) -> dialog.cancel()).setCancelable(false).show();

            } else {

                // Both flags change together so later checks see a PIN that is set and permanent
                // before the caller resumes.
                altefenPref.setCustomerHasPin(true);
                altefenPref.setCustomerHasTemporyPin(false);
                setResult(RESULT_OK);
                finish();
            }
        }
    }
}
