/*
 * Final sign-up page: collects a username, password and PIN, validates them, then creates the
 * customer, its account and its internet-banking login over the API. Submitting runs the Saripaar
 * validator; on success a PIN match check starts CreateCustomerAccount, which posts the customer,
 * opens the account, tries a configured sign-up bonus and then starts CreateLogin. The two tasks
 * share the fragment's customerId, accountResponse and accountCreated, and read details from the
 * host activity's view model and AltefenPref. A password watcher recolours four rule indicators as
 * the user types.
 */
package com.altefen.activity.ui.newsignup;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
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
import android.widget.TextView;

import com.google.gson.Gson;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.ConfirmPassword;
import com.mobsandgeeks.saripaar.annotation.Length;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;
import com.mobsandgeeks.saripaar.annotation.Password;
import com.altefen.R;
import com.altefen.activity.NewSignUpActivity;
import com.altefen.bean.CreateIbankUserForCustomerRequest;
import com.altefen.bean.LightWeightAccountInfo;
import com.altefen.bean.LightWeightIndividualCustomerInfo;
import com.altefen.bean.NameValuePair;
import com.altefen.bean.AltefenApiResponse;
import com.altefen.fragment.BaseFragment;
import com.altefen.fragment.AltefenPref;
import com.altefen.services.AltefenService;
import com.altefen.tools.Common;
import com.altefen.tools.TimestampUtils;
import com.altefen.tools.Utils;

import java.io.InputStream;
import java.util.List;

public class SignupAccountFragment extends BaseFragment implements Validator.ValidationListener {

    /**
     * Saripaar checks these annotated fields when validate is called, so they must already hold
     * the inflated views by then.
     */
    @NotEmpty
    EditText et_username;

    @ConfirmPassword
    EditText et_confirm_password;

    @NotEmpty
    EditText et_confirm_pin;

    /**
     * Requires exactly four characters. Equality with et_confirm_pin has no annotation and is
     * checked by hand in onValidationSucceeded.
     */
    @Length(min = 4, max = 4)
    @NotEmpty
    EditText et_pin;

    /**
     * Requires at least six characters mixing lower and upper case, digits and symbols.
     * setPaswordIndicator only shows these rules as the user types; this annotation decides
     * validity.
     */
    @Password(min = 6, scheme = Password.Scheme.ALPHA_NUMERIC_MIXED_CASE_SYMBOLS)
    EditText et_password;

    private AltefenPref altefenPref;
    /**
     * Set by CreateCustomerAccount from the API payload and read later by CreateLogin, so it is
     * only meaningful after the customer has been created.
     */
    private String customerId;
    /**
     * Replaced by the result of CreateAccount. Its name is the target of the bonus credit and
     * appears in the partial-success message.
     */
    private NameValuePair accountResponse;

    private Button bt_submit;
    private NewAccountPageViewModel newAccountPageViewModel;
    private LinearLayout ll_pin_section;
    ProgressDialog progress;
    private Validator validator;
    /**
     * Becomes true once both the customer and the account exist and is not set back. Both tasks'
     * onPostExecute branch on it rather than on the task result alone.
     */
    private boolean accountCreated =false;
    TextView  tv_6_char, tv_upper_char, tv_1_num, tv_1_sym;


    public static SignupAccountFragment newInstance() {
        return new SignupAccountFragment();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The validator reads this fragment's annotated fields and reports back through
        // onValidationSucceeded or onValidationFailed.
        validator=new Validator(this);
        validator.setValidationListener(this);
        accountResponse=new NameValuePair();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_signup_account, container, false);

        // initRestClient runs before the submit listener is attached, so restClient is ready
        // before either task can use it.
        initRestClient();

        // The cast requires the host to be NewSignUpActivity. The customer details sent later are
        // read from its view model.
        newAccountPageViewModel =((NewSignUpActivity)getActivity()).newAccountPageViewModel;
        altefenPref = new AltefenPref(getActivity());
        progress=new ProgressDialog(getActivity());
        // Not cancelable, so the user cannot dismiss the loader while a task is running.
        progress.setCancelable(false);

        ll_pin_section = (LinearLayout) view.findViewById(R.id.ll_pin_section);

        et_username = (EditText) view.findViewById(R.id.et_username);
        et_password = (EditText) view.findViewById(R.id.et_password);
        et_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                setPaswordIndicator(editable.toString());
            }
        });
        et_confirm_password = (EditText) view.findViewById(R.id.et_confirm_password);
        et_confirm_pin = (EditText) view.findViewById(R.id.et_confirm_pin);
        et_pin = (EditText) view.findViewById(R.id.et_pin);
        tv_6_char = (TextView) view.findViewById(R.id.tv_6_char);
        tv_upper_char = (TextView) view.findViewById(R.id.tv_upper_char);
        tv_1_num = (TextView) view.findViewById(R.id.tv_1_num);
        tv_1_sym = (TextView) view.findViewById(R.id.tv_1_sym);

        bt_submit = (Button) view.findViewById(R.id.btn_submit);

        // A click only starts validation; the network work begins in onValidationSucceeded.
        bt_submit.setOnClickListener(v -> validator.validate());

        if(altefenPref.getClientSetting().getAllowPINonSignup())  ll_pin_section.setVisibility(View.VISIBLE);
       else {
            // PIN entry is hidden, so a default PIN is supplied
            ll_pin_section.setVisibility(View.GONE);
            // Both fields get the same four-character value, so the @Length rule and the match
            // check in onValidationSucceeded pass while the section is hidden.
            et_pin.setText("1234");
            et_confirm_pin.setText("1234");
        }

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Runs off the main thread. Any exception ends it with false and keeps the message for the
     * error dialog; a non-numeric customer id from parseInt is one such case.
     */
    public class CreateCustomerAccount extends AsyncTask<String, Void, Boolean> {
        String _errorDetails;
        String username;

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                AltefenService altefenService = new AltefenService(altefenPref, restClient);

                // The session id from preferences goes with each request as its token data.
                String loginData = "Altefen:" + altefenPref.getSessionID();
                String createCustomerURL = altefenPref.getClientSetting().getApiURL() + Common.urlLightWeightCustomer;

                LightWeightIndividualCustomerInfo lightWeightIndividualCustomerInfo = new LightWeightIndividualCustomerInfo();
                lightWeightIndividualCustomerInfo.setComments("New Customer signup from mobile app");
                lightWeightIndividualCustomerInfo.setCustomerSince(TimestampUtils.getISO8601StringForCurrentDate());
                lightWeightIndividualCustomerInfo.setEmailAddress(newAccountPageViewModel.getEmailAddress());
                lightWeightIndividualCustomerInfo.setOccupation(newAccountPageViewModel.getOcupation());
                lightWeightIndividualCustomerInfo.setHomeBranch(altefenPref.getBranch());
                // A null or empty city or street is sent as NA, and the PO box and zip code are
                // always NA.
                lightWeightIndividualCustomerInfo.setCity(Utils.isNullOrEmpty(newAccountPageViewModel.getCity())? "NA": newAccountPageViewModel.getCity() );
                lightWeightIndividualCustomerInfo.setPoBox("NA");
                lightWeightIndividualCustomerInfo.setStreet(Utils.isNullOrEmpty(newAccountPageViewModel.getStreet())? "NA": newAccountPageViewModel.getStreet() );
                lightWeightIndividualCustomerInfo.setZipCode("NA");
                lightWeightIndividualCustomerInfo.setStateID(newAccountPageViewModel.getStateId());
                lightWeightIndividualCustomerInfo.setFirstName(newAccountPageViewModel.getFirstName());
                lightWeightIndividualCustomerInfo.setGender(newAccountPageViewModel.getGender());
                lightWeightIndividualCustomerInfo.setDateOfBirth(newAccountPageViewModel.getDob());
                lightWeightIndividualCustomerInfo.setLastName(newAccountPageViewModel.getLastName());
                lightWeightIndividualCustomerInfo.setMobileTelephone(newAccountPageViewModel.getPhoneNumber());

                String payload =new Gson().toJson(lightWeightIndividualCustomerInfo);

                Log.i("Data Send ", payload);
                InputStream responseStream = restClient.postBinaryToken(createCustomerURL, payload, loginData);
                // The payload must be the new customer's numeric id. If it is not, parseInt below
                // throws, no account is created and accountCreated stays false.
                customerId = Utils.getAltefenApiPayload(responseStream);

                LightWeightAccountInfo lightWeightAccountInfo=new LightWeightAccountInfo();
                lightWeightAccountInfo.setAccountId(0);
                lightWeightAccountInfo.setComments("NA");
                // A zero id means there is no originating officer, so that field is left unset.
                if(newAccountPageViewModel.getOriginatingUserId()!=0) lightWeightAccountInfo.setOriginatingOfficerId(newAccountPageViewModel.getOriginatingUserId());
                lightWeightAccountInfo.setCustomerId(Integer.parseInt(customerId));
                lightWeightAccountInfo.setOfferingId(altefenPref.getClientSetting().getSignUpOfferring());
                lightWeightAccountInfo.setBvnNumber(newAccountPageViewModel.getBvn());

                accountResponse=altefenService.CreateAccount(lightWeightAccountInfo);
                // From here the customer and account exist: a later failure must not create them again.
                accountCreated=true;

                // Sign-up bonus: debit the configured GL, then credit the new account
                if(!Utils.isNullOrEmpty(altefenPref.getClientSetting().getSignUpBonusDebitGL())){
                    String debitGL=altefenPref.getClientSetting().getSignUpBonusDebitGL();
                    double signUpBonus=altefenPref.getClientSetting().getSignUpBonus();

                    // If the debit fails, nothing is credited and only the error is logged; the
                    // task still returns true.
                    AltefenApiResponse altefenApiResponse= altefenService.DebitCustomer(debitGL, signUpBonus, 0.00, "Sign up bonus");
                    if (altefenApiResponse.isStatus())
                    {
                        String debitTransactionId = altefenApiResponse.getPayload();
                        // Credits the account named by accountResponse with the same amount the
                        // debit took from the GL.
                        altefenApiResponse= altefenService.CreditCustomer(accountResponse.getName(), signUpBonus, 0.00, "Sign up bonus");
                        if (!altefenApiResponse.isStatus()) {
                            // The bonus did not reach the customer, so the GL gets it back.
                            new ReverseTransaction(restClient, altefenPref, Utils.getNumber(debitTransactionId)).execute();
                            Log.i("SignUpBonus-Cr Cust: ", altefenApiResponse.getErrorDetails());
                        }
                    }
                    else
                        Log.i("SignUpBonus-Dr GL: ", altefenApiResponse.getErrorDetails());
                }

                Log.i("On-Create-User:","Ibank User created");

            } catch (Exception e) {
                this._errorDetails = e.getMessage();
                e.printStackTrace();
                return false;
            }

            return true;
        }

        @Override
        protected void onPreExecute() {
            showLoader(getString(R.string.label_processing));
            // Read in onPreExecute, which runs on the main thread before doInBackground starts.
            username = et_username.getText().toString();
        }


        @Override
        protected void onPostExecute(Boolean result) {
            // isAdded keeps getActivity and getString from being used after the fragment was
            // detached while the task ran.
            if (isAdded()) {
                hideLoader();

                // A failure after the account was created (in the bonus) goes on to the login too.
                if (accountCreated) {
                    new CreateLogin().execute();
                } else {
                    // No dialog is shown when IsSessionExpired returns true for the error text.
                    if (!IsSessionExpired(this._errorDetails))
                    {
                        new android.app.AlertDialog.Builder(getActivity())
                                .setTitle(getString(R.string.label_error))
                                .setMessage(this._errorDetails)
                                .setPositiveButton(R.string.label_ok, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();

                                    }
                                })
                                .show();
                    }

                }
            }
        }

    }

    /**
     * Creates the internet-banking user for customerId with the username and password from the
     * form, marked as not temporary. It depends on CreateCustomerAccount having set customerId
     * first.
     */
    public class CreateLogin extends AsyncTask<String, Void, Boolean> {
        String _errorDetails;
        String password;
        String username;

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                AltefenService altefenService = new AltefenService(altefenPref, restClient);

                String loginData = "Altefen:" + altefenPref.getSessionID();
                String userURL = altefenPref.getClientSetting().getApiURL() + Common.urlCreateIBankUser;

                CreateIbankUserForCustomerRequest createIbankUserForCustomerRequest=new CreateIbankUserForCustomerRequest();
                createIbankUserForCustomerRequest.setCustomerId(customerId);
                createIbankUserForCustomerRequest.setUsername(username);
                createIbankUserForCustomerRequest.setPassword(password);
                createIbankUserForCustomerRequest.setTemporaryPassword(false);

                String payload = new Gson().toJson(createIbankUserForCustomerRequest);

                InputStream responseStream = restClient.postBinaryToken(userURL, payload, loginData);

                // The returned payload is not used; only whether this call completes without an
                // exception decides the result.
                Utils.getAltefenApiPayload(responseStream);


                Log.i("On-Create-User:","Ibank User created");

            } catch (Exception e) {
                this._errorDetails = e.getMessage();
                e.printStackTrace();
                return false;
            }

            return true;
        }

        @Override
        protected void onPreExecute() {
            // Username and password are captured here on the main thread so doInBackground can
            // send them.
            showLoader(getString(R.string.label_processing));
            username = et_username.getText().toString();
            password = et_password.getText().toString();
        }


        @Override
        protected void onPostExecute(Boolean result) {
            if (isAdded()) {

                hideLoader();

                // Success needs both a created login and a created account. Pressing OK closes the
                // activity.
                if (result && accountCreated) {
                    new android.app.AlertDialog.Builder(getActivity())
                            .setMessage(getString(R.string.label_signup_success) + "\n" + getString(R.string.label_please_login))
                            .setPositiveButton(R.string.label_ok, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                    close();
                                }
                            })
                            .show();
                } else {
                    if (!IsSessionExpired(this._errorDetails)){
                        // The account exists but the login does not, so the message gives the name
                        // from accountResponse and the error text. OK still closes the activity.
                        if (accountCreated){
                            new android.app.AlertDialog.Builder(getActivity())
                                    .setMessage(String.format(getString(R.string.label_account_success), accountResponse.getName()) + "\nBut login details could not be created.\n" + _errorDetails)
                                    .setPositiveButton(R.string.label_ok, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();
                                            close();
                                        }
                                    })
                                    .show();
                        }
                        else {
                            new android.app.AlertDialog.Builder(getActivity())
                                    .setTitle(getString(R.string.label_error))
                                    .setMessage(this._errorDetails)
                                    .setPositiveButton(R.string.label_ok, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();

                                        }
                                    })
                                    .show();
                        }
                    }

                }

            }

        }

    }

    @Override
    public void onValidationSucceeded() {
        // Saripaar has no rule linking the two PIN fields, so a mismatch is caught here and shown
        // on et_pin, and no task starts.
        if(!et_pin.getText().toString().equals(et_confirm_pin.getText().toString()))
            et_pin.setError("PIN does not matched");
        else   new CreateCustomerAccount().execute();
    }

    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        // Each error is shown on its EditText when the view is one; any other view gets a toast.
        for (ValidationError e : errors) {
            View view = e.getView();
            String message = e.getCollatedErrorMessage(getContext());
            if (view instanceof EditText) {
                ((EditText) view).setError(message);
            } else {
                showToast(message);
            }
        }
    }

    /**
     * Colours each rule indicator blue when its rule is met and red when it is not, recomputing
     * from the whole text on every change. For example, abc12 has length 5, which is under 6, so
     * tv_6_char turns red, and it contains digits, so tv_1_num turns blue.
     */
    private void  setPaswordIndicator(String paswordValue)
    {

        if (Utils.hasDigit(paswordValue)) tv_1_num.setTextColor(Color.BLUE);
        else tv_1_num.setTextColor(Color.RED);

        if (paswordValue.length()>=6) tv_6_char.setTextColor(Color.BLUE);
        else  tv_6_char.setTextColor(Color.RED);


        if (Utils.hasSymbol(paswordValue,"_")) tv_1_sym.setTextColor(Color.BLUE);
        else tv_1_sym.setTextColor(Color.RED);

        // Upper case is detected when lower-casing changes the text: abc stays abc, so red; aBc
        // becomes abc, so blue.
        if (!paswordValue.equals(paswordValue.toLowerCase())) tv_upper_char.setTextColor(Color.BLUE);
        else tv_upper_char.setTextColor(Color.RED);


    }

    /**
     * Ends the whole host activity, not just this page.
     */
    private void close() {
        getActivity().finish();
    }

    //Progress bar methods
    private void hideLoader() {
        // Dismisses only while the dialog is showing, so a call when it is not showing does
        // nothing.
        if(progress.isShowing()) progress.dismiss();
    }

    private void showLoader(String message) {
        progress.setMessage(message);
        progress.show();
    }

}
