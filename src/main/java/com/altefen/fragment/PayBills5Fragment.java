/*
 * Shows a bill payment summary built from fragment arguments, confirms the user with either a
 * one-time SMS token or the PIN setting, and then pays on a background task. onCreateView fills
 * valueBean, _amount, _number, paymentCode and myAccountBean, which the pay tasks read later, so
 * the view must be created before any task runs. Billers with a positive BillerId take a single
 * JSON POST whose reply handleServices parses. The rest run a chain of fee lookup, customer debit,
 * credit and bill payment, and any debit or credit already posted is reversed if a later step
 * fails. Every path that shows a dialog offers an OK button that replaces this screen with
 * PayBillsFragment.
 */
package com.altefen.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.altefen.Interface.OnTaskCompleted;
import com.altefen.R;
import com.altefen.bean.BillPayment;
import com.altefen.bean.MagtiponFTResponse;
import com.altefen.bean.MagtiponFeeResponse;
import com.altefen.bean.MagtiponTSQStatus;
import com.altefen.bean.MyAccountBean;
import com.altefen.bean.AltefenApiResponse;
import com.altefen.bean.ServicesBean;
import com.altefen.services.MagtiponService;
import com.altefen.services.AltefenService;
import com.altefen.tools.Common;
import com.altefen.tools.Utils;

import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnTaskCompleted because it passes itself to SMSNotification, so the result of sending
 * the token comes back through onSMSTaskCompleted.
 */
public class PayBills5Fragment extends BaseFragment implements OnTaskCompleted {

    private Button bt_pay;
    private LinearLayout rl_token;
    private ImageButton bt_refresh_token;
    private EditText et_token;
    private TextView tv_token_send_status;
    private TextView tv_amount_value;
    private TextView tv_account_value;
    private TextView tv_label_;
    private TextView tv_label_Validation;
    private TextView tv_biller_value;
    private TextView tv_product_value;
    private RelativeLayout rl_summary;
    private RelativeLayout rl_sel_trans_type;
    private MyAccountBean myAccountBean;
    private ServicesBean.ValueBean valueBean;
    private ServicesBean.ValidationBean validationBean;
    private ServicesBean.BillPaymentResponse billPaymentResponse;
    private String authorization;
    private String s_tv_biller_value;
    /**
     * Stays null when the "et_amount" argument is missing. ProcessTransaction unboxes it in its
     * fee arithmetic, so a missing amount ends in that task's failure branch.
     */
    private Double _amount;
    private String _number;
    /**
     * Set only by the refresh button, so the "Token resent." alert appears for manual resends and
     * not for the automatic first send.
     */
    private boolean isSMSResend = false;
    private String productName;
    /**
     * Starts as the product code from valueBean, but handleServices overwrites it whenever a reply
     * carries a "paymentCode" field.
     */
    private String paymentCode;
    private boolean waitButtonProcess = false;
    ProgressBar pb_icon;
    ProgressBar progress;
    /**
     * Holds the current token, the PIN setting, the session id, client settings and the customer's
     * phone number, all of which the token check and payment tasks read.
     */
    private AltefenPref altefenPref;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View fragmentView = inflater.inflate(R.layout.paybills5_fragment, container, false);
        initRestClient();
        altefenPref = new AltefenPref(getActivity());
        pb_icon = (ProgressBar)fragmentView.findViewById(R.id.img_icon);
        bt_pay = (Button) fragmentView.findViewById(R.id.bt_pay);
        bt_refresh_token = (ImageButton) fragmentView.findViewById(R.id.bt_refresh_token);
        tv_label_ = (TextView) fragmentView.findViewById(R.id.tv_label_);
        tv_label_.setText(R.string.label_select_biller);
        et_token = (EditText) fragmentView.findViewById(R.id.et_token);
        rl_summary = (RelativeLayout) fragmentView.findViewById(R.id.rl_summary);
        tv_token_send_status = (TextView) fragmentView.findViewById(R.id.tv_token_send_status);
        tv_biller_value = (TextView) fragmentView.findViewById(R.id.tv_biller_value);
        tv_product_value = (TextView) fragmentView.findViewById(R.id.tv_product_value);
        tv_account_value = (TextView) fragmentView.findViewById(R.id.tv_account_value);
        tv_label_Validation = (TextView) fragmentView.findViewById(R.id.tv_label_Validation);
        tv_amount_value = (TextView) fragmentView.findViewById(R.id.tv_amount_value);
        rl_token = (LinearLayout) fragmentView.findViewById(R.id.rl_token);
        rl_sel_trans_type = (RelativeLayout) fragmentView.findViewById(R.id.rl_sel_trans_type);


        // Every summary value comes from this Bundle under fixed keys set by the previous screen.
        // valueBean and myAccountBean are used without a null check, so both must be present
        // whenever arguments exist.
        Bundle args = getArguments();
        if (args != null) {
            valueBean = (ServicesBean.ValueBean) args.getSerializable("ServicesBean");
            validationBean = (ServicesBean.ValidationBean) args.getSerializable("ValidationBean");
            myAccountBean = (MyAccountBean) args.getSerializable("MyAccountBean");
            if (validationBean != null && !validationBean.getResponseCode().isEmpty())
                tv_label_Validation.setText(validationBean.getFullName());
            s_tv_biller_value = (String) args.getSerializable("tv_biller_value");
            String amountText = (String) args.getSerializable("et_amount");
            _number = (String) args.getSerializable("et_mobile_nro");
            productName = valueBean.getName();
            paymentCode = valueBean.getCode();
            tv_label_.setText(R.string.label_transaction_summary);
            rl_summary.setVisibility(View.VISIBLE);
            tv_amount_value.setText(amountText);
            if (amountText != null)
                _amount = Double.parseDouble(amountText);
            tv_account_value.setText(myAccountBean.getAccountNumber());
            tv_biller_value.setText(s_tv_biller_value);
            tv_product_value.setText(productName);
        }

        // With the PIN setting off, a token is generated and sent as soon as the screen opens.
        // With it on, no token is sent and the pay button skips the token check.
        if (!altefenPref.getUseNipPIN()) {
            GenerateAndSendToken();
            setTokenRefreshButton(true);
        }
        bt_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!altefenPref.getUseNipPIN()) {
                    // The comparison is numeric after parsing, so leading zeros do not matter: an
                    // entry of "04821" matches a stored token of 4821. Empty input shows the
                    // alert.
                    if (et_token.getText() == null || et_token.getText().toString().isEmpty()
                            || Integer.parseInt(et_token.getText().toString()) != altefenPref.getCurrentToken()) {
                        showAlert(getActivity(), "Invalid Token", "The token you entered is invalid. Please confirm it and try again.");
                    } else {
                        processTransaction();
                    }
                } else {
                    processTransaction();
                }
            }
        });


        bt_refresh_token.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isSMSResend = true;
                GenerateAndSendToken();
            }
        });

        changeTitle(R.string.label_pay_bills);
        setTokenRefreshButton(true);

        return fragmentView;
    }


    /**
     * Reads the whole body and expects a top-level JSON object whose "Payload" field holds a
     * second JSON object, whose fields it copies into a new BillPaymentResponse that is also kept
     * in the field. If Payload is missing or null, it returns the previously stored response
     * unchanged, which is null if no reply was parsed before. Malformed JSON throws JSONException,
     * which the calling task treats as a failure.
     */
    public ServicesBean.BillPaymentResponse handleServices(InputStream inputStream) throws JSONException {
        String text = Utils.convertStreamToString(inputStream);
        Log.i("Result  ", text);
        JSONObject jObject = new JSONObject(text);
        if (jObject.isNull("Payload") || jObject.getString("Payload") == null) {
            return billPaymentResponse;
        }
        String Payload = jObject.getString("Payload");

        JSONObject jObject1 = new JSONObject(Payload);
        String statusMessage = null;
        String transactionRef = null;
        String responseCodeGrouping = null;
        String responseMessage = null;
        String statusMessage1 = null;
        String rechargePIN = null;
        String miscData = null;
        String responseCode = null;


        if (!jObject1.isNull("transactionRef") && jObject1.getString("transactionRef") != null) {
            transactionRef = jObject1.getString("transactionRef");
        }
        if (!jObject1.isNull("responseCode") && jObject1.getString("responseCode") != null) {
            responseCode = jObject1.getString("responseCode");
        }
        if (!jObject1.isNull("responseMessage") && jObject1.getString("responseMessage") != null) {
            responseMessage = jObject1.getString("responseMessage");
        }
        if (!jObject1.isNull("responseMessage") && jObject1.getString("responseMessage") != null) {
            responseMessage = jObject1.getString("responseMessage");
        }
        if (!jObject1.isNull("responseCodeGrouping") && jObject1.getString("responseCodeGrouping") != null) {
            responseCodeGrouping = jObject1.getString("responseCodeGrouping");
        }
        if (!jObject1.isNull("rechargePIN") && jObject1.getString("rechargePIN") != null) {
            rechargePIN = jObject1.getString("rechargePIN");
        }
        if (!jObject1.isNull("paymentCode") && jObject1.getString("paymentCode") != null) {
            paymentCode = jObject1.getString("paymentCode");
        }
        if (!jObject1.isNull("miscData") && jObject1.getString("miscData") != null) {
            miscData = jObject1.getString("miscData");
            // miscData is only a fallback for the status message, because a "statusMessage" field
            // is read afterwards and overrides it. For example,
            // {"miscData":"A","statusMessage":"B"} yields "B".
            statusMessage = miscData;
        }
        if (!jObject1.isNull("statusMessage") && jObject1.getString("statusMessage") != null) {
            statusMessage = jObject1.getString("statusMessage");
        }
        // BillPaymentResponse is a non-static inner class, so it needs an enclosing ServicesBean
        // instance, and a throwaway one is created for that purpose.
        billPaymentResponse = new ServicesBean().new BillPaymentResponse();
        billPaymentResponse.setResponseCode(responseCode);
        // Receives statusMessage rather than miscData, so MiscData and StatusMessage always hold
        // the same value.
        billPaymentResponse.setMiscData(statusMessage);
        billPaymentResponse.setRechargePIN(rechargePIN);
        billPaymentResponse.setResponseCodeGrouping(responseCodeGrouping);
        billPaymentResponse.setResponseMessage(responseMessage);
        billPaymentResponse.setTransactionRef(transactionRef);
        billPaymentResponse.setStatusMessage(statusMessage);
        return billPaymentResponse;


    }

    /**
     * Interswitch billers come with their BillerId; Magtipon's services have none, so their bills
     * are paid through Magtipon.
     */
    private void processTransaction() {
        if (valueBean.getBillerId() > 0) new ProcessTransactionInterSwitch().execute();
        else new ProcessTransaction().execute();
    }

    /**
     * A disabled button is dimmed to 30% opacity. GenerateAndSendToken disables it while a send is
     * running, and onSMSTaskCompleted enables it again.
     */
    public void setTokenRefreshButton(boolean enable) {

        if (enable) {
            bt_refresh_token.setEnabled(true);
            bt_refresh_token.setAlpha(1);
        } else {
            bt_refresh_token.setEnabled(false);
            bt_refresh_token.setAlpha(0.3f);
        }

    }

    @Override
    public void onSMSTaskCompleted(Boolean status) {
        setTokenRefreshButton(true);
        if (status) {
            if (isSMSResend)
                showAlert(getActivity(), "Alert", "Token resent.");

            tv_token_send_status.setVisibility(View.VISIBLE);
        } else {
            tv_token_send_status.setVisibility(View.GONE);
        }
    }

    @Override
    public void onEmailTaskCompleted(Boolean status) {

    }

    @Override
    public void onPINValidateTaskCompleted(Boolean status, String response) {

    }

    /**
     * The new token is saved to preferences before the SMS goes out, so the pay button always
     * checks against the newest token, even if delivery fails. A resend therefore invalidates the
     * code from any earlier SMS. When offline, no token is generated and the stored one stays in
     * place.
     */
    public void GenerateAndSendToken() {
        setTokenRefreshButton(false);

        if (!Utils.haveInternet(getActivity())) {
            onSMSTaskCompleted(false);
            return;
        }
        int token = randomGenerator.generate();
        altefenPref.setCurrentToken(token);


        // label_token_sms is formatted with two arguments in order: the app name, then the token.
        String sms = String.format(getString(R.string.label_token_sms), getString(R.string.app_name), token);
        String phoneNumber = altefenPref.getBasicCustomerInfo().getPhone();
        new SMSNotification(this, restClient, altefenPref, phoneNumber, sms).execute();
    }


    @Override
    public void hideSoftKeyboard() {
        if (getActivity().getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
        }
    }


    /**
     * An id of zero or less means nothing was posted, so no reversal request is sent.
     */
    private void reverseTransaction(int _transactionId) {
        if (_transactionId > 0) {
            new ReverseTransaction(restClient, altefenPref, _transactionId).execute();
        }
    }


    /**
     * Builds a BillPayment from the summary fields, serialises it with Gson and posts it with an
     * "Altefen:" plus session-id token to the configured client URL. Any exception, whether from
     * the network or from parsing, marks the task as failed and keeps its message. The field
     * initialisers run on the main thread when the task is constructed, so string resources and
     * myAccountBean must be available at that moment.
     */
    private class ProcessTransactionInterSwitch extends AsyncTask<String, Void, Boolean> {
        String finalStatusMessage;
        String errorMessage;

        AltefenApiResponse customerDebitResponse = new AltefenApiResponse();
        AltefenApiResponse _3lineCreditResponse = new AltefenApiResponse();
        String comments = getString(R.string.billpayment_comments) + ":" + productName;
        String accountNumber = myAccountBean.getAccountNumber();

        String AccountName = myAccountBean.getCustomerName();
        boolean validResponse = false;
        String timestamp = null;
        String jsonData = null;


        @Override
        protected void onPreExecute() {
            toggleButtonState(bt_pay, false);
            pb_icon.setVisibility(View.VISIBLE);
        }

        @Override
        protected Boolean doInBackground(String... params) {
            Boolean result = true;

            try {
                timestamp = Utils.getTimeStamp();
                String auth = "Altefen:" + altefenPref.getSessionID();
                String url = altefenPref.getClientSetting().getNibssClientApiURL() + Common.urlInterSwichiller;
                BillPayment billPayment = new BillPayment();

                billPayment.setAmount(_amount);
                billPayment.setBillerId(valueBean.getBillerId());
                billPayment.setCustomerField1(valueBean.getCustomerField());
                billPayment.setCustomerId(_number);
                billPayment.setPaymentCode(paymentCode);
                billPayment.setOriginatorAccountNumber(accountNumber);
                billPayment.setOriginatorAccountName(AccountName);
                Gson gson = new Gson();
                jsonData = gson.toJson(billPayment);

                InputStream jsonResponse;
                jsonResponse = restClient.postBinaryToken(url, jsonData, auth);
                billPaymentResponse = handleServices(jsonResponse);
                // On success the dialog shows the reply's statusMessage, or its miscData when
                // there is no statusMessage, as set by handleServices.
                finalStatusMessage = billPaymentResponse.getStatusMessage();
            } catch (Exception e) {
                result = false;
                errorMessage = e.getMessage();
            }
            return result;
        }

        @Override
        protected void onPostExecute(Boolean result) {

            // If the fragment is detached, the result is dropped. This path posts no local debit,
            // so there is nothing to reverse.
            if (isAdded()) {
                if (result) {
                    billPaymentResponse.getResponseMessage();
                    billPaymentResponse.getRechargePIN();
                    billPaymentResponse.getMiscData();

                    new AlertDialog.Builder(getActivity())
                            .setMessage(finalStatusMessage)
                            .setPositiveButton(R.string.label_ok, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                    returnToMainFragment();
                                }
                            })
                            .show();
                } else {
                    // No dialog is shown when IsSessionExpired returns true for the message, but
                    // the spinner and button are still restored below.
                    if (!IsSessionExpired(errorMessage)) {
                        new AlertDialog.Builder(getActivity())
                                .setMessage(errorMessage)
                                .setPositiveButton(R.string.label_ok, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                        returnToMainFragment();
                                    }
                                })
                                .show();
                    }
                    pb_icon.setVisibility(View.GONE);
                    toggleButtonState(bt_pay, true);
                }
            }
        }
    }


    /**
     * Runs the steps in order, and each step throws with its service's description when it fails.
     * The first failing step's text therefore becomes errorMessage, and the later steps never run.
     * customerDebitResponse and _3lineCreditResponse start as empty responses and are replaced
     * only when their step returns, and onPostExecute relies on this to decide what to reverse.
     */
    private class ProcessTransaction extends AsyncTask<String, Void, Boolean> {
        String finalStatusMessage;
        String errorMessage;

        AltefenApiResponse customerDebitResponse = new AltefenApiResponse();
        AltefenApiResponse _3lineCreditResponse = new AltefenApiResponse();
        String comments = getString(R.string.billpayment_comments) + ":" + productName;
        String accountNumber = myAccountBean.getAccountNumber();

        @Override
        protected void onPreExecute() {
            toggleButtonState(bt_pay, false);
            pb_icon.setVisibility(View.VISIBLE);
        }

        @Override
        protected Boolean doInBackground(String... params) {
           
            Boolean result = true;

            try {
                MagtiponService magtiponService = new MagtiponService(altefenPref, restClient);
                AltefenService altefenService = new AltefenService(altefenPref, restClient);

                // Get fee
                MagtiponFeeResponse feeResponse = magtiponService.GetFee(_amount, paymentCode);
                if (!feeResponse.isStatus())
                    throw new Exception(feeResponse.getResponseDescription());

                // The amount debited is the bill amount plus the fee minus the income. For
                // example, an amount of 1000, a fee of 100 and an income of 30 give 1070. The
                // income is also passed separately to DebitCustomer.
                double amountToDebit = _amount + (feeResponse.getFee() - feeResponse.getIncome());
               
                // Debit customer
                customerDebitResponse = altefenService.DebitCustomer(accountNumber, amountToDebit, feeResponse.getIncome(), comments);
                if (!customerDebitResponse.isStatus())
                    throw new Exception(customerDebitResponse.getErrorDetails());

                // Credit 3Line
                _3lineCreditResponse = altefenService.Credit3Line(amountToDebit, comments);
                if (!_3lineCreditResponse.isStatus())
                    throw new Exception(_3lineCreditResponse.getErrorDetails());

                // Pay bill
                MagtiponFTResponse billResponse = magtiponService.payBills(customerDebitResponse.getPayload(), _amount, paymentCode, _number);
                if (!billResponse.isStatus()) {
                    // A response code of "-1" triggers a status query. SUCCESS counts as paid,
                    // leaving the message null so the default text is used. HTTP_FAILURE also
                    // counts as success, with a pending message, so nothing is reversed. Any other
                    // status fails with the payment's description.
                    if (billResponse.getResponseCode().equalsIgnoreCase("-1")) {
                       
                        MagtiponTSQStatus status = magtiponService.checkTransactionStatus(customerDebitResponse.getPayload(), 2);
                        if (status != MagtiponTSQStatus.SUCCESS) {
                            if (status == MagtiponTSQStatus.HTTP_FAILURE)
                                finalStatusMessage = "Transaction pending or processing";
                            else
                                throw new Exception(billResponse.getResponseDescription());
                        }
                    } else
                        throw new Exception(billResponse.getResponseDescription());
                } else {
                    finalStatusMessage = billResponse.getResponseDescription();
                }
            } catch (Exception e) {
                result = false;
                errorMessage = e.getMessage();
            }

            return result;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Only update the UI while the fragment is attached; a failure is still reversed.
            if (isAdded() || !result) {
                if (result) {
                    
                    // Falls back to the generic success text when the service gave no description
                    // or the status query reported SUCCESS.
                    finalStatusMessage = Utils.isNullOrEmpty(finalStatusMessage) ? getResources().getString(R.string.label_bill_payment_ok) : finalStatusMessage;

                    new AlertDialog.Builder(getActivity())
                            .setMessage(finalStatusMessage)
                            .setPositiveButton(R.string.label_ok, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                    returnToMainFragment();
                                }
                            })
                            .show();

                } else {
                    
                    // Utils.getNumber turns each payload into an entry id, and a positive id means
                    // that step was posted. The debit is reversed first, then the credit. A step
                    // that never returned still holds its empty initial response.
                    if (Utils.getNumber(customerDebitResponse.getPayload()) > 0) {
                       
                        reverseTransaction(Utils.getNumber(customerDebitResponse.getPayload()));
                    }
                    if (Utils.getNumber(_3lineCreditResponse.getPayload()) > 0) {
                       
                        reverseTransaction(Utils.getNumber(_3lineCreditResponse.getPayload()));
                    }
                    // isAdded is checked again here because the outer condition also lets failures
                    // through after the fragment has been detached, and a dialog needs an attached
                    // activity.
                    if (isAdded() && !IsSessionExpired(errorMessage)) {
                        new AlertDialog.Builder(getActivity())
                                .setMessage(errorMessage)
                                .setPositiveButton(R.string.label_ok, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                        returnToMainFragment();
                                    }
                                })
                                .show();
                    }

                    // The spinner and pay button are restored only on failure, so the user can
                    // retry. On success, the dialog's OK button leaves the screen instead.
                    pb_icon.setVisibility(View.GONE);
                    toggleButtonState(bt_pay, true);
                }
            }
        }
    }


    /**
     * Replaces the contents of R.id.frame with a new PayBillsFragment without adding to the back
     * stack, so pressing Back does not return to this summary.
     */
    public void returnToMainFragment() {
        PayBillsFragment fragment = new PayBillsFragment();
        FragmentTransaction fragmentTransaction = (getActivity()).getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.frame, fragment);
        fragmentTransaction.commit();
    }




}
