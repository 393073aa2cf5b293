/*
 * Runs a transfer from the customer's account to another account at the same institution, using
 * two panels: a form and a summary. Typing ten or more characters into the destination field
 * starts a background name lookup, and its result decides whether Continue is enabled. Continue
 * copies the form into the summary and, in token mode, texts a freshly generated token. Submit
 * either checks that token against the stored one or, in PIN mode, runs a PIN validation task
 * whose callback starts the posting task. Posting debits the source, then credits the destination,
 * and reverses the debit if the credit fails; success offers a receipt before navigating back.
 */
package com.altefen.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.altefen.Interface.OnTaskCompleted;
import com.altefen.R;
import com.altefen.activity.IbankDashboardActivity;
import com.altefen.activity.ReceiptViewerActivity;
import com.altefen.bean.Enum.TransactionReceiptType;
import com.altefen.bean.AltefenApiResponse;
import com.altefen.bean.TransactionReceiptBean;
import com.altefen.controls.CurrencyEditText;
import com.altefen.services.AltefenService;
import com.altefen.tools.Common;
import com.altefen.tools.Utils;

import java.util.Calendar;

import org.json.JSONObject;

/**
 * Receives the SMS and PIN-validation task callbacks through OnTaskCompleted, so both tasks are
 * started with this fragment as their listener.
 */
public class TransferOtherCustomerFragment extends BaseFragment implements OnTaskCompleted {

    private EditText et_bank_account_number;
    private CurrencyEditText et_amount;
    private EditText et_narration;
    private EditText et_pin;
    private Button bt_cancel;
    private Button bt_continue;
    ProgressBar acctNameSearchProgress;
    private TextView tv_name_label;
    private EditText et_transaction_pin;
    /**
     * One non-cancelable dialog shared by showLoader and hideLoader; Cancel checks whether it is
     * showing to block leaving mid-operation.
     */
    ProgressDialog progressDialog;
    private String fromAccountName;
    private String fromAccountNumber;
    /**
     * Narration captured when Continue is pressed; reused as the posting comment and on the
     * receipt.
     */
    private String comments;

    private EditText et_token;
    private EditText et_sum_from_account_name;
    private EditText et_sum_amount;
    private EditText et_sum_from_account_number;
    private EditText et_sum_write_narration;
    private EditText et_sum_to_account_name;
    private EditText et_sum_to_account_number;
    private TextView tv_token_send_status;
    private RelativeLayout rl_other_customer_summary;
    private RelativeLayout rl_other_customer_form;
    private Button bt_submit;
    private ImageButton bt_refresh_token;
    private LinearLayout rl_token;
    private LinearLayout rl_pin;
    /**
     * Set by the refresh button so onSMSTaskCompleted can tell a resend from the first send and
     * show the "Token resent." alert.
     */
    boolean isSMSResend = false;
    private AltefenPref altefenPref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.transfer_other_customer_fragment, container, false);
        altefenPref = new AltefenPref(getActivity());
        initRestClient();
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setCancelable(false);

        acctNameSearchProgress = (ProgressBar) view.findViewById(R.id.acctNameSearchProgress);

        tv_token_send_status = view.findViewById(R.id.tv_token_send_status);
        rl_token = view.findViewById(R.id.rl_token);
        rl_pin = view.findViewById(R.id.rl_pin);
        bt_refresh_token = view.findViewById(R.id.bt_refresh_token);
        et_token = view.findViewById(R.id.et_token);
        et_sum_from_account_name = view.findViewById(R.id.et_sum_from_account_name);
        et_sum_amount = view.findViewById(R.id.et_sum_amount);
        et_sum_from_account_number = view.findViewById(R.id.et_sum_from_account_number);
        et_sum_write_narration = view.findViewById(R.id.et_sum_write_narration);
        et_sum_to_account_name = view.findViewById(R.id.et_sum_to_account_name);
        et_sum_to_account_number = view.findViewById(R.id.et_sum_to_account_number);
        rl_other_customer_summary = view.findViewById(R.id.rl_other_customer_summary);
        rl_other_customer_form = view.findViewById(R.id.rl_other_customer_form);
        bt_submit = view.findViewById(R.id.bt_submit);
        bt_cancel = view.findViewById(R.id.bt_cancel);
        bt_continue = view.findViewById(R.id.bt_continue);
        // Starts disabled; only a successful lookup that returns a name enables it.
        bt_continue.setEnabled(false);

        et_pin = view.findViewById(R.id.et_pin);
        et_amount = view.findViewById(R.id.et_amount);
        et_narration = view.findViewById(R.id.et_narration);
        tv_name_label = view.findViewById(R.id.tv_name_label);
        et_bank_account_number = view.findViewById(R.id.et_bank_account_number);
        et_transaction_pin = view.findViewById(R.id.et_transaction_pin);

        // Without arguments the source number and name stay null, so the summary and receipt show
        // no source account.
        if (getArguments() != null) {
            fromAccountNumber = getArguments().getString("AccountNumber");
            fromAccountName = getArguments().getString("AccountName");
        }

        bt_continue.setOnClickListener(v -> {
            // An amount of zero or less leaves the form on screen with no message.
            if (et_amount.getCleanDoubleValue() > 0) {
                // A new token is generated and stored each time Continue is pressed in token mode,
                // replacing any earlier one.
                if (!altefenPref.getUseNipPIN()) {
                    GenerateAndSendToken();
                }
                rl_other_customer_form.setVisibility(View.GONE);
                rl_other_customer_summary.setVisibility(View.VISIBLE);

                et_sum_from_account_name.setText(fromAccountName);
                et_sum_from_account_number.setText(fromAccountNumber);
                et_sum_to_account_number.setText(et_bank_account_number.getText().toString());
                et_sum_amount.setText(et_amount.getText().toString());
                // The destination name comes from the lookup label, so it reflects the last
                // completed lookup.
                et_sum_to_account_name.setText(tv_name_label.getText().toString());
                comments = et_narration.getText().toString();
                et_sum_write_narration.setText(comments);
            }

        });

        //Handle PIN/Token screens
        if (altefenPref.getUseNipPIN()) {
            // No PIN set shows one warning; a temporary PIN shows the other. In both cases the PIN
            // block is still shown.
            if (!altefenPref.getCustomerHasPin()) {
                TextView tv_pin_warning = view.findViewById(R.id.tv_pin_warning);
                tv_pin_warning.setVisibility(View.VISIBLE);
            } else {
                if (altefenPref.getCustomerHasTemporyPin()) {
                    TextView tv_temp_pin_warning = view.findViewById(R.id.tv_temp_pin_warning);
                    tv_temp_pin_warning.setVisibility(View.VISIBLE);
                }
            }
            rl_token.setVisibility(View.GONE);
            rl_pin.setVisibility(View.VISIBLE);
        } else {
            rl_pin.setVisibility(View.GONE);
            rl_token.setVisibility(View.VISIBLE);
        }

        // Manual resend; the button stays disabled until onSMSTaskCompleted re-enables it.
        bt_refresh_token.setOnClickListener(v -> {
            isSMSResend = true;
            GenerateAndSendToken();
        });

        bt_submit.setOnClickListener(v -> {
            if (!altefenPref.getUseNipPIN()) {
                // The entered token is compared with the one stored by GenerateAndSendToken; an
                // empty field and a mismatch give the same alert.
                if ((et_token.getText() != null) && (!et_token.getText().toString().isEmpty())) {
                    if (Integer.parseInt(et_token.getText().toString()) != altefenPref.getCurrentToken()) {
                        showAlert(getActivity(), "Invalid Token",
                                "The token you entered is invalid. Please confirm it and try again.");
                    } else {
                        CheckAndPostTransaction();
                    }
                } else {
                    showAlert(getActivity(), "Invalid Token",
                            "The token you entered is invalid. Please confirm it and try again.");
                }
            } else {
                // In PIN mode a temporary PIN blocks submission silently; the warning label shown
                // in onCreateView is the only cue.
                if(!altefenPref.getCustomerHasTemporyPin()){
                    CheckAndPostTransaction();
                }
            }
        });

        bt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored while the loader is up, so the user cannot leave while validation or
                // posting is in progress.
                if ((!progressDialog.isShowing())) {
                    returnToMainFragment();
                }
            }
        });
        // The refresh button starts enabled; GenerateAndSendToken disables it during each send.
        setTokenRefreshButton(true);
        et_bank_account_number.addTextChangedListener(new MyTextWatcher());
        return view;
    }

    /**
     * Does nothing without internet or with an empty destination field. Otherwise it asks for
     * confirmation. In PIN mode it shows the loader and runs ValidateTransactionPIN with the
     * customer ID and the PIN read at Submit time; onPINValidateTaskCompleted then starts
     * PostTransaction. In token mode, which was already checked in the Submit handler, it posts
     * directly.
     */
    private void CheckAndPostTransaction() {
        if (Utils.haveInternet(getActivity())) {
            String customerPIN = Utils.getText(et_transaction_pin);
            if (Utils.hasValue(et_bank_account_number)) {
                new AlertDialog.Builder(getActivity())
                        .setTitle("Confirm Transaction")
                        .setMessage("Are you sure you want to continue?")
                        .setPositiveButton(android.R.string.yes, (dialog, which) -> {
                            if (altefenPref.getUseNipPIN()) {
                                showLoader(getString(R.string.label_processing));
                                new ValidateTransactionPIN(TransferOtherCustomerFragment.this, restClient, altefenPref, altefenPref.getBasicCustomerInfo().getCustomerId(), customerPIN).execute();
                            } else {
                                new PostTransaction().execute();
                            }
                        })
                        .setNegativeButton(android.R.string.no, (dialog, which) -> {
                            // do nothing
                        })
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();
            }
        }
    }

    @Override
    public void onSMSTaskCompleted(Boolean isCompleted) {
        // The refresh button is re-enabled on success and failure alike; the sent-status label is
        // shown only on success.
        this.setTokenRefreshButton(true);
        if (isCompleted) {
            if (isSMSResend) {
                showAlert(getActivity(), "Alert", "Token resent.");
            }
            tv_token_send_status.setVisibility(View.VISIBLE);
        } else {
            tv_token_send_status.setVisibility(View.GONE);
        }

    }

    @Override
    public void onPINValidateTaskCompleted(Boolean successful, String errorMessage) {
        // Skipped once the fragment is detached, since the loader, getString and dialogs need an
        // attached activity.
        if (isAdded()) {
            hideLoader();
            if (successful) {
                new PostTransaction().execute();
            } else {
                // Falls back to a fixed message when the validator gives no text.
                if (Utils.isNullOrEmpty(errorMessage)) {
                    showAlert(getActivity(), getString(R.string.label_error), "Invalid transaction PIN!");
                } else {
                    showAlert(getActivity(), getString(R.string.label_error), errorMessage);
                }
            }
        }
    }

    /**
     * No email task is started from this screen.
     */
    @Override
    public void onEmailTaskCompleted(Boolean isCompleted) {
    }

    /**
     * Disables refresh until the SMS callback fires. The token is stored in preferences before the
     * SMS is sent, so Submit can compare against it even if delivery fails. Offline, it calls
     * onSMSTaskCompleted(false) directly, which re-enables the button and hides the status label.
     */
    public void GenerateAndSendToken() {
        this.setTokenRefreshButton(false);
        if (Utils.haveInternet(getActivity())) {
            int token = randomGenerator.generate();
            altefenPref.setCurrentToken(token);
            // The SMS text is the token string resource, filled with the app name and the token.
            String smsBody = String.format(getString(R.string.label_token_sms), getString(R.string.app_name), token);
            String customerPhoneNumber = altefenPref.getBasicCustomerInfo().getPhone();
            new SMSNotification(this, restClient, altefenPref, customerPhoneNumber, smsBody).execute();
        } else {
            onSMSTaskCompleted(false);
        }
    }

    /**
     * Disabled means both not clickable and dimmed to 30% opacity.
     */
    public void setTokenRefreshButton(boolean enable) {
        if (enable) {
            bt_refresh_token.setEnabled(true);
            bt_refresh_token.setAlpha(1.0f);
        } else {
            bt_refresh_token.setEnabled(false);
            bt_refresh_token.setAlpha(0.3f);
        }
    }

    /**
     * Agent logins go back to the transfer-type selector on the back stack. Other users get a
     * fresh dashboard activity, and the current activity is finished.
     */
    private void returnToMainFragment() {
        if (altefenPref.isLoginAgent()) {
            AgentTransferTypeSelectorFragment fragment = new AgentTransferTypeSelectorFragment();
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.frame, fragment);
            transaction.addToBackStack(null);
            transaction.commit();
        } else {
            startActivity(new Intent(getActivity(), IbankDashboardActivity.class));
            getActivity().finish();
        }
    }

    /**
     * IDs of 0 or less are ignored, so no reversal request is sent for them.
     */
    private void reverseTransaction(int transactionSchedulerID) {
        if (transactionSchedulerID > 0) {
            new ReverseTransaction(restClient, altefenPref, transactionSchedulerID).execute();
        }
    }

    /**
     * Posting data to Post Transaction API starts here
     */
    private class PostTransaction extends AsyncTask<String, Void, Boolean> {

        /**
         * Holds the exception message that onPostExecute shows when the task fails.
         */
        String errorDetails;
        /**
         * These initializers run when the task is constructed on the UI thread, so amount and
         * destination are captured at that moment, not when doInBackground runs.
         */
        double amount = et_amount.getCleanDoubleValue();
        String toAccountNumber = et_bank_account_number.getText().toString();
        String toAccountName = tv_name_label.getText().toString();

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                // For example, a narration of "rent" is sent as "Mobile Transfer:rent" on both the
                // debit and the credit.
                String strComment = "Mobile Transfer:" + comments;
                AltefenService altefenService = new AltefenService(altefenPref, restClient);
                // The debit runs first; a failed status throws with the server's error details, so
                // no credit is attempted.
                AltefenApiResponse responseFrom = altefenService.DebitCustomer(fromAccountNumber, amount, 0, strComment);
                if (!responseFrom.isStatus()) {
                    throw new Exception(responseFrom.getErrorDetails());
                }

                // If the credit fails, the debit response payload is parsed as the transaction ID
                // and reversed before the credit error is thrown.
                AltefenApiResponse responseTo = altefenService.CreditCustomer(toAccountNumber, amount, 0, strComment);
                if (!responseTo.isStatus()) {
                    int transactionID = Integer.parseInt(responseFrom.getPayload());
                    reverseTransaction(transactionID);
                    throw new Exception(responseTo.getErrorDetails());
                }

            } catch (Exception e) {
                e.printStackTrace();
                // Every failure path ends here: the message is kept for onPostExecute and the task
                // returns false.
                errorDetails = e.getMessage();
                return false;
            }
            return true;
        }

        @Override
        protected void onPreExecute() {
            //Show progress dialog
            showLoader(getString(R.string.label_processing));
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Results that arrive after the fragment is detached are dropped without UI changes.
            if (isAdded()) {
                hideLoader();
                if (result) {
                    new AlertDialog.Builder(getActivity())
                            .setMessage(R.string.label_transfer_ok)
                            .setPositiveButton("Generate Receipt", (dialog, which) -> {
                                // The receipt viewer is launched with request code 122;
                                // onActivityResult navigates back when it returns.
                                generateReceipt(amount, toAccountNumber, toAccountName, fromAccountNumber, fromAccountName);
                                dialog.cancel();
                            })
                            .setNegativeButton(R.string.label_close, (dialog, id) -> {
                                dialog.cancel();
                                returnToMainFragment();
                            }).show();
                } else {
                    // Errors that IsSessionExpired accepts get no dialog here.
                    if (!IsSessionExpired(errorDetails)) {
                        new AlertDialog.Builder(getActivity()).setTitle(getString(R.string.label_error))
                                .setMessage(errorDetails)
                                .setPositiveButton(R.string.label_ok, (dialog, id) -> dialog.cancel())
                                .show();
                    }
                }

            }
        }
    }

    /**
     * Looks up the holder name for one account number with a GET to the configured API URL plus
     * the validation path plus the number, sending the session ID as a header value. A null
     * accountName after success means the response had no AccountName.
     */
    private class GetAccountName extends AsyncTask<String, Void, Boolean> {
        String errorDetails;
        String accountName = null;
        String _accountNumber;

        public GetAccountName(String accountNumber) {
            _accountNumber = accountNumber;
        }

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                String session_id = "Altefen:" + altefenPref.getSessionID();
                String url = altefenPref.getClientSetting().getApiURL() + Common.urlValidateAccountNumber + _accountNumber;
                // The raw response is unwrapped by Utils.getAltefenApiPayload before JSON parsing;
                // parse errors fall into the catch below.
                String altefenPayload = Utils.getAltefenApiPayload(restClient.getCommon(url, session_id));
                Log.i("Result  ", altefenPayload);
                JSONObject json = new JSONObject(altefenPayload);
                if ((!json.isNull("AccountName")) && (json.getString("AccountName") != null)) {
                    accountName = json.getString("AccountName");
                    // Drops everything from the first '[' on; "NAME [X]" becomes "NAME " with the
                    // trailing space kept. A '[' at index 0 gives pos 0 and leaves the name
                    // unchanged.
                    int pos = accountName.indexOf('[');
                    if (pos > 0) {
                        accountName = accountName.split("\\[")[0];
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                errorDetails = ex.getMessage();
                return false;
            }

            return true;
        }

        @Override
        protected void onPreExecute() {
            acctNameSearchProgress.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // The spinner is hidden before the attachment check, since it is a plain view field.
            acctNameSearchProgress.setVisibility(View.GONE);
            if (isAdded()) {
                if (result) {
                    tv_name_label.setVisibility(View.VISIBLE);
                    // A successful call without a name is shown in red as account not found, and
                    // Continue stays disabled.
                    if (accountName != null) {
                        tv_name_label.setText(accountName);
                        tv_name_label.setTextColor(getResources().getColor(R.color.colorDodgerBlue));
                        bt_continue.setEnabled(true);
                    } else {
                        tv_name_label.setText(getString(R.string.label_account_not_found));
                        bt_continue.setEnabled(false);
                        tv_name_label.setTextColor(getResources().getColor(R.color.colorRed));
                    }
                } else {
                    // On failure the exception message is shown and Continue stays disabled.
                    showAlert(getContext(), "Error", errorDetails);
                    bt_continue.setEnabled(false);
                }
            }
        }
    }

    /**
     * Each edit first clears the name label and disables Continue in onTextChanged.
     * afterTextChanged then starts a new lookup whenever the text has ten or more characters, so
     * every further keystroke past ten starts another lookup.
     */
    private class MyTextWatcher implements TextWatcher {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            Log.i("OnTextChanged: ", s.toString());
            tv_name_label.setText("");
            tv_name_label.setVisibility(View.GONE);
            bt_continue.setEnabled(false);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s.toString().length() >= 10) {
                // The keyboard is hidden as soon as the length reaches ten.
                hideSoftKeyboard();
                // check account Number
                String accountNumber = et_bank_account_number.getText().toString();
                if (Utils.haveInternet(getActivity())) {
                    new GetAccountName(accountNumber).execute();
                }
            }
        }
    }

    private void showLoader(String message) {
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    /**
     * The dismiss is guarded, so calling this when nothing is showing is harmless.
     */
    private void hideLoader() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Builds an IntraBank receipt bean stamped with the current time, the MFB app name, the stored
     * narration and the customer-care contacts. It then opens the receipt viewer with request code
     * 122. Any exception is only printed, leaving the success dialog dismissed and no navigation.
     */
    private void generateReceipt(final double transactionAmount, final String destinationAccount, final String destinationName, final String debitAccount, final String debitAccountName) {
        try {
            TransactionReceiptBean trb = new TransactionReceiptBean(Calendar.getInstance().getTime(),
                    transactionAmount, debitAccount, debitAccountName, destinationAccount, destinationName,
                    getString(R.string.app_name_mfb), comments, altefenPref.getClientSetting().getCustomerCareEmail(),
                    altefenPref.getClientSetting().getCustomerCareLine(), getString(R.string.app_name_mfb), TransactionReceiptType.IntraBank);
            Bundle b = new Bundle();
            b.putSerializable("transactionObject", trb);
            Intent intent = new Intent(getActivity(), ReceiptViewerActivity.class);
            intent.putExtras(b);
            startActivityForResult(intent, 122);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the receipt request code triggers navigation, whatever result code the viewer
        // returns.
        if (requestCode == 122) {
            returnToMainFragment();
        }
    }
}
