/*
 * Runs an agent cash withdrawal from a customer account in three stages: look up the typed account
 * number, send a one-time token to the customer's phone, then post a debit once the agent enters
 * that token. MyTextWatcher starts ValidateAccountNumber, whose result fills selectedCustomer and
 * isAccountNumberValid. GenerateAndSendToken stores the token through AltefenPref, where
 * isTokenValid later reads it. The continue button checks the lookup flag, the amount and the
 * token before DebitCustomer posts the transaction. Every edit to the account number resets the
 * lookup flag and hides the token entry, so the stages must be repeated in order.
 */
package com.altefen.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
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
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.altefen.Interface.OnTaskCompleted;
import com.altefen.R;
import com.altefen.bean.BasicCustomerInfo;
import com.altefen.bean.ClientSetting;
import com.altefen.bean.CustomerAccountInfo;
import com.altefen.bean.MyAccountBean;
import com.altefen.bean.AltefenApiResponse;
import com.altefen.controls.CurrencyEditText;
import com.altefen.services.AltefenService;
import com.altefen.tools.Utils;

import org.json.JSONObject;

public class AgentWithdrawalFragment extends BaseFragment implements OnTaskCompleted {

    private ProgressBar acctNameSearchProgress;
    private ProgressBar tokenProgress;
    private CurrencyEditText et_amount;
    private EditText et_narration, et_bank_account_number, et_token;
    private TextView tv_name_label, tv_amount_label;
    private RelativeLayout ll_gen_token;
    private LinearLayout ll_send_token;
    private ProgressDialog progressDialog;
    /**
     * True only after a successful lookup for the number now in the field; every keystroke sets it
     * back to false.
     */
    private boolean isAccountNumberValid = false;
    private Button bt_continue;
    /**
     * Starts as an empty BasicCustomerInfo and is replaced by the lookup result; its phone
     * receives the token and its accounts map the typed number to an account id.
     */
    private BasicCustomerInfo selectedCustomer;
    /**
     * Read once when the view is created; DebitCustomer uses it to decide whether to offer receipt
     * printing.
     */
    private ClientSetting settings;
    private AltefenPref altefenPref;
    private Button bt_generate_token, bt_refresh_token;

    public AgentWithdrawalFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.agent_withdrawal_fragment, container, false);
        initRestClient();
        selectedCustomer = new BasicCustomerInfo();
        altefenPref = new AltefenPref(getActivity());
        settings = altefenPref.getClientSetting();

        progressDialog = new ProgressDialog(getContext());
        progressDialog.setCancelable(false);
        acctNameSearchProgress = (ProgressBar) view.findViewById(R.id.acctNameSearchProgress);
        tokenProgress = (ProgressBar) view.findViewById(R.id.tokenProgress);

        et_amount = (CurrencyEditText) view.findViewById(R.id.et_amount);
        et_narration = (EditText) view.findViewById(R.id.et_narration);
        et_bank_account_number = (EditText) view.findViewById(R.id.et_bank_account_number);
        et_token = (EditText) view.findViewById(R.id.et_token);
        tv_name_label = (TextView) view.findViewById(R.id.tv_name_label);
        tv_amount_label = (TextView) view.findViewById(R.id.tv_amount_label);
        ll_gen_token = (RelativeLayout) view.findViewById(R.id.ll_gen_token);
        ll_send_token = (LinearLayout) view.findViewById(R.id.ll_send_token);

        bt_continue = (Button) view.findViewById(R.id.bt_continue);

        bt_continue.setOnClickListener(v -> {
            // If there is no connection, no validated account or no positive amount, the click
            // does nothing and shows no message.
            if (Utils.haveInternet(getActivity()) && isAccountNumberValid && et_amount.getCleanDoubleValue() > 0) {
                if (isTokenValid()) {
                    new AlertDialog.Builder(getActivity())
                            .setTitle("Confirm Transaction")
                            .setMessage("Are you sure you want to continue?")
                            .setPositiveButton(android.R.string.yes, (dialog, which) -> {
                                new DebitCustomer().execute();
                            })
                            .setNegativeButton(android.R.string.no, (dialog, which) -> {

                            })
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .show();
                } else {
                    showLongToast("Invalid token.");
                }
            }
        });

        bt_generate_token = (Button) view.findViewById(R.id.bt_generate_token);
        bt_generate_token.setOnClickListener(v -> {
            GenerateAndSendToken();
        });

        bt_refresh_token = (Button) view.findViewById(R.id.bt_refresh_token);
        bt_refresh_token.setOnClickListener(v -> {
            GenerateAndSendToken();
        });

        et_bank_account_number.addTextChangedListener(new MyTextWatcher());

        // Both token controls start hidden until a lookup begins, because the watcher is what
        // shows the generate control.
        ll_gen_token.setVisibility(View.GONE);

        changeTitle(R.string.label_transaction);

        return view;
    }

    /**
     * The stored token is an int compared as text, so a stored 4821 matches "4821" but not "04821"
     * or " 4821".
     */
    private boolean isTokenValid() {
        // 0 stands for no token: none was sent, or the one sent was spent on a withdrawal.
        return altefenPref.getCurrentToken() != 0 && Utils.getText(et_token).equals("" + altefenPref.getCurrentToken());
    }

    /**
     * The refresh button is dimmed to 30% opacity while disabled, so a second token can't be
     * requested while one is being sent.
     */
    private void toggleTokenRefreshButton(boolean status) {
        if (status) {
            bt_refresh_token.setEnabled(true);
            bt_refresh_token.setAlpha(1f);
        } else {
            bt_refresh_token.setEnabled(false);
            bt_refresh_token.setAlpha(.3f);
        }
    }

    /**
     * Either the generate control or the token-entry row is visible, never both.
     */
    private void toggleTokenSection(boolean isGenerated) {
        if (isGenerated) {
            ll_gen_token.setVisibility(View.GONE);
            ll_send_token.setVisibility(View.VISIBLE);
        } else {
            ll_gen_token.setVisibility(View.VISIBLE);
            ll_send_token.setVisibility(View.GONE);
        }
    }

    private class MyTextWatcher implements TextWatcher {
        public MyTextWatcher() {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            Log.i("OnTextChanged: ", s.toString());
            tv_name_label.setText("");
            tv_name_label.setVisibility(View.GONE);
            isAccountNumberValid = false;
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Each edit that leaves 10 or more characters starts a new lookup, so typing an 11th
            // digit sends a second request. Stale results are dropped in onPostExecute.
            if (s.toString().length() >= 10) {
                hideSoftKeyboard();
                String accountNumber = et_bank_account_number.getText().toString();
                if (Utils.haveInternet(getActivity())) {
                    // Shows the generate control again and clears any typed token, so a token sent
                    // for the previous customer's phone has to be replaced.
                    toggleTokenSection(false);
                    et_token.setText("");
                    new ValidateAccountNumber(accountNumber).execute();
                }
            }
        }
    }

    @Override
    public void onSMSTaskCompleted(Boolean status) {
        tokenProgress.setVisibility(View.GONE);
        toggleTokenRefreshButton(true);
        toggleTokenSection(true);
        if (status) showLongToast("Token sent.");
    }

    @Override
    public void onEmailTaskCompleted(Boolean status) {
    }

    @Override
    public void onPINValidateTaskCompleted(Boolean valid, String error) {
    }

    /**
     * Each call makes and stores a new token, overwriting the previous one, so only the latest SMS
     * code passes isTokenValid.
     */
    public void GenerateAndSendToken() {
        toggleTokenRefreshButton(false);
        if (Utils.haveInternet(getActivity())) {
            int token = randomGenerator.generate();
            altefenPref.setCurrentToken(token);
            String msg = String.format(getString(R.string.label_token_sms), getString(R.string.app_name), token);
            String msisdn = selectedCustomer.getPhone();
            // Numbers that are empty or shorter than 6 characters are not sent to.
            if (!Utils.isNullOrEmpty(msisdn) && msisdn.length() >= 6) {
                tokenProgress.setVisibility(View.VISIBLE);
                // Passes this fragment as the OnTaskCompleted listener, along with the customer's
                // number and the formatted message.
                new SMSNotification(this, this.restClient, altefenPref, msisdn, msg).execute();
            } else {
                showAlert(this.getContext(), "", "Invalid phone number!");
            }
        } else {
            // Without a connection nothing is sent, but the token stored above is kept and the
            // entry row is shown with no toast.
            onSMSTaskCompleted(false);
        }
    }

    private class ValidateAccountNumber extends AsyncTask<String, Void, Boolean> {
        String accountName = null;
        BasicCustomerInfo customer;
        AltefenService altefenService;
        String _accountNumber, errorDetails;

        public ValidateAccountNumber(String accountNumber) {
            _accountNumber = accountNumber;
        }

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                // A null result becomes an exception, so the user sees "Account not found." in the
                // error alert.
                MyAccountBean accountBean = this.altefenService.ValidateAccount(_accountNumber);
                if (accountBean == null) throw new Exception("Account not found.");
                accountName = accountBean.getCustomerName();
                // The customer record is fetched by the account number the service returned, not
                // by the typed text.
                customer = this.altefenService.GetCustomerBasicInfo(accountBean.getAccountNumber());
            } catch (Exception ex) {
                ex.printStackTrace();
                errorDetails = ex.getMessage();
                return false;
            }

            return true;
        }

        @Override
        protected void onPreExecute() {
            // The service is created in onPreExecute, on the UI thread, before doInBackground uses
            // it.
            altefenService = new AltefenService(altefenPref, restClient);
            acctNameSearchProgress.setVisibility(View.VISIBLE);

        }

        @Override
        protected void onPostExecute(final Boolean success) {
            acctNameSearchProgress.setVisibility(View.GONE);

            // Results that arrive after the fragment is detached are ignored, so views and
            // resources are not touched.
            if (!AgentWithdrawalFragment.this.isAdded()) return;
            // A lookup for a number that has since been edited is dropped.
            if (!_accountNumber.equals(Utils.getText(et_bank_account_number))) return;
            if (success) {
                selectedCustomer = customer;
                tv_name_label.setVisibility(View.VISIBLE);
                tv_name_label.setText(accountName);
                tv_name_label.setTextColor(getResources().getColor(R.color.colorDodgerBlue));
                isAccountNumberValid = true;
            } else {
                showAlert(getContext(), "Error", errorDetails);
                isAccountNumberValid = false;
            }
        }
    }

    /**
     * The field initializers read the form when the task is constructed on the UI thread, so
     * doInBackground uses those values and never touches views.
     */
    private class DebitCustomer extends AsyncTask<String, Void, Boolean> {
        String errorMessage;
        int transactionId = 0;
        Double amount = et_amount.getCleanDoubleValue();
        String comments = et_narration.getText().toString();
        String accountNumber = et_bank_account_number.getText().toString();

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                // The posted body is {"Transaction": {amount, PaymentType 1, TransactionType 2,
                // GlEntryType 2, comments prefixed "Mobile:", TargetAccount {AccountId}}}.
                JSONObject transaction = new JSONObject();
                transaction.put("amount", amount);
                transaction.put("PaymentType", 1);
                transaction.put("TransactionType", 2);
                transaction.put("GlEntryType", 2);
                transaction.put("comments", "Mobile:" + comments);

                int accountId = 0;

                // The typed number is matched against the looked-up customer's accounts; if none
                // matches, AccountId stays 0.
                for (CustomerAccountInfo accountBean : selectedCustomer.getAccounts()) {
                    if (accountBean.getAccountNumber().equals(accountNumber)) {
                        accountId = accountBean.getAccountId();
                        break;
                    }
                }

                JSONObject targetAccount = new JSONObject();
                targetAccount.put("AccountId", accountId);
                transaction.put("TargetAccount", targetAccount);

                JSONObject wrapper = new JSONObject();
                wrapper.put("Transaction", transaction);
                AltefenService altefenService = new AltefenService(altefenPref, restClient);
                AltefenApiResponse res = altefenService.PostGenericTransaction(wrapper.toString());
                // A response with a false status is raised as an exception, so its error details
                // become the message shown to the agent.
                if (!res.isStatus()) throw new Exception(res.getErrorDetails());
                // The customer's token is spent on this withdrawal.
                altefenPref.setCurrentToken(0);
                // The response payload is parsed as the transaction id used for receipt printing;
                // a payload that is not an integer sends the task down the failure path.
                transactionId = Integer.parseInt(res.getPayload());
            } catch (Exception ex) {
                ex.printStackTrace();
                errorMessage = ex.getMessage();
                return false;
            }
            return true;
        }

        @Override
        protected void onPreExecute() {
            progressDialog.setMessage(getString(R.string.processing_string));
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            // If the fragment is detached, the task stops here and the progress dialog is left
            // showing.
            if (!AgentWithdrawalFragment.this.isAdded()) return;
            if (progressDialog.isShowing()) progressDialog.hide();
            boolean isReceiptPrintingEnabled = settings.getEnableReceiptPrinting();
            if (success) {
                String dialogText = getString(R.string.label_withdrawal_ok);
                if (isReceiptPrintingEnabled) {
                    dialogText += "\r\n\r\n";
                    dialogText += getString(R.string.label_print_receipt_question);
                    new AlertDialog.Builder(getActivity())
                            .setMessage(dialogText)
                            .setPositiveButton(R.string.label_ok_print, (dialog, which) -> {
                                dialog.cancel();
                                refreshForm();
                                // The form is reset before printing starts; printing uses
                                // transactionId, which was captured in this task.
                                new PrintTransaction(restClient, altefenPref, transactionId).execute();
                            }).setNegativeButton(R.string.label_close, (dialog, which) -> {
                        dialog.cancel();
                        refreshForm();
                    }).show();
                } else {
                    new AlertDialog.Builder(getActivity())
                            .setMessage(dialogText)
                            .setPositiveButton(R.string.label_ok, (dialog, which) -> {
                                dialog.cancel();
                                refreshForm();
                            }).show();
                }
            } else {
                // No error dialog is shown when IsSessionExpired returns true for the message.
                if (!IsSessionExpired(errorMessage)) {
                    new AlertDialog.Builder(getActivity())
                            .setTitle(getString(R.string.label_error))
                            .setMessage(errorMessage)
                            .setPositiveButton(R.string.label_ok, (dialog, which) -> {
                                dialog.cancel();
                            }).show();
                }
            }
        }
    }

    /**
     * Replaces this screen in R.id.frame with a new instance without adding it to the back stack,
     * so every field and the lookup state start fresh. The stored token in AltefenPref is not
     * touched.
     */
    public void refreshForm() {
        final AgentWithdrawalFragment fragment = new AgentWithdrawalFragment();
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.frame, fragment);
        transaction.commit();
    }
}
