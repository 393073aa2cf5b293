/*
 * Lets a customer send money from one account to an account at another bank picked from a fixed
 * spinner list. Typing ten or more characters of the destination number starts GetAccountName, and
 * a successful lookup shows the holder's name and enables Continue. Continue fills a read-only
 * summary and, unless the NIP PIN preference is set, sends an SMS token that Submit must match
 * before ConfirmTransaction starts ProcessTransaction. ProcessTransaction gets a fee, debits the
 * customer, posts the Credit3Line entry and calls the Magtipon transfer. On failure it reverses
 * whichever of the first two postings returned an id.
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.altefen.Interface.OnTaskCompleted;
import com.altefen.R;
import com.altefen.activity.IbankDashboardActivity;
import com.altefen.activity.ReceiptViewerActivity;
import com.altefen.adapter.SpinBankAdapter;
import com.altefen.bean.BankBean;
import com.altefen.bean.Enum.TransactionReceiptType;
import com.altefen.bean.MagtiponFTResponse;
import com.altefen.bean.MagtiponFeeResponse;
import com.altefen.bean.MagtiponNEResponse;
import com.altefen.bean.MagtiponTSQStatus;
import com.altefen.bean.AltefenApiResponse;
import com.altefen.bean.TransactionReceiptBean;
import com.altefen.controls.CurrencyEditText;
import com.altefen.services.MagtiponService;
import com.altefen.services.AltefenService;
import com.altefen.tools.Utils;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Implements OnTaskCompleted so that SMSNotification can report back through onSMSTaskCompleted;
 * the email and PIN callbacks have empty bodies.
 */
public class TransferOtherBanksFragment extends BaseFragment implements OnTaskCompleted {

    private RelativeLayout rl_other_banks_form, rl_other_banks_summary;
    private Button bt_cancel, bt_continue, bt_submit;
    /**
     * codeBank is the sort code of the selected bank and is read by both background tasks;
     * accountNumber_ is the number GetAccountName validates; comments is the narration captured on
     * Continue and reused for the debit, the credit and the receipt.
     */
    private String codeBank, accountNumber_, comments;
    private EditText et_bank_account_number;
    ProgressBar acctNameSearchProgress;
    private CurrencyEditText et_amount_ob;
    private EditText et_write_narration;
    private TextView tv_account_name_label;
    private EditText et_sum_amount, et_sum_from_account_balance, et_sum_from_account_name,
            et_sum_from_account_number, et_sum_to_account_name,
            et_sum_to_account_number, et_sum_to_bank_name, et_sum_write_narration;
    private AltefenPref altefenPref;
    /**
     * Set by the spinner listener and shown in both the summary and the receipt.
     */
    private String selectedBankName;
    private TextView tv_token_send_status;
    private ImageButton bt_refresh_token;
    private EditText et_token;
    private LinearLayout rl_token;
    /**
     * Set to true only by the refresh button, so that the "Token resent." alert in
     * onSMSTaskCompleted appears for sends that button asked for.
     */
    boolean isSMSResend = false;

    private Spinner spinner_bank;
    /**
     * The same list backs the spinner adapter, so a spinner position indexes it directly, both in
     * the listener and in ConfirmTransaction.
     */
    private ArrayList<BankBean> lstData;
    private String fromAccountName, fromAccountNumber;
    /**
     * Filled from the fragment arguments; they stay null when no arguments were passed.
     */
    private Double fromAccountBalance;

    public TransferOtherBanksFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.transfer_other_banks_fragment,
                container, false);
        // The preferences and the rest client must exist before any task runs, because the
        // services and SMSNotification are built from them.
        altefenPref = new AltefenPref(this.getActivity());
        initRestClient();

        // Not cancelable, so the loader stays up during a transfer until hideLoader dismisses it.
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setCancelable(false);

        acctNameSearchProgress = (ProgressBar)view.findViewById(R.id.acctNameSearchProgress);

        tv_token_send_status = view.findViewById(R.id.tv_token_send_status);
        rl_token = view.findViewById(R.id.rl_token);
        bt_refresh_token = view.findViewById(R.id.bt_refresh_token);
        et_token = view.findViewById(R.id.et_token);
        et_sum_from_account_balance = (EditText)view.findViewById(R.id.et_sum_from_account_balance);

        et_sum_to_bank_name = (EditText)view.findViewById(R.id.et_sum_to_bank_name);
        et_sum_from_account_name = (EditText)view.findViewById(R.id.et_sum_from_account_name);
        et_sum_from_account_number = (EditText)view.findViewById(R.id.et_sum_from_account_number);
        et_sum_to_account_name = (EditText)view.findViewById(R.id.et_sum_to_account_name);
        et_sum_to_account_number = (EditText)view.findViewById(R.id.et_sum_to_account_number);
        et_sum_write_narration = (EditText)view.findViewById(R.id.et_sum_write_narration);
        et_sum_amount = (EditText)view.findViewById(R.id.et_sum_amount);

        rl_other_banks_summary = (RelativeLayout)view.findViewById(R.id.rl_other_bank_summary);
        rl_other_banks_form = (RelativeLayout)view.findViewById(R.id.rl_other_bank_form);
        bt_submit = (Button)view.findViewById(R.id.bt_submit);
        bt_cancel = (Button)view.findViewById(R.id.bt_cancel);
        bt_continue = (Button)view.findViewById(R.id.bt_continue);
        et_amount_ob = (CurrencyEditText) view.findViewById(R.id.et_amount_ob);
        et_write_narration =(EditText)view.findViewById(R.id.et_write_narration);
        tv_account_name_label = (TextView)view.findViewById(R.id.tv_account_name_label);
        et_bank_account_number = (EditText)view.findViewById(R.id.et_bank_account_number);

        spinner_bank = (Spinner) view.findViewById(R.id.spinner_bank);

        lstData = getBankData();

        SpinBankAdapter adapter = new SpinBankAdapter(this.getActivity(),lstData);
        spinner_bank.setAdapter(adapter);

        spinner_bank.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l)
            {
                // Name and sort code are taken together from the same list entry, so the summary
                // and the transfer refer to the same bank.
                selectedBankName = lstData.get(i).getName();
                codeBank = lstData.get(i).getSortCode();
                // a number looked up at another bank is looked up again at this one
                et_bank_account_number.setText(et_bank_account_number.getText().toString());
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }

        });

        if (getArguments() != null) {
            fromAccountNumber = getArguments().getString("AccountNumber");
            fromAccountName = getArguments().getString("AccountName");
            // getDouble returns 0.0 when the key is absent, so a missing balance shows as zero in
            // the summary.
            fromAccountBalance = getArguments().getDouble("AccountBalance");
        }

        bt_continue.setOnClickListener(v -> {
            // Continue does nothing unless the parsed amount is above zero; the button itself is
            // only enabled after a successful name lookup.
            if(et_amount_ob.getCleanDoubleValue() > 0) {
                // With the NIP PIN preference off, a fresh token is sent here, and Submit will
                // require it.
                if (!altefenPref.getUseNipPIN()) {
                    GenerateAndSendToken();
                }
                // Swaps the form for the summary; this fragment has no path that shows the form
                // again, as Cancel leaves through returnToMainFragment.
                rl_other_banks_form.setVisibility(View.GONE);
                rl_other_banks_summary.setVisibility(View.VISIBLE);

                et_sum_from_account_name.setText(fromAccountName);
                et_sum_from_account_number.setText(fromAccountNumber);
                et_sum_from_account_balance.setText(Utils.formatCurrency(fromAccountBalance,"NGR"));

                et_sum_to_bank_name.setText(selectedBankName);
                et_sum_to_account_number.setText(et_bank_account_number.getText().toString());
                et_sum_amount.setText(et_amount_ob.getText().toString());
                // The recipient name comes from the label that GetAccountName filled, not from a
                // field the user typed into.
                et_sum_to_account_name.setText(tv_account_name_label.getText().toString());
                // Captured once here, so later edits to the narration box are not carried into the
                // transfer.
                comments = et_write_narration.getText().toString();
                et_sum_write_narration.setText(comments);
            }
        });


        bt_refresh_token.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Marks this send as a resend before it starts, so its completion callback shows
                // the resend alert.
                isSMSResend = true;
                GenerateAndSendToken();
            }
        });

        bt_submit.setOnClickListener(v -> {

            if(!altefenPref.getUseNipPIN()) {
                if (et_token.getText() != null && !et_token.getText().toString().isEmpty()) {

                    // The entered token is parsed as an int and compared with the token that
                    // GenerateAndSendToken last stored; after a resend, only the newest token
                    // matches.
                    if (Integer.parseInt(et_token.getText().toString()) != altefenPref.getCurrentToken()) {
                        showAlert(getActivity(), "Invalid Token", "The token you entered is invalid. Please confirm it and try again.");
                        return;
                    }else {
                        ConfirmTransaction();
                    }

                }else {
                    // An empty token box gets the same message as a wrong token.
                    showAlert(getActivity(), "Invalid Token", "The token you entered is invalid. Please confirm it and try again.");
                }
            }else {
                // With the NIP PIN preference on, no token is asked for and Submit goes straight
                // to confirmation.
                ConfirmTransaction();
            }
        });

        bt_cancel.setOnClickListener(v -> returnToMainFragment());

        // The refresh button starts enabled; GenerateAndSendToken disables it until the SMS task
        // reports back.
        setTokenRefreshButton(true);

        // Registered after the views are bound, because the watcher clears the label and toggles
        // Continue on every edit.
        et_bank_account_number.addTextChangedListener(new MyTextWatcher());

        return view;
    }

    /**
     * Shows a yes/no dialog and starts ProcessTransaction only on yes. Without a connection
     * nothing is shown and nothing happens.
     */
    private void ConfirmTransaction(){
        if(Utils.haveInternet(getActivity())) {

            new AlertDialog.Builder(getActivity())
                    .setTitle("Confirm Transaction")
                    .setMessage("Are you sure you want to continue?")

                    // ok button
                    .setPositiveButton(android.R.string.yes, (dialog, which) -> {
                        // Reads the sort code from the current spinner position at confirmation
                        // time, so it matches the bank shown in the spinner even if the listener's
                        // copy went stale.
                        Integer selectedPosition = spinner_bank.getSelectedItemPosition();
                        codeBank = lstData.get(selectedPosition).getSortCode();
                        new ProcessTransaction().execute();
                    })

                    // not ok button
                    .setNegativeButton(android.R.string.no, (dialog, which) -> {
                        //Do Nothing
                    })
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .show();
        }

    }


    /**
     * Builds a Magtipon-type receipt stamped with the current time, the selected bank, the
     * narration and the client's customer-care details, then opens ReceiptViewerActivity with it.
     * Any exception is only printed, so the user stays on the success dialog's outcome.
     */
    private void generateReceipt(double amount, String to_account_number, String to_account_name,
                                 String from_account_number, String from_account_name) {
        try {
            TransactionReceiptBean receipt = new TransactionReceiptBean(Calendar.getInstance().getTime(), amount,
                    from_account_number, from_account_name, to_account_number,
                    to_account_name, selectedBankName, comments,
                    altefenPref.getClientSetting().getCustomerCareEmail(),altefenPref.getClientSetting().getCustomerCareLine(),
                    getString(R.string.app_name_mfb), TransactionReceiptType.Magtipon);

            Bundle bundle = new Bundle();
            bundle.putSerializable("transactionObject", receipt);
            Intent intent = new Intent(getActivity(), ReceiptViewerActivity.class);
            intent.putExtras(bundle);
            // Request code 122 is matched in onActivityResult, which returns to the main screen
            // whatever result the viewer sends back.
            startActivityForResult(intent, 122);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result for request 122, including a cancel, sends the user back through
        // returnToMainFragment.
        if (requestCode == 122) {
            returnToMainFragment();
        }
    }

    /**
     * true enables the button at full opacity; false disables it and dims it to 0.3 so that a send
     * in progress cannot be repeated.
     */
    public void setTokenRefreshButton(boolean _status) {

        if (_status) {
            bt_refresh_token.setEnabled(true);
            bt_refresh_token.setAlpha(1f);
        } else {
            bt_refresh_token.setEnabled(false);
            bt_refresh_token.setAlpha(0.3f);
        }
    }

    @Override
    public void onSMSTaskCompleted(final Boolean result) {
        // Show/Hide Alert
        setTokenRefreshButton(true);

        // The status line is shown only when the SMS send reports success; a failure hides it but
        // still re-enables the refresh button above.
        if (result) {
            if (isSMSResend) {
                showAlert(getActivity(), "Alert", "Token resent.");
            }
            tv_token_send_status.setVisibility(View.VISIBLE);

        } else {
            tv_token_send_status.setVisibility(View.GONE);
        }
    }

    /**
     * Disables refresh, makes a new token, stores it in the preferences and sends it by SMS to the
     * customer's phone through SMSNotification. Without internet it reports failure directly
     * through onSMSTaskCompleted, so the button is enabled again either way.
     */
    public void GenerateAndSendToken() {
        // Stop Generate token
        setTokenRefreshButton(false);

        // Check Network
        if (Utils.haveInternet(getActivity())) {
            // Generate Token
            int _token = randomGenerator.generate();
            // Stored before the SMS is sent, so Submit checks against this value even if the
            // message never arrives.
            altefenPref.setCurrentToken(_token);

            // Send message
            String _msg = String.format(getString(R.string.label_token_sms), getString(R.string.app_name), _token);
            String _phone = altefenPref.getBasicCustomerInfo().getPhone();

            // This fragment is passed as the callback, so completion comes back through
            // onSMSTaskCompleted.
            new SMSNotification(this, restClient, altefenPref, _phone, _msg).execute();

        } else {
            onSMSTaskCompleted(false);
        }
    }

    /**
     * The Class ProcessTransaction - Handles Debit and Credit call
     */
    private class ProcessTransaction extends AsyncTask<String, Void, Boolean> {

        /**
         * Task state shared between doInBackground and onPostExecute: errorMessage holds the
         * failure text, finalStatusMessage the success or pending text, and tsqStatus whether the
         * transfer is known to have completed.
         */
        String finalStatusMessage, errorMessage, magAccountNumber;
        /**
         * Starts as empty placeholder responses, so the reversal checks in onPostExecute can run
         * even when an exception comes before the call that would replace them.
         */
        AltefenApiResponse customerDebitResponse = new AltefenApiResponse();
        AltefenApiResponse _3lineCreditResponse = new AltefenApiResponse();
        boolean tsqStatus = false;
        double amount;

        /**
         * Initialised when the task is constructed in the dialog's click handler on the UI thread,
         * taking the name the lookup displayed.
         */
        String to_account_name = tv_account_name_label.getText().toString();

        @Override
        protected void onPreExecute() {
            // Amount and destination number are read on the UI thread before the background work
            // starts.
            amount = et_amount_ob.getCleanDoubleValue();
            magAccountNumber = et_bank_account_number.getText().toString();

            // Cancel is disabled while the transfer runs and re-enabled at the end of
            // onPostExecute.
            bt_cancel.setEnabled(false);
            showLoader(getString(R.string.label_processing));
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            try {

                MagtiponService magService = new MagtiponService(altefenPref, restClient);
                AltefenService altefenService = new AltefenService(altefenPref, restClient);

                // Get the fee
                MagtiponFeeResponse getFeeResponse = magService.GetFee(amount, "-1");

                // A failed fee lookup stops the task before any money moves, so there is nothing
                // to reverse.
                if (!getFeeResponse.isStatus()) {
                    throw new Exception(getFeeResponse.getResponseDescription());
                }

                // The customer pays the amount plus the fee net of income. For example, amount
                // 1000, fee 50 and income 20 give 1000 + (50 - 20) = 1030, and income 20 is passed
                // to the debit separately.
                double totalAmount = amount + (getFeeResponse.getFee() - getFeeResponse.getIncome());

                // Debit the customer
                customerDebitResponse = altefenService.DebitCustomer(fromAccountNumber, totalAmount, getFeeResponse.getIncome(), comments);

                // Stops before the credit and the transfer; the placeholder credit response then
                // yields no id, so onPostExecute only reverses the debit, and only if this
                // response carried one.
                if (!customerDebitResponse.isStatus()) {
                    throw new Exception(customerDebitResponse.getErrorDetails());
                }

                // The credit uses the same totalAmount as the debit, and a failure here leads to
                // reversal of the debit and of any credit id returned.
                _3lineCreditResponse = altefenService.Credit3Line(totalAmount, comments);
                if (!_3lineCreditResponse.isStatus()) {
                    throw new Exception(_3lineCreditResponse.getErrorDetails());
                }


                // Transfer fund to the beneficiary account
                MagtiponFTResponse transferFT = magService.transferFund(customerDebitResponse.getPayload(), amount, codeBank, magAccountNumber);

                // The debit's payload is also the reference passed to transferFund and to the
                // status check that follows.
                if (!transferFT.isStatus()) {
                    // Response code "-1" is treated as an uncertain outcome and is checked with
                    // checkTransactionStatus; any other failure code throws, and the task then
                    // returns false and reverses the postings.
                    if (transferFT.getResponseCode().equalsIgnoreCase("-1")) {
                        // Queried with the debit payload as the transaction reference.
                        MagtiponTSQStatus tsqResponse = magService.checkTransactionStatus(customerDebitResponse.getPayload(), 2);
                        if (tsqResponse == MagtiponTSQStatus.SUCCESS) {
                            tsqStatus = true;
                        } else if (tsqResponse == MagtiponTSQStatus.HTTP_FAILURE) {
                            // An HTTP failure on the status check still returns true, with
                            // tsqStatus false; the debit is not reversed and the user sees the
                            // pending message.
                            tsqStatus = false;
                            finalStatusMessage = "Transaction pending or processing";
                        } else {
                            tsqStatus = false;
                            // A definite failure from the status query reports the transfer's own
                            // description, not the query result.
                            throw new Exception(transferFT.getResponseDescription());
                        }
                    } else {
                        tsqStatus = false;
                        throw new Exception(transferFT.getResponseDescription());
                    }

                } else {
                    // On direct success the transfer's description is kept, but the success branch
                    // of onPostExecute shows label_transfer_ok instead.
                    tsqStatus = true;
                    finalStatusMessage = transferFT.getResponseDescription();
                }

            } catch (Exception ex) {
                // Every failure above ends here with result false, so onPostExecute runs the
                // reversal branch.
                errorMessage = ex.getMessage();
                return false;
            }

            return true;
        }

        @Override
        protected void onPostExecute(final Boolean result) {
            // Only the UI waits for an attached fragment; a failure is still reversed.
            if (isAdded() || !result) {
                // A true result means either a confirmed transfer (tsqStatus true) or a pending
                // one; neither reverses anything.
                if (result) {

                    // A confirmed transfer offers a receipt or closing; both choices end in
                    // returnToMainFragment, directly or after the receipt viewer returns.
                    if (tsqStatus) {
                        new AlertDialog.Builder(getActivity())
                                .setMessage(getString(R.string.label_transfer_ok))
                                .setPositiveButton("Generate Receipt",
                                        (dialog, id) -> {
                                            dialog.cancel();
                                            generateReceipt(amount, magAccountNumber, to_account_name,
                                                    fromAccountNumber, fromAccountName);

                                        })
                                .setNegativeButton(R.string.label_close,
                                        (dialog, id) -> {
                                            dialog.cancel();
                                            returnToMainFragment();

                                        })
                                .show();
                    } else {
                        // A pending transfer shows finalStatusMessage, which is only set for the
                        // HTTP_FAILURE status case.
                        new AlertDialog.Builder(getActivity())
                                .setMessage(finalStatusMessage)
                                .setPositiveButton(R.string.label_ok,
                                        (dialog, id) -> {
                                            dialog.cancel();
                                            returnToMainFragment();
                                        })
                                .show();
                    }
                } else {
                    // Reverse Debit
                    if (Utils.getNumber(customerDebitResponse.getPayload()) > 0) {
                        // Each posting is reversed only when Utils.getNumber turns its payload
                        // into an id above zero; reverseTransaction checks the same bound again.
                        reverseTransaction(Utils.getNumber(customerDebitResponse.getPayload()));
                    }

                    // Reverse 3Line credit
                    if (Utils.getNumber(_3lineCreditResponse.getPayload()) > 0) {
                        reverseTransaction(Utils.getNumber(_3lineCreditResponse.getPayload()));
                    }

                    // Check for session Expiring
                    if (isAdded() && !IsSessionExpired(errorMessage)) {
                        // No dialog appears when the fragment is detached or when IsSessionExpired
                        // accepts the error text, but the reversals above have already started.
                        new AlertDialog.Builder(getActivity())
                                .setMessage(errorMessage)
                                .setPositiveButton(R.string.label_ok,
                                        (dialog, id) -> {
                                            dialog.cancel();
                                            returnToMainFragment();
                                        })
                                .show();
                    }
                }

                // Runs after either branch, so the loader is dismissed and Cancel is usable again
                // once the task finishes.
                bt_cancel.setEnabled(true);
                hideLoader();
            }
        }
    }

    /**
     * Agents get the transfer-type selector in R.id.frame with a back-stack entry; other users get
     * a fresh dashboard activity, and this activity is finished.
     */
    private void returnToMainFragment() {
        if(altefenPref.isLoginAgent()) {
            AgentTransferTypeSelectorFragment fgt = new AgentTransferTypeSelectorFragment();
            FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager()
                    .beginTransaction();
            fragmentTransaction.replace(R.id.frame, fgt);
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        }
        else {
            startActivity(new Intent(getActivity(), IbankDashboardActivity.class));
            getActivity().finish();
        }
    }

    /**
     * Looks up the holder of accountNumber_ at the bank with sort code codeBank. doInBackground
     * always returns true, so onPostExecute decides from response.isStatus() alone.
     */
    private class GetAccountName extends AsyncTask<String, Void, Boolean> {
        MagtiponService magServ = new MagtiponService(altefenPref, restClient);
        MagtiponNEResponse response = new MagtiponNEResponse();

        @Override
        protected Boolean doInBackground(String... params) {
            // Both inputs are fields set on the UI thread before execute, by the watcher and the
            // spinner listener.
            response = magServ.validateAccount(codeBank, accountNumber_);

            return true;
        }

        @Override
        protected void onPreExecute() {
            acctNameSearchProgress.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(final Boolean result) {
            acctNameSearchProgress.setVisibility(View.GONE);
            // The spinner is hidden first, even when the fragment has been detached and the rest
            // of the result is dropped.
            if (!isAdded()) {
                return;
            }
            // Success shows the name in blue and enables Continue; failure alerts and keeps
            // Continue disabled, so Continue cannot be used on an account that was not found.
            if (response.isStatus()) {
                tv_account_name_label.setText(response.getAccountName());
                tv_account_name_label.setTextColor(getResources().getColor(R.color.colorDodgerBlue));

                bt_continue.setEnabled(true);
            } else {
                showAlert(getContext(), "Not Found", getString(R.string.label_account_not_found));
                bt_continue.setEnabled(false);
            }
        }
    }

    /**
     * Each edit first clears the recipient name and disables Continue in onTextChanged;
     * afterTextChanged then starts a new lookup once the text is ten or more characters long.
     */
    private class MyTextWatcher implements TextWatcher
    {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void afterTextChanged(Editable s) {
            // Any length of ten or more triggers a lookup, so every further character typed past
            // ten starts another GetAccountName.
            if(s.toString().length() >= 10) {
                hideSoftKeyboard();
                // Copied into the field that GetAccountName reads, because the task takes no
                // parameters.
                accountNumber_ = et_bank_account_number.getText().toString();
                if (Utils.haveInternet(getActivity())) {
                    new GetAccountName().execute();
                }
            }

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            Log.i("OnTextChanged: " , s.toString());
            // Clearing the label here means a stale name never stays next to a changed number.
            tv_account_name_label.setText("");
            tv_account_name_label.setVisibility(View.GONE);
            bt_continue.setEnabled(false);
        }
    }

    /**
     * Builds the fixed list of destination banks, each with a sort code and a display name. The
     * order of insertion is the order in the spinner, and that order is what the spinner positions
     * index.
     */
    private ArrayList<BankBean> getBankData(){
        ArrayList<BankBean> dataList = new ArrayList<>();

        BankBean bankData1 = new BankBean();
        bankData1.setSortCode("044");
        bankData1.setName("ACCESS BANK");
        dataList.add(bankData1);

        BankBean bankData2 = new BankBean();
        bankData2.setSortCode("014");
        bankData2.setName("MAIN STREET BANK");
        dataList.add(bankData2);

        BankBean bankData3 = new BankBean();
        bankData3.setSortCode("063");
        bankData3.setName("DIAMOND BANK");
        dataList.add(bankData3);

        BankBean bankData4 = new BankBean();
        bankData4.setSortCode("050");
        bankData4.setName("ECOBANK");
        dataList.add(bankData4);

        BankBean bankData5 = new BankBean();
        bankData5.setSortCode("070");
        bankData5.setName("FIDELITY BANK");
        dataList.add(bankData5);


        BankBean bankData6 = new BankBean();
        bankData6.setSortCode("011");
        bankData6.setName("FIRST BANK");
        dataList.add(bankData6);

        BankBean bankData7 = new BankBean();
        bankData7.setSortCode("214");
        bankData7.setName("FIRST CITY MONUMENT BANK");
        dataList.add(bankData7);

        BankBean bankData8 = new BankBean();
        bankData8.setSortCode("058");
        bankData8.setName("GUARANTY TRUST BANK");
        dataList.add(bankData8);

        BankBean bankData9 = new BankBean();
        bankData9.setSortCode("221");
        bankData9.setName("STANBIC IBTC BANK");
        dataList.add(bankData9);

        BankBean bankData10 = new BankBean();
        bankData10.setSortCode("023");
        bankData10.setName("CITIBANK");
        dataList.add(bankData10);

        BankBean bankData11 = new BankBean();
        bankData11.setSortCode("076");
        bankData11.setName("SKYE BANK");
        dataList.add(bankData11);

        BankBean bankData12 = new BankBean();
        bankData12.setSortCode("084");
        bankData12.setName("ENTERPRISE BANK");
        dataList.add(bankData12);

        BankBean bankData13 = new BankBean();
        bankData13.setSortCode("068");
        bankData13.setName("STANDARD CHARTERED BANK");
        dataList.add(bankData13);

        BankBean bankData14 = new BankBean();
        bankData14.setSortCode("232");
        bankData14.setName("STERLING BANK");
        dataList.add(bankData14);


        BankBean bankData15 = new BankBean();
        bankData15.setSortCode("033");
        bankData15.setName("UNITED BANK FOR AFRICA");
        dataList.add(bankData15);


        BankBean bankData16 = new BankBean();
        bankData16.setSortCode("032");
        bankData16.setName("UNION BANK");
        dataList.add(bankData16);


        BankBean bankData17 = new BankBean();
        bankData17.setSortCode("215");
        bankData17.setName("UNITY BANK");
        dataList.add(bankData17);


        BankBean bankData18 = new BankBean();
        bankData18.setSortCode("035");
        bankData18.setName("WEMA BANK");
        dataList.add(bankData18);


        BankBean bankData19 = new BankBean();
        bankData19.setSortCode("057");
        bankData19.setName("ZENITH BANK");
        dataList.add(bankData19);

        BankBean bankData20 = new BankBean();
        bankData20.setSortCode("030");
        bankData20.setName("HERITAGE BANK");
        dataList.add(bankData20);

        BankBean bankData21 = new BankBean();
        bankData21.setSortCode("301");
        bankData21.setName("JAIZ BANK");
        dataList.add(bankData21);

        BankBean bankData22 = new BankBean();
        bankData22.setSortCode("082");
        bankData22.setName("KEYSTONE BANK");
        dataList.add(bankData22);

        return dataList;
    }

    private void reverseTransaction(int _transactionId) {
        // Ids of zero or below are ignored, so an empty payload never triggers a reversal call.
        if (_transactionId > 0) {
            new ReverseTransaction(restClient, altefenPref, _transactionId).execute();
        }
    }

    /**
     * Uses the shared non-cancelable progressDialog created in onCreateView.
     */
    private void showLoader(String message) {
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    /**
     * Dismisses only when showing, so calling it twice is harmless.
     */
    private void hideLoader() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Empty: this screen sends no email.
     */
    @Override
    public void onEmailTaskCompleted(Boolean result) {

    }
    /**
     * Empty: this screen does not validate a PIN through this callback.
     */
    @Override
    public void onPINValidateTaskCompleted(Boolean result, String statusMessage) {}
}
