/*
 * Collects the email address, phone number and optional originating-officer number for one sign-up
 * step, and moves the hosting NewSignUpActivity to its next page once the input passes. On view
 * creation AutoSignIn logs in in the background with the sign-up credentials from the client
 * settings. Tapping continue runs the Saripaar Validator. On success the values go into the
 * activity's NewAccountPageViewModel, and checkAndGotoNext advances only while both emailValidated
 * and brokerValidated are true. ValidateEmail and ValidateOfficer clear their flag while running,
 * set it back only on a positive server answer, and then call checkAndGotoNext again.
 */
package com.altefen.activity.ui.newsignup;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.Email;
import com.mobsandgeeks.saripaar.annotation.Length;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;
import com.altefen.R;
import com.altefen.activity.NewSignUpActivity;
import com.altefen.bean.StaffLightWeight;
import com.altefen.fragment.BaseFragment;
import com.altefen.fragment.AltefenPref;
import com.altefen.services.NyenweziService;
import com.altefen.services.AltefenService;
import com.altefen.tools.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Must be hosted by NewSignUpActivity, because onValidationSucceeded and checkAndGotoNext cast
 * getActivity() to it; any other host throws ClassCastException.
 */
public class SignupContactDetails extends BaseFragment implements Validator.ValidationListener {

    private static String ARG_PARAM1 = "param1";
    private static String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    private AltefenPref altefenPref;
    ProgressDialog progress;

    ArrayList<StaffLightWeight> staffList;

    /**
     * The Validator created in onCreate reads these annotations; the email field must be non-empty
     * and a well-formed address, and allowLocal also accepts a local host name as the domain part.
     */
    @Email(allowLocal = true)
    @NotEmpty
    private EditText et_email_address;
    @NotEmpty
    private EditText et_phone_number;
    @Length(message = "Invalid Number.")
    private EditText et_originating_officer;
    private int originatingOfficer;
    private ProgressBar pb_email_validation;
    private ProgressBar pb_broker_validation;
    /**
     * Both flags start true, so checkAndGotoNext advances at once unless a ValidateEmail or
     * ValidateOfficer task has cleared the matching flag and not yet had a positive answer.
     */
    private boolean emailValidated = true;
    private boolean brokerValidated = true;

    Button bt_continue;

    private Validator validator;

    /**
     * The arguments go into a Bundle so they survive re-creation of the fragment; onCreate reads
     * them back.
     */
    public static SignupContactDetails newInstance(String param1, String param2) {
        SignupContactDetails fragment = new SignupContactDetails();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }

        // instantiate the Validator object
        validator = new Validator(this);
        validator.setValidationListener(this);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_signup_contact_details, container, false);

        // These must exist before AutoSignIn.execute below, because its onPreExecute shows
        // progress and doInBackground uses altefenPref and the client from initRestClient.
        altefenPref = new AltefenPref(getActivity());
        progress = new ProgressDialog(getActivity());
        initRestClient();

        pb_email_validation = (ProgressBar) v.findViewById(R.id.pb_email_validation);

        pb_broker_validation = (ProgressBar) v.findViewById(R.id.pb_broker_validation);

        et_email_address = (EditText) v.findViewById(R.id.et_email_address);
        et_phone_number = (EditText) v.findViewById(R.id.et_phone_number);
        et_originating_officer = (EditText) v.findViewById(R.id.et_originating_officer);


        //Async to Auto Sign In
        new AutoSignIn().execute();

        //Check if Controls should be hidden
        if (!altefenPref.getClientSetting().isShowOriginatingOfficerOnSignUp()) {
            ((TextView) v.findViewById(R.id.tv_spinner)).setVisibility(View.GONE);
            // The hidden field is left as it is; if it has no value, onValidationSucceeded stores
            // an originating user id of 0.
            et_originating_officer.setVisibility(View.GONE);
        }

        bt_continue = (Button) v.findViewById(R.id.bt_continue);
        // The click only starts validation; the outcome arrives in onValidationSucceeded or
        // onValidationFailed.
        bt_continue.setOnClickListener(view -> {
            validator.validate();

        });

        return v;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


    @Override
    public void onValidationSucceeded() {

        NewAccountPageViewModel newAccountPageViewModel = ((NewSignUpActivity) getActivity()).newAccountPageViewModel;
        newAccountPageViewModel.setEmailAddress(et_email_address.getText().toString());
        newAccountPageViewModel.setPhoneNumber(et_phone_number.getText().toString());

        // Officer text such as "0042" goes through Utils.removeLeftPadding with '0' before
        // Utils.getNumber. Text that is then no integer, such as "0" (left empty), gives officer 0,
        // which the server check refuses.
        if (Utils.hasValue(et_originating_officer)) {

            newAccountPageViewModel.setOriginatingUserId(Utils.getNumber(Utils.removeLeftPadding(et_originating_officer.getText().toString(), '0')));
            new ValidateOfficer(newAccountPageViewModel.getOriginatingUserId()).execute();
        } else {
            // With no officer number, the broker flag is forced true so that an earlier failed
            // officer check cannot block advancing.
            brokerValidated = true;
            newAccountPageViewModel.setOriginatingUserId(0);
        }

        String emailAddress = et_email_address.getText().toString();
        new ValidateEmail(emailAddress).execute();

        checkAndGotoNext();
    }

    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        // Each error goes onto its own field through setError, so several fields can show messages
        // at once; views other than EditText fall back to a toast.
        for (ValidationError error : errors) {
            View view = error.getView();
            String message = error.getCollatedErrorMessage(getContext());

            // Display error messages
            if (view instanceof EditText) {
                ((EditText) view).setError(message);
            } else {
                showToast(message);
            }
        }
    }


    /**
     * Runs once per view creation behind a non-cancelable dialog, so the user cannot interact
     * until the login attempt ends.
     */
    private class AutoSignIn extends AsyncTask<String, Void, Boolean> {
        private String errorMessage;


        @Override
        protected void onPreExecute() {
            progress.setMessage(getString(R.string.lbl_loading));
            progress.setCancelable(false);
            progress.show();
        }


        @Override
        protected Boolean doInBackground(String... strings) {
            try {
                AltefenService altefenService = new AltefenService(altefenPref, restClient);
                altefenService.Login(altefenPref.getClientSetting().getsignUpUserID(), altefenPref.getClientSetting().getsignUpUserPwd(), altefenPref.getBranch(), 6, true);
            } catch (Exception e) {
                // The exception message is kept for the alert in onPostExecute and may itself be
                // null.
                errorMessage = e.getMessage();
                e.printStackTrace();
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // The dialog is dismissed only if it is still showing.
            if (progress.isShowing()) {
                progress.dismiss();
            }

            // Once detached, getString is no longer usable, so the error is dropped as the checks
            // below drop theirs.
            if (!result && isAdded()) {
                showAlert(getActivity(), getString(R.string.label_error), errorMessage);
            }
        }
    }

    /**
     * Checks with the server whether an email address is still free, and drives emailValidated
     * around that call.
     */
    private class ValidateEmail extends AsyncTask<String, Void, Boolean> {
        String email;
        String errorMessage;
        boolean response;

        public ValidateEmail(String email) {
            this.email = email;
        }


        @Override
        protected Boolean doInBackground(String... strings) {
            try {
                NyenweziService nyenweziService = new NyenweziService(altefenPref, restClient);
                response = nyenweziService.ValidateEmail(email);
            } catch (Exception e) {
                e.printStackTrace();
                errorMessage = e.getMessage();
                return false;
            }

            return true;
        }


        @Override
        protected void onPreExecute() {
            // The flag is cleared before the network call, so a continue tap during the check
            // cannot advance.
            emailValidated = false;
            pb_email_validation.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // The task can finish after the fragment is detached, when getString and the views are
            // no longer usable, so the result is dropped.
            if (!isAdded()) return;

            pb_email_validation.setVisibility(View.GONE);


            if (result) {
                if (response) {
                    emailValidated = true;
                    checkAndGotoNext();
                } else {
                    // A taken address leaves emailValidated false, so continue cannot advance
                    // until a later check succeeds.
                    et_email_address.setError(getString(R.string.label_email_taken));
                }
            } else {
                // A failed call also leaves the flag false and shows the exception text under a
                // fixed prefix.
                showAlert(getContext(), getString(R.string.label_error), "Unable to validate email address\n" + errorMessage);
            }
        }
    }

    /**
     * The same pattern as ValidateEmail, but for the originating officer number and
     * brokerValidated.
     */
    private class ValidateOfficer extends AsyncTask<String, Void, Boolean> {
        int officerId;
        String errorMessage;
        boolean response;

        public ValidateOfficer(int officerId) {
            this.officerId = officerId;
        }


        @Override
        protected Boolean doInBackground(String... strings) {
            try {
                NyenweziService nyenweziService = new NyenweziService(altefenPref, restClient);
                response = nyenweziService.ValidateOriginatingOfficer(officerId);
            } catch (Exception e) {
                e.printStackTrace();
                errorMessage = e.getMessage();
                return false;
            }

            return true;
        }


        @Override
        protected void onPreExecute() {
            pb_broker_validation.setVisibility(View.VISIBLE);
            // Cleared before the call so that checkAndGotoNext holds back while the server answer
            // is pending.
            brokerValidated = false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Dropped when detached, for the same reason as in ValidateEmail.
            if (!isAdded()) return;

            pb_broker_validation.setVisibility(View.GONE);

            if (result) {
                if (response) {
                    brokerValidated = true;
                    checkAndGotoNext();
                } else {
                    et_originating_officer.setError("Broker does not exist");
                }
            } else {
                showAlert(getContext(), getString(R.string.label_error), "Unable to validate broker number\n" + errorMessage);
            }
        }
    }

    /**
     * Called from onValidationSucceeded and from each successful validation task, so whichever
     * finishes last while both flags are true moves the flow on.
     */
    private void checkAndGotoNext() {
        if (emailValidated && brokerValidated) {
            ((NewSignUpActivity) getActivity()).nextPage();
        }
    }

}
