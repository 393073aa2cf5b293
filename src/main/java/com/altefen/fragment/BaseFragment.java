/*
 * A base fragment that gives its subclasses shared UI helpers (a progress dialog, alerts, toasts,
 * the soft keyboard, button state and the title), plus backend plumbing: a REST client created on
 * demand, account-name parsing, session-expiry detection, an authorization header and a device
 * identifier. The nested AsyncTask classes are non-static inner classes. Each one does its network
 * work in doInBackground and then, back on the UI thread, uses the enclosing fragment's isAdded,
 * getActivity and showAlert. Each task gets its REST client and preference object through its
 * constructor and shares no mutable state with the fragment. The restClient field starts null, so
 * initRestClient must run before any subclass code reads it.
 */
package com.altefen.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.google.gson.reflect.TypeToken;
import com.altefen.Interface.OnTaskCompleted;
import com.altefen.R;
import com.altefen.activity.AgentDashboardActivity;
import com.altefen.activity.PrintingActivity;
import com.altefen.bean.BasicCustomerInfo;
import com.altefen.bean.Enum.PrinterTypes;
import com.altefen.bean.PINValidationResponse;
import com.altefen.bean.PrintBean;
import com.altefen.bean.TransactionBean;
import com.altefen.rest.RestServiceClient;
import com.altefen.services.PrintingService;
import com.altefen.services.AltefenService;
import com.altefen.tools.Common;
import com.altefen.tools.Utils;

import java.io.InputStream;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;

public class BaseFragment extends Fragment {
    /**
     * Holds only the dialog from the latest showDialog call, so a second call replaces the
     * reference and dismissDialog then reaches only the newer dialog.
     */
    ProgressDialog progressDialog;
    /**
     * Stays null until initRestClient runs; the inner tasks use the client passed to their
     * constructors, not this field.
     */
    public RestServiceClient restClient = null;
    /**
     * One generator per fragment instance, so numbers are kept from repeating only within this
     * fragment.
     */
    public RandomGenerator randomGenerator = new RandomGenerator();

    /**
     * Builds a user agent of the form "Android App <version>" from what Utils.getAppVersion
     * returns; getActivity supplies the context, so the fragment must be attached.
     */
    public void initRestClient() {
        String userAgent = String.format("Android App %s", Utils.getAppVersion(getActivity()));
        restClient = new RestServiceClient(userAgent);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Resolves both resource IDs with getString before delegating, which also needs an attached
     * fragment.
     */
    public void showDialog(int titleResId, int messageResId) {
        showDialog(getString(titleResId), getString(messageResId));
    }

    /**
     * Shows an indeterminate dialog that Back cannot dismiss, so it stays up until dismissDialog
     * is called.
     */
    public void showDialog(String title, String message) {
        progressDialog = ProgressDialog.show(getActivity(), title, message, true);
        progressDialog.setCancelable(false);
    }

    /**
     * A modal alert whose single OK button only closes it; setCancelable(false) keeps Back and
     * outside touches from dismissing it.
     */
    public void showAlert(Context context, String title, String detail) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(detail)
                .setPositiveButton(R.string.label_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .setCancelable(false)
                .show();
    }

    public void dismissDialog() {
        // The null and isShowing checks make this a no-op when no dialog was shown or it is
        // already closed, so repeat calls do nothing.
        if(progressDialog!=null && progressDialog.isShowing()){
            progressDialog.cancel();
            progressDialog.hide();
        }
    }

    public void showLongToast(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
    }

    public void showToast(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    public void showToast(int stringID) {
        Toast.makeText(getActivity(), getString(stringID), Toast.LENGTH_SHORT).show();
    }

    public void hideSoftKeyboard() {
        // With no focused view there is no window token to hide the keyboard from, so the method
        // does nothing.
        if (getActivity().getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(
                    getActivity().getCurrentFocus().getWindowToken(), 0
            );
        }
    }

    /**
     * Hands out four-digit numbers from 1000 to 9999 and avoids repeating any value issued since
     * its history was last cleared.
     */
    public class RandomGenerator {

        /**
         * Numbers issued since the last reset; contains scans the list linearly, which stays cheap
         * at about fifty entries.
         */
        List<Integer> ints = new ArrayList();
        /**
         * The history is cleared once it holds more than 50 entries, so up to 51 distinct values
         * come out before a repeat can happen.
         */
        int size = 50;
        Random random;

        RandomGenerator() {
            ints.clear();
            random = new SecureRandom();
        }

        public int generate() {

            // The check runs before drawing. The 52nd call finds 51 entries and clears them, so
            // its value may match any earlier one.
            if (ints.size() > size) {
                ints.clear();
            }
            // four-digit number not handed out since the last reset
            int nextInt = random.nextInt(10000);
            // Rejection sampling: nextInt(10000) yields 0 to 9999, and any draw below 1000 or
            // already in the history is drawn again. With at most 51 of the 9000 valid values
            // taken, most calls finish after one or two draws.
            while (nextInt < 1000 || ints.contains(nextInt))
                nextInt = random.nextInt(10000);
            ints.add(nextInt);
            return nextInt;
        }
    }

    /**
     * Reads the whole stream as a JSON envelope with a Payload or ErrorDetails field. Payload is a
     * JSON string that is parsed a second time. Returns null when Payload has no AccountName or
     * when neither field is present.
     */
    public String handleAccountName(InputStream response) throws Exception {
        String result = Utils.convertStreamToString(response);
        Log.i("Result  ", result);
        // try parse the string to a JSON object
        JSONObject jObj = new JSONObject(result);
        String accountName = null;

        // Payload wins. ErrorDetails is read only when Payload is absent or null, so a response
        // with both fields still returns the name.
        if (!jObj.isNull("Payload") && jObj.getString("Payload") != null) {
            String payload = jObj.getString("Payload");
            JSONObject jObjPayload = new JSONObject(payload);
            if (!jObjPayload.isNull("AccountName") && jObjPayload.getString("AccountName") != null) {
                accountName = jObjPayload.getString("AccountName");

                // Cuts a bracketed suffix: "JOHN DOE [SAVINGS]" becomes "JOHN DOE " with its
                // trailing space. The test is > 0, so a name that starts with '[' is returned
                // unchanged.
                if (accountName.indexOf('[') > 0) {
                    accountName = accountName.split("\\[")[0];
                }
            }

        } else if (!jObj.isNull("ErrorDetails") && jObj.getString("ErrorDetails") != null) {
            // The server's message becomes the exception text, so callers can show it to the user
            // directly.
            String errorDetails = jObj.getString("ErrorDetails");
            throw new Exception(errorDetails);
        }
        return accountName;
    }

    /**
     * Relies on the server's error text containing this exact, case-sensitive phrase. On a match
     * the expiry dialog is already shown, so a true result means the user has been told.
     */
    public boolean IsSessionExpired(String errorDetails) {
        if (errorDetails != null && !errorDetails.isEmpty() && errorDetails.contains("The Login session for user")) {
            SessionExpired(errorDetails);
            return true;
        }
        return false;
    }


    /**
     * Skipped while the activity is finishing. OK closes the dialog and finishes the hosting
     * activity, so the user leaves the current screen to log in again.
     */
    public void SessionExpired(String errorDetails) {
        if (!getActivity().isFinishing()) {
            new android.app.AlertDialog.Builder(getActivity())
                    .setTitle("Session Expired")
                    .setMessage("Your session has expired, please Login to continue.")
                    .setPositiveButton(R.string.label_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            getActivity().finish();
                        }
                    })
                    .show();
        }
    }

    /**
     * The header is a fixed scheme prefix, the configured username, a colon, then
     * Utils.base64Sha512 of the timestamp joined directly with the primary key. The server can
     * only recompute the hash if it receives the same timestamp string.
     */
    public String getAuthorization(String timestamp, AltefenPref altefenPref) {
        String hash = Utils.base64Sha512(timestamp + altefenPref.getClientSetting().getMagtiponPrimaryKey());
        String prefix = "magtipon ";
        String authorization = prefix + altefenPref.getClientSetting().getMagtiponUsername() + ":";
        authorization += hash;
        return authorization;
    }

    /**
     * Returns "" when READ_PHONE_STATE is not granted or when any exception is caught. Otherwise
     * it returns an identifier chosen by API level.
     */
    public String GetIMEI() {
        String deviceId = "";
        Context context = getContext();
        try {
            TelephonyManager telephonyManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
            if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                // From Android 10 (Q) the telephony device ID is limited to privileged apps, so
                // ANDROID_ID is used there. Older versions try the telephony ID first and fall
                // back to ANDROID_ID when it is null.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                } else {
                    final TelephonyManager mTelephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    if (mTelephony.getDeviceId() != null) {
                        deviceId = mTelephony.getDeviceId();
                    } else {
                        deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                    }
                }

            }
        } catch (Exception exp) {
            Log.i("GetIMEI: ", exp.getMessage());
            return "";
        }
        return deviceId;
    }

    /**
     * Disabled buttons drop to 30% opacity, so the dimming always matches the enabled flag.
     */
    public void toggleButtonState(Button button, boolean enabled) {
        if (enabled) {
            button.setAlpha(1);
            button.setEnabled(true);
        } else {
            button.setAlpha(.3f);
            button.setEnabled(false);

        }
    }

    /**
     * Below Marshmallow the activity is cast to AgentDashboardActivity, so on those devices the
     * fragment must be hosted there or the cast throws ClassCastException.
     */
    public void changeTitle(int titleId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getActivity().setTitle(titleId);
        } else {
            ((AgentDashboardActivity) getActivity()).getSupportActionBar().setTitle(titleId);
        }
    }

    /**
     * Posts an email request as JSON. It counts as sent once the API envelope parses without an
     * error, and the listener hears the result only while the fragment is still attached.
     */
    public class EmailNotification extends AsyncTask<String, Void, Boolean> {
        RestServiceClient restClient = null;
        String errorDetails = "";
        private OnTaskCompleted _listener;
        String SessionId;
        String FromEmail;
        String FromName;
        String Recipients;
        String Subject;
        String Body;
        boolean IsBodyHtml;
        boolean validResponse = false;
        AltefenPref altefenPref;

        public EmailNotification(OnTaskCompleted listener,
                           RestServiceClient restClient, AltefenPref altefenPref, String fromEmail, String fromName, String recipients, String subject, String body, boolean isBodyHtml) {
            _listener = listener;
            this.restClient = restClient;
            // The session ID is captured when the task is built, so a session renewed later is not
            // seen by this task.
            SessionId = altefenPref.getSessionID();
            FromEmail = fromEmail;
            FromName = fromName;
            Recipients = recipients;
            Subject = subject;
            Body = body;
            IsBodyHtml = isBodyHtml;
            this.altefenPref = altefenPref;
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Boolean doInBackground(String... arg0) {
            try {

                // The authorization value is a fixed scheme, a colon, then the captured session
                // ID.
                String authorization = "Altefen:" + SessionId;
                String url = altefenPref.getClientSetting().getApiURL() + com.altefen.tools.Common.urlEmail;
                JSONObject jObj = new JSONObject();
                jObj.put("FromEmail", FromEmail);
                jObj.put("FromName", FromName);
                jObj.put("Recipients", Recipients);
                jObj.put("Subject", Subject);
                jObj.put("Body", Body);
                jObj.put("IsBodyHtml", IsBodyHtml);
                String params = jObj.toString();
                Log.i("Loan Email Call", "doInBackground: " + params);

                InputStream response = restClient.postBinaryToken(url, params, authorization);

                // throws when the API reports an error
                Utils.getAltefenApiPayload(response);
                // The payload content is discarded; getting past the envelope check is the only
                // sign of success.
                return true;


            } catch (Exception e) {
                e.printStackTrace();
                // Kept so onPostExecute can append it to the failure message after a blank line.
                errorDetails = e.getMessage();
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // If the fragment detached while the request ran, neither the listener nor the dialog
            // is invoked, so the caller gets no callback at all.
            if (isAdded()) {
                _listener.onEmailTaskCompleted(result);
                if (!result) {
                    new AlertDialog.Builder(getActivity())
                            .setTitle(getString(R.string.label_error))
                            .setMessage("Unable to send Email!\n\n" + errorDetails)
                            .setPositiveButton(R.string.label_ok,
                                    (dialog1, which) -> dialog1.cancel())
                            .show();
                }
            }
        }
    }

    /**
     * The SMS version of the email task: same envelope check and session header, with a body of
     * only PhoneNumber and Message.
     */
    public class SMSNotification extends AsyncTask<String, Void, Boolean> {
        RestServiceClient restClient = null;
        String errorDetails = "";
        private OnTaskCompleted _listener;
        String SessionId;
        String phoneNumber;
        String message;
        boolean validResponse = false;
        AltefenPref altefenPref;

        public SMSNotification(OnTaskCompleted listener,
                           RestServiceClient restClient, AltefenPref altefenPref, String phoneNumber, String message) {
            _listener = listener;
            this.restClient = restClient;
            // Like the email task, the session ID is fixed at construction time.
            SessionId = altefenPref.getSessionID();

            this.phoneNumber = phoneNumber;
            this.message = message;
            this.altefenPref = altefenPref;
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Boolean doInBackground(String... arg0) {
            try {

                String authorization = "Altefen:" + SessionId;
                String url = altefenPref.getClientSetting().getApiURL() + com.altefen.tools.Common.urlSMS;
                // arrange parameters
                JSONObject jObj = new JSONObject();
                jObj.put("PhoneNumber", phoneNumber);
                jObj.put("Message", message);

                String params = jObj.toString();

                InputStream response = restClient.postBinaryToken(url, params, authorization);

                // throws when the API reports an error
                Utils.getAltefenApiPayload(response);
                return true;


            } catch (Exception e) {
                e.printStackTrace();
                errorDetails = e.getMessage();
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (isAdded()) {
                // The listener is told first, so it sees the result whether or not the error
                // dialog follows.
                _listener.onSMSTaskCompleted(result);
                if (!result) {
                    new AlertDialog.Builder(getActivity())
                            .setTitle(getString(R.string.label_error))
                            .setMessage("Unable to send SMS!\n\n" + errorDetails)
                            .setPositiveButton(R.string.label_ok,
                                    (dialog1, which) -> dialog1.cancel())
                            .show();
                }
            }
        }
    }

    /**
     * Requests a reversal by appending the transaction ID to the URL path, so ID 42 gives base URL
     * + reversal path + "42", with no body. A failed reversal is logged and, while the fragment is
     * attached, shown to the user.
     */
    public class ReverseTransaction extends AsyncTask<String, Void, Boolean> {
        RestServiceClient restClient = null;
        String errorDetails = "";
        String SessionId;
        AltefenPref altefenPref;
        int transactionId;

        public ReverseTransaction(RestServiceClient restClient, AltefenPref altefenPref, int transactionId) {

            this.restClient = restClient;
            SessionId = altefenPref.getSessionID();
            this.altefenPref = altefenPref;
            this.transactionId = transactionId;
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Boolean doInBackground(String... arg0) {
            try {
                // The ID is logged before the call so a failed reversal can still be traced to its
                // transaction.
                Log.i("Reversing Transaction", "transactionId:" + transactionId);
                String authorization = "Altefen:" + SessionId;


                String url = altefenPref.getClientSetting().getApiURL() + Common.urlElectFundReversal + transactionId;


                InputStream response = restClient.postBinaryToken(url, authorization);
                String result = Utils.convertStreamToString(response);
                // try parse the string to a JSON object
                JSONObject jObj = new JSONObject(result);
                if (!jObj.isNull("Payload") && jObj.getString("Payload") != null)
                    jObj.getString("Payload");
                // ErrorDetails is checked on its own, unlike in handleAccountName, so an error
                // field fails the reversal even when a payload is present.
                if (!jObj.isNull("ErrorDetails") && jObj.getString("ErrorDetails") != null) {
                    String errorDetails = jObj.getString("ErrorDetails");
                    throw new Exception(errorDetails);
                }
                return true;


            } catch (Exception e) {
                e.printStackTrace();
                errorDetails = e.getMessage();
                Log.i("Reversing Trans Failed:", e.getMessage());
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (!result && isAdded())
                showAlert(getActivity(), getString(R.string.label_error), "Unable to reverse the transaction!\n\n" + errorDetails);
        }
    }

    /**
     * Loads a transaction, then the customer behind its target account, and opens PrintingActivity
     * with a print document that defaults to a Bluetooth printer.
     */
    public class PrintTransaction extends AsyncTask<String, Void, Boolean> {
        TransactionBean transactionBean;
        int transactionId = 0;
        BasicCustomerInfo customerInfo;
        ProgressDialog progress;
        String errorDetails = "";
        RestServiceClient restClient;
        AltefenPref altefenPref;
        // The activity the task starts from: the form that started it may be replaced before it ends.
        Activity activity;

        public PrintTransaction(RestServiceClient restClient,
                                AltefenPref altefenPref, int transactionId) {
            this.transactionId = transactionId;
            this.restClient = restClient;
            this.altefenPref = altefenPref;
        }

        @Override
        protected void onPreExecute() {

            // Created on the UI thread in onPreExecute; onPostExecute closes it before taking
            // either branch.
            activity = getActivity();
            progress = new ProgressDialog(activity);
            progress.setMessage("Please wait...");
            progress.setCancelable(false);
            progress.show();

        }

        @Override
        protected Boolean doInBackground(String... arg0) {
            try {
                AltefenService service = new AltefenService(altefenPref, restClient);
                transactionBean = service.GetTransaction(transactionId);

                // The customer lookup needs the target account number, so a transaction without a
                // target account is reported with this text instead of failing later.
                if (transactionBean.getTargetAccount() == null) {
                    throw new Exception("Cannot print receipt for this transaction.\r\nTarget account is null!");
                }

                customerInfo = service.GetCustomerBasicInfo(transactionBean.getTargetAccount().getAccountNumber());

                return true;
            } catch (Exception err) {
                // The exception message becomes the body of the failure alert.
                errorDetails = err.getMessage();
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Nothing is shown once the user has left the activity.
            if (activity.isFinishing() || activity.isDestroyed()) return;
            if (progress.isShowing()) {
                progress.dismiss();
            }

            if (result) {

                // The document is built from the bank name, the transaction and the customer info,
                // then the customer-care line is added as its footer.
                PrintBean printBean = new PrintingService(altefenPref.getBankName()).buildPrintDocument(transactionBean, customerInfo);
                printBean.setFooter("Customer Care - " + altefenPref.getClientSetting().getCustomerCareLine());
                Intent intentPrint = new Intent(activity, PrintingActivity.class);
                // The printer type travels as the enum's name string next to the print model under
                // the "model" key.
                intentPrint.putExtra("defaultPrinterType", PrinterTypes.Bluetooth.name());
                intentPrint.putExtra("model", printBean);
                activity.startActivity(intentPrint);
            } else {
                // Passes a null title, so the alert shows only the error text.
                showAlert(activity, null, errorDetails);
            }
        }
    }

    /**
     * Checks a customer's PIN with a GET to the client setting's second API base URL and reports
     * the verdict through the listener.
     */
    public class ValidateTransactionPIN extends AsyncTask<String, Void, Boolean> {

        RestServiceClient restClient = null;
        String errorDetails = "";
        private OnTaskCompleted _listener;
        String SessionId;

        String pin;
        int customerId;
        PINValidationResponse response;
        AltefenPref altefenPref;
        public ValidateTransactionPIN(OnTaskCompleted listener,
                                      RestServiceClient restClient, AltefenPref altefenPref, int customerId, String pin) {
            _listener = listener;
            this.restClient = restClient;
            SessionId = altefenPref.getSessionID();
            this.pin = pin;
            this.customerId = customerId;
            this.altefenPref = altefenPref;
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Boolean doInBackground(String... arg0) {
            try {

                String authorization = "Altefen:" + SessionId;
                // String.format fills the template with customerId first and pin second, so the
                // placeholders in Common.urlPINValidate must follow that order.
                String url = altefenPref.getClientSetting().getNibssClientApiURL() + String.format(com.altefen.tools.Common.urlPINValidate,customerId, pin);

                InputStream result = restClient.getCommon(url, authorization);

                // The payload string from Utils.getNibssApiPayload is deserialized with Gson
                // through the TypeToken into a PINValidationResponse.
                String payload = Utils.getNibssApiPayload(result);
                // try parse the string to a JSON object

                response = Utils.getApiJsonObject(payload, new TypeToken<PINValidationResponse>() {
                }.getType());

                return true;
            } catch (Exception e) {
                e.printStackTrace();
                errorDetails = e.getMessage();
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            if (isAdded()) {

                // Success forwards the server's IsValid verdict with a null error. Failure sends
                // false with the exception message, so the listener can tell a wrong PIN (false,
                // null) from a failed call (false, message).
                if(success) {
                    _listener.onPINValidateTaskCompleted(response.IsValid(), null);
                }else {
                    _listener.onPINValidateTaskCompleted(false, errorDetails);
                }
            }
        }
    }


}
