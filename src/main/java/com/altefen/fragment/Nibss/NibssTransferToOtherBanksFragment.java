/*
 * Runs the transfer-to-another-bank screen. It loads the bank list into a spinner and fetches the
 * sender's own account details. Once a typed beneficiary number reaches ten characters, it checks
 * that number against the chosen bank. It then swaps the form for a read-only summary and
 * authorises the transfer with either an SMS token kept in preferences or a transaction PIN
 * checked by the server. Finally it posts the transfer and offers a receipt. The tasks share state
 * through fields: selectedBankcode, myAcctInfo, comments, and the validation bean stored as the
 * tag of the account-name label. That tag must be set by a successful validation before Continue
 * is enabled and ProcessTransfer can read it.
 */
package com.altefen.fragment.Nibss;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.altefen.Interface.OnTaskCompleted;
import com.altefen.R;
import com.altefen.activity.IbankDashboardActivity;
import com.altefen.activity.ReceiptViewerActivity;
import com.altefen.adapter.SpinNibssBankAdapter;
import com.altefen.bean.AccountSearchApiInfo;
import com.altefen.bean.BankBean;
import com.altefen.bean.Beneficiary;
import com.altefen.bean.Enum.TransactionReceiptType;
import com.altefen.bean.NibssAccountValidationBean;
import com.altefen.bean.NibssBankBean;
import com.altefen.bean.NibssFundTransferResponse;
import com.altefen.bean.AltefenApiResponse;
import com.altefen.bean.TransactionReceiptBean;
import com.altefen.controls.CurrencyEditText;
import com.altefen.fragment.AgentTransferTypeSelectorFragment;
import com.altefen.fragment.BaseFragment;
import com.altefen.fragment.AltefenPref;
import com.altefen.services.AltefenService;
import com.altefen.tools.Common;
import com.altefen.tools.Utils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

/**
 * Implements OnTaskCompleted so the SMSNotification and ValidateTransactionPIN tasks can report
 * back through onSMSTaskCompleted and onPINValidateTaskCompleted.
 */
public class NibssTransferToOtherBanksFragment extends BaseFragment implements OnTaskCompleted {
    private CurrencyEditText et_amount_ob;
    private EditText et_write_narration, et_transaction_pin;
    TextView tv_account_name_label;
    private EditText et_bank_account_number;
    private Button bt_continue, bt_submit, bt_cancel;
    private Spinner spinner_bank;
    /**
     * Comes from the "AccountBalance" argument and is only shown on the summary. It stays null
     * when the fragment is created without arguments.
     */
    private Double fromAccountBalance;
    ProgressBar acctNameSearchProgress;
    /**
     * Filled by GetNibssBanks off the UI thread. The spinner adapter is built from this same list,
     * so a spinner position indexes straight into it.
     */
    private ArrayList<NibssBankBean> bankList;
    /**
     * selectedBankcode feeds both the validation URL and DestinationInstitutionCode in the
     * transfer body. comments is captured in showSummaryView and reused for the narration and the
     * receipt.
     */
    private String selectedBankName, selectedBankcode, comments;
    /**
     * Only one of these two layouts is visible at a time: the form while data is entered, the
     * summary after Continue.
     */
    private RelativeLayout rl_other_banks_summary, rl_other_banks_form;

    private EditText et_sum_from_account_balance, et_sum_to_bank_name, et_sum_from_account_name,
            et_sum_from_account_number, et_sum_to_account_name, et_sum_to_account_number,
            et_sum_amount, et_sum_write_narration, et_token;
    ProgressDialog progressDialog;

    private AltefenPref altefenPref;
    /**
     * Starts as an empty bean so later getters have an object to work on. It is replaced only when
     * GetMyAccountInfo succeeds; on failure the empty bean stays.
     */
    AccountSearchApiInfo myAcctInfo = new AccountSearchApiInfo();
    /**
     * Empty until BeneficiaryList succeeds. Positions in the beneficiary popup index into this
     * array, so the popup list must be built from it in the same order.
     */
    Beneficiary[] _ben = new Beneficiary[0];
    /**
     * Set only by the refresh button. When true, a successful send also shows a "Token resent."
     * alert.
     */
    boolean isSMSResend = false;

    private LinearLayout rl_token, rl_pin;
    TextView tv_token_send_status;
    ImageButton bt_refresh_token;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.transfer_other_banks_fragment, container, false);
        altefenPref = new AltefenPref(getActivity());

        // Every task below talks to the server through restClient, so this must run before the
        // first task starts.
        initRestClient();

        progressDialog = new ProgressDialog(getContext());
        // One non-cancellable dialog is shared by all tasks through showLoader and hideLoader, so
        // the user cannot dismiss it while a request is running.
        progressDialog.setCancelable(false);

        acctNameSearchProgress = view.findViewById(R.id.acctNameSearchProgress);
        tv_token_send_status = view.findViewById(R.id.tv_token_send_status);
        rl_token = view.findViewById(R.id.rl_token);
        rl_pin = view.findViewById(R.id.rl_pin);
        bt_refresh_token = view.findViewById(R.id.bt_refresh_token);
        et_token = view.findViewById(R.id.et_token);

        et_sum_from_account_balance = view.findViewById(R.id.et_sum_from_account_balance);
        et_sum_to_bank_name = view.findViewById(R.id.et_sum_to_bank_name);
        et_sum_from_account_name = view.findViewById(R.id.et_sum_from_account_name);
        et_sum_from_account_number = view.findViewById(R.id.et_sum_from_account_number);
        et_sum_to_account_name = view.findViewById(R.id.et_sum_to_account_name);
        et_sum_to_account_number = view.findViewById(R.id.et_sum_to_account_number);
        et_sum_write_narration = view.findViewById(R.id.et_sum_write_narration);
        et_sum_amount = view.findViewById(R.id.et_sum_amount);
        et_transaction_pin = view.findViewById(R.id.et_transaction_pin);

        rl_other_banks_summary = view.findViewById(R.id.rl_other_bank_summary);
        rl_other_banks_form = view.findViewById(R.id.rl_other_bank_form);


        bt_submit = view.findViewById(R.id.bt_submit);
        bt_cancel = view.findViewById(R.id.bt_cancel);
        bt_continue = view.findViewById(R.id.bt_continue);
        et_amount_ob = view.findViewById(R.id.et_amount_ob);
        et_write_narration = view.findViewById(R.id.et_write_narration);
        tv_account_name_label = view.findViewById(R.id.tv_account_name_label);
        et_bank_account_number = view.findViewById(R.id.et_bank_account_number);
        spinner_bank = view.findViewById(R.id.spinner_bank);

        // The bank list loads straight away. When its adapter is set, the spinner's selection
        // listener fires and fills selectedBankName and selectedBankcode.
        new GetNibssBanks().execute();
        if (getArguments() != null) {
            fromAccountBalance = getArguments().getDouble("AccountBalance");
            final String myAccountNumber = getArguments().getString("AccountNumber");

            // Loads the sender's name, number and BVN. These are read later by showSummaryView and
            // ProcessTransfer. Without arguments the task never runs and myAcctInfo keeps its
            // empty values.
            new GetMyAccountInfo(myAccountNumber).execute();
        }

        bt_continue.setOnClickListener(v -> {
            // An amount of 0 or less makes Continue do nothing. Continue itself is enabled only
            // after a successful account validation.
            if (et_amount_ob.getCleanDoubleValue() > 0) {
                // In token mode a fresh token is generated and sent by SMS before the summary
                // appears. In PIN mode no SMS is sent.
                if (!altefenPref.getUseNipPIN())
                    GenerateAndSendToken();
                showSummaryView();
            }

        });

        //check if we are using PIN or Token
        if (altefenPref.getUseNipPIN()) {
            // A customer with no PIN sees one warning, and one with a temporary PIN sees another.
            // In both cases the PIN section is still shown.
            if (!altefenPref.getCustomerHasPin()) {
                view.findViewById(R.id.tv_pin_warning).setVisibility(View.VISIBLE);
            } else if (altefenPref.getCustomerHasTemporyPin()) {
                view.findViewById(R.id.tv_temp_pin_warning).setVisibility(View.VISIBLE);
            }
            rl_token.setVisibility(View.GONE);
            rl_pin.setVisibility(View.VISIBLE);
        } else {
            rl_pin.setVisibility(View.GONE);
            rl_token.setVisibility(View.VISIBLE);
        }
        bt_refresh_token.setOnClickListener(v -> {
            // Marks the send as a resend so onSMSTaskCompleted confirms it with an alert.
            isSMSResend = true;
            GenerateAndSendToken();
        });

        spinner_bank.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i comes from the adapter built over bankList, so it maps directly to
                // the selected bank entry.
                selectedBankName = bankList.get(i).getName();
                selectedBankcode = bankList.get(i).getSortCode();
                // a number validated at another bank is validated again at this one
                et_bank_account_number.setText(et_bank_account_number.getText().toString());
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        bt_submit.setOnClickListener(v -> {
            if (!altefenPref.getUseNipPIN()) {
                // In token mode the typed token is compared with the one GenerateAndSendToken last
                // stored. An empty entry and a mismatch give the same alert. For example, if 4821
                // was stored, only "4821" reaches ConfirmTransaction.
                String token = Utils.getText(et_token);
                if (token.isEmpty()) {
                    showAlert(getActivity(), "Invalid Token",
                            "The token you entered is invalid. Please confirm it and try again.");
                } else if (Integer.parseInt(token) != altefenPref.getCurrentToken()) {
                    showAlert(getActivity(), "Invalid Token",
                            "The token you entered is invalid. Please confirm it and try again.");
                } else {
                    ConfirmTransaction();
                }
            } else if (!altefenPref.getCustomerHasTemporyPin()) { //continue with normal flow
                ConfirmTransaction();
            }
        });


        bt_cancel.setOnClickListener(v -> returnToMainFragment());

        // The refresh button starts enabled. Continue starts disabled and is re-enabled only by
        // ValidateAccountNumber. The watcher is attached after the initial setup so later edits
        // trigger validation.
        setTokenRefreshButton(true);
        et_bank_account_number.addTextChangedListener(new MyTextWatcher());
        bt_continue.setEnabled(false);

        FloatingActionButton other_transfer_fab = (FloatingActionButton) view.findViewById(R.id.other_transfer_fab);
        other_transfer_fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i("Click List", "onClick: View List");
                // The tapped button is passed on as the anchor for the beneficiary popup that
                // BeneficiaryList opens when it finishes.
                new BeneficiaryList(altefenPref.getCustomerID(), view).execute();
            }
        });

        return view;
    }

    /**
     * Copies the form into the read-only summary fields. The beneficiary name comes from the label
     * text that validation filled in. The narration is frozen into comments here, and that frozen
     * value is what ProcessTransfer and generateReceipt later use.
     */
    private void showSummaryView() {
        rl_other_banks_form.setVisibility(View.GONE);
        rl_other_banks_summary.setVisibility(View.VISIBLE);

        et_sum_from_account_name.setText(myAcctInfo.getAccountName());
        et_sum_from_account_number.setText(myAcctInfo.getAccountNumber());
        et_sum_from_account_balance.setText(Utils.formatCurrency(fromAccountBalance, "NGR"));

        et_sum_to_bank_name.setText(selectedBankName);
        et_sum_to_account_number.setText(et_bank_account_number.getText().toString());
        et_sum_amount.setText(et_amount_ob.getText().toString());

        et_sum_to_account_name.setText(tv_account_name_label.getText().toString());

        comments = et_write_narration.getText().toString();
        et_sum_write_narration.setText(comments);
    }

    private void ConfirmTransaction() {
        // The PIN is read before the dialog opens. Without an internet connection no dialog
        // appears and nothing happens.
        String pin = Utils.getText(et_transaction_pin);
        if (Utils.haveInternet(getActivity()))
            new AlertDialog.Builder(getActivity())
                    .setTitle("Confirm Transaction")
                    .setMessage("Are you sure you want to continue?")
                    .setPositiveButton(android.R.string.yes, (dialog, which) -> {
                        // PIN mode validates the PIN on the server first, and the transfer starts
                        // only from onPINValidateTaskCompleted. Token mode has already checked the
                        // token in the Submit handler, so it goes straight to ProcessTransfer.
                        if (altefenPref.getUseNipPIN()) {
                            showLoader(getString(R.string.label_processing));
                            new ValidateTransactionPIN(this, restClient, altefenPref, altefenPref.getBasicCustomerInfo().getCustomerId(), pin).execute();
                        } else {
                            new ProcessTransfer().execute();
                        }
                    }).setIcon(android.R.drawable.ic_dialog_alert).show();
    }

    /**
     * Disables the refresh button while an SMS send is pending and dims it to 0.3 alpha, so a new
     * token cannot be requested mid-send.
     */
    public void setTokenRefreshButton(boolean status) {
        if (status) {
            bt_refresh_token.setEnabled(true);
            bt_refresh_token.setAlpha(1.0f);
        } else {
            bt_refresh_token.setEnabled(false);
            bt_refresh_token.setAlpha(0.3f);
        }
    }

    @Override
    public void onSMSTaskCompleted(Boolean result) {
        // Re-enables refresh whatever the result. Success shows the sent-status text and failure
        // hides it.
        setTokenRefreshButton(true);
        if (result) {
            if (isSMSResend)
                showAlert(getActivity(), "Alert", "Token resent.");
            tv_token_send_status.setVisibility(View.VISIBLE);
        } else {
            tv_token_send_status.setVisibility(View.GONE);
        }
    }

    @Override
    public void onEmailTaskCompleted(Boolean success) {
        //doNothing
    }

    @Override
    public void onPINValidateTaskCompleted(Boolean status, String errorMsg) {
        // The callback can arrive after the fragment has been detached, so it is ignored unless
        // the fragment is still added. A failure with no server message falls back to a fixed
        // "Invalid transaction PIN!" text.
        if (isAdded()) {
            hideLoader();
            if (status) {
                new ProcessTransfer().execute();
            } else {
                if (Utils.isNullOrEmpty(errorMsg))
                    showAlert(getActivity(), getString(R.string.label_error), "Invalid transaction PIN!");
                else
                    showAlert(getActivity(), getString(R.string.label_error), errorMsg);
            }
        }
    }

    /**
     * Generate new token code and call Token Notification service to SMS
     */
    public void GenerateAndSendToken() {
        // Refresh stays disabled until onSMSTaskCompleted runs.
        setTokenRefreshButton(false);
        if (Utils.haveInternet(getActivity())) {
            final int token = randomGenerator.generate();
            // The token is stored before the SMS goes out, and each call overwrites the previous
            // one. Only the token from the latest SMS passes the Submit check.
            altefenPref.setCurrentToken(token);
            final String SMS = String.format(getString(R.string.label_token_sms), getString(R.string.app_name), token);
            final String phone = altefenPref.getBasicCustomerInfo().getPhone();

            new SMSNotification(this, restClient, altefenPref, phone, SMS).execute();
        } else {
            // With no connection the completion callback is called directly. This re-enables
            // refresh and hides the sent-status text.
            onSMSTaskCompleted(false);
        }
    }

    private void returnToMainFragment() {
        // Agents return to the transfer-type selector inside the same activity, with a back-stack
        // entry. Other users go to the dashboard activity, and this activity is finished.
        if (altefenPref.isLoginAgent()) {
            Fragment transferTypeSelector = new AgentTransferTypeSelectorFragment();
            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.frame, transferTypeSelector);
            ft.addToBackStack(null);
            ft.commit();
        } else {
            startActivity(new Intent(getActivity(), IbankDashboardActivity.class));
            getActivity().finish();
        }
    }

    private void generateReceipt(double amount, String toAccountNumber, String toAccountName,
                                 String fromAccountNumber, String fromAccountName) {
        try {
            // The receipt is dated with the current time. It takes the bank name and narration
            // from the fields set earlier, and customer-care details from the client settings.
            TransactionReceiptBean trb = new TransactionReceiptBean(
                    Calendar.getInstance().getTime(), //transaction date
                    amount,
                    fromAccountNumber, //my account number
                    fromAccountName,
                    toAccountNumber, //beneficiary account number
                    toAccountName,
                    this.selectedBankName, //institution name
                    this.comments,
                    altefenPref.getClientSetting().getCustomerCareEmail(),
                    altefenPref.getClientSetting().getCustomerCareLine(),
                    getString(R.string.app_name_mfb),
                    TransactionReceiptType.NIP);

            Bundle b = new Bundle();
            b.putSerializable("transactionObject", trb);
            Intent i = new Intent(getActivity(), ReceiptViewerActivity.class);
            i.putExtras(b);
            // Request code 122 is matched in onActivityResult so that closing the receipt viewer
            // leads back to the main screen.
            startActivityForResult(i, 122);
        } catch (Exception ex) {
            // Any failure while building or launching the receipt is only printed, and the user
            // stays on this screen.
            ex.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result code from the receipt viewer returns to the main screen. Only the request
        // code is checked.
        if (requestCode == 122) {
            returnToMainFragment();
        }
    }

    /**
     * Fetches the sender's own account by appending the account number to the account-validation
     * URL. The request is authorised with "Altefen:" plus the session ID. On success nothing is
     * shown: myAcctInfo is simply replaced for later reads.
     */
    private class GetMyAccountInfo extends AsyncTask<String, Void, Boolean> {
        String accountNumber;
        String _errorDetails;

        public GetMyAccountInfo(String myAccountNumber) {
            this.accountNumber = myAccountNumber;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                final String authHeader = "Altefen:" + altefenPref.getSessionID();
                final String url = altefenPref.getClientSetting().getApiURL() +
                        Common.urlValidateAccountNumber + accountNumber;

                final String payload = Utils.getAltefenApiPayload(restClient.getCommon(url, authHeader));

                Type accountSearchApiInfotype = new TypeToken<AccountSearchApiInfo>() {
                }.getType();
                myAcctInfo = Utils.getApiJsonObject(payload, accountSearchApiInfotype);
            } catch (Exception ex) {
                ex.printStackTrace();
                _errorDetails = ex.getMessage();
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            if (isAdded()) {
                if (!success)
                    IsSessionExpired(_errorDetails);
            }
        }
    }

    /**
     * Loads the bank list under a blocking loader. On success it fills the spinner, and on failure
     * it shows the exception message in a dialog.
     */
    private class GetNibssBanks extends AsyncTask<String, Void, Boolean> {
        String errorMessage = "";
        ArrayList<BankBean> banks = null;

        @Override
        protected void onPreExecute() {
            showLoader("Loading available banks...");
        }

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                final String authHeader = "Altefen:" + altefenPref.getSessionID();
                final String baseUrl = altefenPref.getClientSetting().getNibssClientApiURL();
                // When the client setting's controller flag is on, the first "nip" in the path is
                // replaced with a different segment. The same swap is applied in
                // ValidateAccountNumber and ProcessTransfer.
                final String partialUrl = altefenPref.getClientSetting().getEnableStanbicController() ?
                        Common.urlNipBanks.replaceFirst("nip", "stanbic") :
                        Common.urlNipBanks;
                final String url = baseUrl + partialUrl;
                final String payload = Utils.getNibssApiPayload(restClient.getCommon(url, authHeader));

                Type bankListType = new TypeToken<List<NibssBankBean>>() {
                }.getType();
                bankList = Utils.getApiJsonObject(payload, bankListType);
            } catch (Exception ex) {
                ex.printStackTrace();
                errorMessage = ex.getMessage();
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            hideLoader();
            if (success) {
                SpinNibssBankAdapter adapter = new SpinNibssBankAdapter(getActivity(), bankList);
                spinner_bank.setAdapter(adapter);
            } else {
                new AlertDialog.Builder(getActivity())
                        .setTitle(getString(R.string.label_error))
                        .setMessage(errorMessage)
                        .setPositiveButton(R.string.label_ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        })
                        .show();
            }
        }
    }

    /**
     * Looks up the beneficiary's name for the typed number at the currently selected bank.
     * selectedBankcode is read when the background step runs.
     */
    private class ValidateAccountNumber extends AsyncTask<String, Void, Boolean> {
        String errorMessage = null, accountNumber;
        NibssAccountValidationBean acctInfo = new NibssAccountValidationBean();

        public ValidateAccountNumber(String accountNumber) {
            this.accountNumber = accountNumber;
        }

        @Override
        protected void onPreExecute() {
            acctNameSearchProgress.setVisibility(View.VISIBLE);
        }

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                final String authHeader = "Altefen:" + altefenPref.getSessionID();
                final String baseUrl = altefenPref.getClientSetting().getNibssClientApiURL();
                // The URL template receives the account number first and the bank code second.
                final String partialUrl = String.format(Common.urlNipValidate, accountNumber, selectedBankcode);
                final String url = baseUrl +
                        (altefenPref.getClientSetting().getEnableStanbicController() ?
                                partialUrl.replaceFirst("nip", "stanbic") :
                                partialUrl);
                final String payload = Utils.getNibssApiPayload(restClient.getCommon(url, authHeader));

                Type accountValidationType = new TypeToken<NibssAccountValidationBean>() {
                }.getType();
                acctInfo = Utils.getApiJsonObject(payload, accountValidationType);
            } catch (Exception ex) {
                ex.printStackTrace();
                errorMessage = ex.getMessage();
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            if (isAdded()) {
                acctNameSearchProgress.setVisibility(View.GONE);
                if (!success) {
                    showAlert(getContext(), "Not Found", errorMessage);
                    bt_continue.setEnabled(false);
                } else {
                    // A response with no name counts as not found even though the request itself
                    // succeeded.
                    if (acctInfo.getName() != null) {
                        tv_account_name_label.setText(acctInfo.getName());
                        // The whole validation bean is kept on the label. ProcessTransfer later
                        // reads its name, name-enquiry reference, KYC level and BVN from there.
                        // MyTextWatcher clears it on any edit.
                        tv_account_name_label.setTag(acctInfo);
                        tv_account_name_label.setVisibility(View.VISIBLE);
                        bt_continue.setEnabled(true);
                    } else {
                        showAlert(getContext(), "Not Found", getString(R.string.label_account_not_found));
                        bt_continue.setEnabled(false);
                    }
                }
            }
        }
    }

    /**
     * Posts the transfer request as JSON. On success it offers a receipt or a return to the main
     * screen.
     */
    private class ProcessTransfer extends AsyncTask<String, Void, Boolean> {
        String _errorDetails;
        NibssAccountValidationBean beneficiaryAcctInfo = new NibssAccountValidationBean();
        Double amount = 0.0;
        String beneAcctNumber;
        NibssFundTransferResponse response = new NibssFundTransferResponse();

        @Override
        protected void onPreExecute() {
            // The validated bean, amount and account number are read on the UI thread before the
            // background step starts. The receipt later uses these same captured values.
            beneficiaryAcctInfo = (NibssAccountValidationBean) tv_account_name_label.getTag();
            amount = et_amount_ob.getCleanDoubleValue();
            beneAcctNumber = et_bank_account_number.getText().toString();
            showLoader(getString(R.string.label_processing));
        }

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                final String authHeader = "Altefen:" + altefenPref.getSessionID();
                final String baseUrl = altefenPref.getClientSetting().getNibssClientApiURL();
                final String partialUrl = altefenPref.getClientSetting().getEnableStanbicController() ?
                        Common.urlNipFundTransfer.replaceFirst("nip", "stanbic") :
                        Common.urlNipFundTransfer;
                final String url = baseUrl + partialUrl;
                JSONObject json = new JSONObject();
                json.put("SessionId", altefenPref.getSessionID());
                json.put("Amount", amount);

                json.put("BeneficiaryAccountName", beneficiaryAcctInfo.getName());
                json.put("BeneficiaryAccountNumber", beneAcctNumber);
                json.put("NameEnquiryRef", beneficiaryAcctInfo.getNameEnquiryRef());
                json.put("DestinationInstitutionCode", selectedBankcode);
                json.put("BeneficiaryKYCLevel", beneficiaryAcctInfo.getKYCLevel());

                json.put("OriginatorAccountName", myAcctInfo.getAccountName());
                json.put("OriginatorAccountNumber", myAcctInfo.getAccountNumber());
                json.put("OriginatorBankVerificationNumber", myAcctInfo.getBvnNumber());
                // The originator KYC level is sent as an empty string, while the beneficiary's
                // comes from the validation response.
                json.put("OriginatorKYCLevel", "");
                json.put("BeneficiaryBankVerificationNumber", beneficiaryAcctInfo.getBVN());
                // The frozen narration is prefixed. For example, comments "rent" is sent as
                // "Mobile Transfer:rent".
                json.put("Narration", "Mobile Transfer:" + comments);

                String strJson = json.toString();
                final String payload = Utils.getNibssApiPayload(restClient.postBinaryToken(url, strJson, authHeader));

                Type valType = new TypeToken<NibssFundTransferResponse>() {
                }.getType();
                response = Utils.getApiJsonObject(payload, valType);
            } catch (Exception ex) {
                ex.printStackTrace();
                _errorDetails = ex.getMessage();
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            // Results that arrive after the fragment is detached are dropped. On success the
            // dialog shows the server's status message.
            if (isAdded()) {
                hideLoader();
                if (!success) {
                    new AlertDialog.Builder(getActivity())
                            .setTitle(getString(R.string.label_error))
                            .setMessage(_errorDetails)
                            .setPositiveButton(R.string.label_ok, (dialog, which) -> {
                                dialog.cancel();
                            })
                            .show();
                } else {
                    new AlertDialog.Builder(getActivity())
                            .setTitle(getString(R.string.label_success))
                            .setMessage(response.getStatusMessage())
                            .setPositiveButton("Generate Receipt", (dialog, which) -> {
                                dialog.cancel(); //close popup
                                generateReceipt(amount, beneAcctNumber, beneficiaryAcctInfo.getName(),
                                        myAcctInfo.getAccountNumber(), myAcctInfo.getAccountName());
                            })
                            .setNegativeButton(R.string.label_close, (dialog, which) -> {
                                dialog.cancel(); //close popup
                                returnToMainFragment();
                            })
                            .show();
                }
            }
        }
    }

    /**
     * Shows the beneficiary strings in a popup list under the anchor view, at a fixed 1024 by 1024
     * pixels.
     */
    private void showdialog2(View view, String[] items) {
        PopupWindow popupWindow = new PopupWindow(getContext());
        final LayoutInflater myinflater = (LayoutInflater) getContext()
                .getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupview = myinflater.inflate(R.layout.beneficiary_dialog_list, null, false);
        ListView listView = (ListView) popupview.findViewById(R.id.beneficiary_dialog_lv);

        ArrayAdapter adapter = new ArrayAdapter(this.getContext(), android.R.layout.simple_list_item_1, items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the account number is copied into the form, and the bank spinner keeps its
                // current selection. The text change goes through MyTextWatcher, so a number of
                // ten or more characters is validated against that selected bank.
                if (_ben != null && _ben.length > 0) {
                    et_bank_account_number.setText(_ben[position].getAccountNumber());
                }
                popupWindow.dismiss();
            }
        });

        popupWindow.setFocusable(true);
        popupWindow.setWidth(1024);
        popupWindow.setHeight(1024);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popupWindow.setContentView(popupview);
        popupWindow.showAsDropDown(view, 0, 0);
    }

    /**
     * All tasks share the same dialog, so a new message replaces whatever loader text was showing.
     */
    private void showLoader(String msg) {
        progressDialog.setMessage(msg);
        progressDialog.show();
    }

    private void hideLoader() {
        // The isShowing guard makes extra calls harmless, such as when a task finishes after the
        // dialog was already dismissed.
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Ties account validation to typing. Every edit discards the previous result, and each edit
     * that leaves at least ten characters starts a new lookup.
     */
    private class MyTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            Log.i("OnTextChanged: ", s.toString());
            // Clearing the label, tag and Continue on every change stops a name validated for an
            // earlier number from being used with the new one.
            tv_account_name_label.setText("");
            tv_account_name_label.setVisibility(View.GONE);
            tv_account_name_label.setTag(null);
            bt_continue.setEnabled(false);
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The lookup fires at the tenth character and again on every later change. For
            // example, typing an eleventh digit starts a second validation. Nothing happens when
            // offline.
            if (s.toString().length() >= 10) {
                hideSoftKeyboard();
                String accountStr = et_bank_account_number.getText().toString();
                if (Utils.haveInternet(getActivity()))
                    new ValidateAccountNumber(accountStr).execute();
            }
        }
    }

    /**
     * Fetches the customer's saved beneficiaries and lists them in a popup anchored to the tapped
     * button.
     */
    private class BeneficiaryList extends AsyncTask<String, Void, Boolean> {
        private int customerId;
        private Beneficiary[] ben;
        private View anchorView;
        String errorMessage = "";
        ArrayList<BankBean> banks = null;

        BeneficiaryList(int customerId, View v) {
            this.customerId = customerId;
            this.anchorView = v;
        }

        @Override
        protected void onPreExecute() {
            showLoader("Loading beneficiary list");
        }

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                Gson gson = new Gson();
                AltefenService service = new AltefenService(altefenPref, restClient);
                AltefenApiResponse bl = service.GetBeneficiaryById(customerId, Common.urlGetBeneficiaryByCustomerId);
                Log.i("BenPayload:Status", bl.getResponseCode());
                // Any response code containing "200" counts as success. The parsed array is stored
                // both locally and in _ben, which the popup's click handler reads.
                if (null != bl.getResponseCode() && bl.getResponseCode().contains("200")) {
                    Log.i("BenPayload", bl.getPayload());
                    ben = gson.fromJson(bl.getPayload(), Beneficiary[].class);
                    _ben = ben;
                } else {
                    errorMessage = bl.getErrorDetails();
                    return false;
                }

            } catch (Exception ex) {
                ex.printStackTrace();
                errorMessage = ex.getMessage();
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            hideLoader();
            // An error dialog appears only when the error message is not null. A failure with a
            // null message falls into the else branch, which shows whatever _ben already holds.
            if (!success && null != errorMessage) {
                new AlertDialog.Builder(getActivity())
                        .setTitle(getString(R.string.label_error))
                        .setMessage(errorMessage)
                        .setPositiveButton(R.string.label_ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        })
                        .show();
            } else {
                if (null != _ben && _ben.length > 0) {
                    List<String> list = new ArrayList<String>();
                    for (int i = 0; i < _ben.length; i++) {
                        // Each row reads "name,institution (number)". For example, a beneficiary
                        // at BANK with number 0123456789 shows as "NAME,BANK (0123456789)". The
                        // rows stay in _ben order so popup positions match.
                        list.add(String.format("%1$s,%2$s (%3$s)", _ben[i].getAccountName(), _ben[i].getInstitutionName(), _ben[i].getAccountNumber()));
                    }
                    if (!list.isEmpty()) {
                        String items[] = new String[list.size()];
                        items = list.toArray(items);
                        showdialog2(anchorView, items);
                    }
                }
            }
        }
    }
}
