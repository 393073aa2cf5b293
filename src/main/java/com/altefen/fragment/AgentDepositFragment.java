/*
 * Takes a cash deposit into a customer account entered by number. Typing the account number runs
 * the MyTextWatcher callbacks, and once ten or more characters are present ValidateAccountNumber
 * looks up the holder's name and BasicCustomerInfo in the background. Unless the number has been
 * edited since, it stores them in the fields selectedCustomer and isAccountNumberValid. The
 * continue button runs only while that flag is true and the amount is positive. After a
 * confirmation dialog it starts CreditCustomer, which finds the matching account id, posts a
 * generic transaction and then offers receipt printing or an OK dialog that reloads the form.
 */
package com.altefen.fragment;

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
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentTransaction;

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

public class AgentDepositFragment extends BaseFragment {

    private ClientSetting settings;
    private ProgressDialog progressDialog;
    private EditText et_token;
    private TextView tv_name_label;
    private TextView tv_amount_label;
    private CurrencyEditText et_amount;
    private EditText et_narration;
    private EditText et_bank_account_number;
    private Button bt_continue;
    private ProgressBar acctNameSearchProgress;
    /**
     * Replaced by the customer record that ValidateAccountNumber fetches, and read by
     * CreditCustomer to map the typed account number to an account id.
     */
    private BasicCustomerInfo selectedCustomer;
    /**
     * Set to true only by a successful ValidateAccountNumber and reset to false on every edit of
     * the account number, so the continue button stays inert between an edit and the lookup's
     * result.
     */
    private boolean isAccountNumberValid = false;
    private AltefenPref altefenPref;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View theView = inflater.inflate(R.layout.agent_deposit_fragment,
                container, false);
        // The rest client must be ready before either background task builds a AltefenService from
        // it.
        initRestClient();
        selectedCustomer = new BasicCustomerInfo();
        altefenPref = new AltefenPref(getActivity());
        settings = altefenPref.getClientSetting();
        progressDialog = new ProgressDialog(getContext());
        // Not cancelable, so the user cannot dismiss the progress dialog and act on the form while
        // a credit is being posted.
        progressDialog.setCancelable(false);
        acctNameSearchProgress = theView.findViewById(R.id.acctNameSearchProgress);
        et_amount = theView.findViewById(R.id.et_amount);
        et_narration = theView.findViewById(R.id.et_narration);
        et_bank_account_number = theView.findViewById(R.id.et_bank_account_number);
        et_token = theView.findViewById(R.id.et_token);
        tv_name_label = theView.findViewById(R.id.tv_name_label);
        tv_amount_label = theView.findViewById(R.id.tv_amount_label);
        bt_continue = theView.findViewById(R.id.bt_continue);
        bt_continue.setOnClickListener(v -> {

            // Returns without feedback when there is no connection.
            if(!Utils.haveInternet(getActivity())) return;

            // Silently ignores the tap unless validation has passed and the amount is strictly
            // positive; a zero or negative amount fails the test.
            if(!isAccountNumberValid || !(et_amount.getCleanDoubleValue() > 0)){
                return;
            }

            // Only the positive button starts CreditCustomer; dismissing the dialog posts nothing.
            new AlertDialog.Builder(getActivity())
                    .setTitle("Confirm Transaction")
                    .setMessage("Are you sure you want to continue?")
                    .setPositiveButton(android.R.string.yes, (dialog, which) -> new CreditCustomer().execute())
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .show();

        });

        et_bank_account_number.addTextChangedListener(new MyTextWatcher());
        changeTitle(R.string.label_transaction);

        return theView;
    }

    /**
     * Swaps in a fresh instance without adding to the back stack, which clears every field and the
     * validation state after a completed deposit.
     */
    public void refreshForm() {
        AgentDepositFragment fragment = new AgentDepositFragment();
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.frame, fragment);
        fragmentTransaction.commit();
    }

    /**
     * Its field initializers run when the task is constructed on the UI thread, so the amount,
     * narration and account number are snapshots taken at the moment the user confirms.
     */
    private class CreditCustomer extends AsyncTask<String, Void, Boolean> {

        Double amount = et_amount.getCleanDoubleValue();
        String comments = et_narration.getText().toString();
        String accountNumber = et_bank_account_number.getText().toString();
        String errorMessage;
        /**
         * Parsed from the API payload on success and passed to PrintTransaction when a receipt is
         * requested.
         */
        int transactionID = 0;

        @Override
        protected Boolean doInBackground(String... params) {

            try {

                // Builds a body shaped like {"Transaction":{"amount":..., "PaymentType":1,
                // "TransactionType":2, "GlEntryType":1, "comments":"Mobile:...",
                // "TargetAccount":{"AccountId":...}}}, and the narration is always prefixed with
                // "Mobile:".
                JSONObject transaction = new JSONObject();
                transaction.put("amount", amount);
                transaction.put("PaymentType", 1);
                transaction.put("TransactionType", 2);
                transaction.put("GlEntryType", 1);
                transaction.put("comments", "Mobile:" + comments);

                // Does a linear search of the validated customer's accounts for the typed number;
                // if none matches, targetedAccountID stays 0 and is sent as 0.
                CustomerAccountInfo[] lstAccts = selectedCustomer.getAccounts();
                int targetedAccountID = 0;
                for (CustomerAccountInfo acct : lstAccts) {
                    if (acct.getAccountNumber().equals(accountNumber)) {
                        targetedAccountID = acct.getAccountId();
                        break;
                    }
                }

                JSONObject targetAccount = new JSONObject();
                targetAccount.put("AccountId", targetedAccountID);

                transaction.put("TargetAccount", targetAccount);

                JSONObject genericTran = new JSONObject();
                genericTran.put("Transaction", transaction);

                AltefenService service = new AltefenService(altefenPref, restClient);

                AltefenApiResponse response = service.PostGenericTransaction(genericTran.toString());

                // A failed status is turned into an exception so that it goes through the same
                // catch path as network errors, carrying the server's error details as the
                // message.
                if (!response.isStatus()) {
                    throw new Exception(response.getErrorDetails());
                }

                // A payload that is not an integer throws NumberFormatException, which the catch
                // below reports as a failure.
                transactionID = Integer.parseInt(response.getPayload());

            } catch (Exception e) {
                e.printStackTrace();
                // Kept for onPostExecute, which shows it or passes it to IsSessionExpired.
                errorMessage = e.getMessage();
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
        protected void onPostExecute(Boolean result) {
            // Skips all UI work if the fragment has been detached while the request ran, since
            // getString and dialogs need a host.
            if (!isAdded()) return;

            if (progressDialog.isShowing()) progressDialog.hide();

            // The receipt-printing setting decides which of the two success dialogs is shown.
            boolean isPrintReceiptEnabled = settings.getEnableReceiptPrinting();
            String message = "";

            if (result) {

                message = getString(R.string.label_deposit_posted);

                if (isPrintReceiptEnabled) {
                    message += "\r\n\r\n" + getString(R.string.label_print_receipt_question);
                    new AlertDialog.Builder(getActivity())
                            .setMessage(message)
                            .setPositiveButton(R.string.label_ok_print, (dialog, which) -> {
                                dialog.cancel();
                                refreshForm();
                                // The form is reset first, and the print task still gets the id
                                // because transactionID belongs to this task, not to the fragment.
                                new PrintTransaction(restClient, altefenPref, transactionID).execute();
                            })
                            .setNegativeButton(R.string.label_close, (dialog, which) -> {
                                dialog.cancel();
                                refreshForm();
                            })
                            .show();

                } else {

                    new AlertDialog.Builder(getActivity())
                            .setMessage(message)
                            .setPositiveButton(R.string.label_ok, (dialog, which) -> {
                                dialog.cancel();
                                refreshForm();
                            })
                            .show();
                }

            } else {

                // Shows an error dialog unless IsSessionExpired reports the message as a session
                // expiry.
                if (!IsSessionExpired(errorMessage)) {
                    new AlertDialog.Builder(getActivity())
                            .setTitle(getString(R.string.label_error))
                            .setMessage(errorMessage)
                            .setPositiveButton(R.string.label_ok, (dialog, which) -> dialog.cancel())
                            .show();
                }
            }

        }
    }

    /**
     * Resolves an account number to the holder's name and full customer record. onPostExecute
     * sets selectedCustomer and isAccountNumberValid from the outcome while the field still holds
     * that number.
     */
    private class ValidateAccountNumber extends AsyncTask<String, Void, Boolean> {
        String _accountNumber;
        String accountName;
        BasicCustomerInfo customer;
        String errorDetails;
        AltefenService altefenService;

        public ValidateAccountNumber(String acctNumber) {
            accountName = null;
            _accountNumber = acctNumber;
        }

        @Override
        protected Boolean doInBackground(String... params) {


            try {

                // A null result is reported as "Account not found." through the catch path.
                MyAccountBean res = altefenService.ValidateAccount(_accountNumber);

                if (res == null)
                    throw new Exception("Account not found.");

                accountName = res.getCustomerName();

                // Looks up the customer by the account number returned by the service, not the
                // typed one.
                customer = altefenService.GetCustomerBasicInfo(res.getAccountNumber());

            } catch (Exception e) {
                e.printStackTrace();
                errorDetails = e.getMessage();
                return false;
            }

            return true;
        }

        @Override
        protected void onPreExecute() {
            // The service is created here on the UI thread, before doInBackground reads it.
            altefenService = new AltefenService(altefenPref, restClient);

            acctNameSearchProgress.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(Boolean result) {

            // Hidden before the isAdded check, so the spinner is cleared even when the rest of the
            // result is dropped.
            acctNameSearchProgress.setVisibility(View.GONE);

            if(!isAdded()) return ;
            // A lookup for a number that has since been edited is dropped.
            if (!_accountNumber.equals(et_bank_account_number.getText().toString())) return;

            if (result) {
                selectedCustomer = customer;
                tv_name_label.setVisibility(View.VISIBLE);
                tv_name_label.setText(accountName);
                tv_name_label.setTextColor(getResources().getColor(R.color.colorDodgerBlue));
                // Only now does the continue button accept taps.
                isAccountNumberValid = true;

            } else {
                showAlert(getContext(), "Error" , errorDetails);
                isAccountNumberValid = false;
            }
        }
    }

    /**
     * Drives validation from the account-number field: every change clears the previous result,
     * and each change that leaves ten or more characters starts a new lookup.
     */
    private class MyTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            Log.i("OnTextChanged: ", s.toString());
            // Clears the old holder name at once so that a stale name is never shown beside a
            // different number.
            tv_name_label.setText("");
            tv_name_label.setVisibility(View.GONE);
            isAccountNumberValid = false;
        }

        @Override
        public void afterTextChanged(Editable s) {
            // For example, typing the tenth digit starts one lookup and an eleventh digit starts
            // another; no lookup runs below ten characters, and without a connection none runs at
            // all.
            if (s.toString().length() >= 10) {
                hideSoftKeyboard();
                String accountNumber = et_bank_account_number.getText().toString();
                if (Utils.haveInternet(getActivity())) {
                    new ValidateAccountNumber(accountNumber).execute();
                }
            }
        }
    };


}
