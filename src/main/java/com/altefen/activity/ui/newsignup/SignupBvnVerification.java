/*
 * "Confirm Details" page of the sign-up wizard, shown when the client settings require a BVN:
 * the applicant's BVN is checked with Paystack in the background, and only a BVN that Paystack
 * resolves is stored in the activity's NewAccountPageViewModel before the hosting
 * NewSignUpActivity moves to its next page. A refused BVN shows Paystack's message on the field.
 */
package com.altefen.activity.ui.newsignup;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.Length;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;
import com.altefen.R;
import com.altefen.activity.NewSignUpActivity;
import com.altefen.bean.Paystack.BvnValidationResponse;
import com.altefen.fragment.AltefenPref;
import com.altefen.fragment.BaseFragment;
import com.altefen.services.PaystackService;
import com.altefen.tools.Utils;

import java.util.List;

/**
 * Continue runs the Saripaar checks, and success starts ValidateBvn. That task calls
 * PaystackService on a background thread with the restClient that initRestClient set up, then
 * reports back on the UI thread. The validator is created in onCreate; the preferences, progress
 * dialog, client and field are set in onCreateView, before continue can be tapped. The view model
 * and the wizard's position change only in onPostExecute after a successful check.
 */
public class SignupBvnVerification extends BaseFragment implements Validator.ValidationListener {

    /**
     * Both rules must pass: a blank field fails NotEmpty, and a 10-character entry fails Length
     * with its own message.
     */
    @NotEmpty
    @Length(min = 11, max = 11, message = "BVN must be 11 digits")
    private EditText et_bvn;

    private AltefenPref altefenPref;
    private ProgressDialog progress;
    private Validator validator;

    public static SignupBvnVerification newInstance() {
        return new SignupBvnVerification();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        validator = new Validator(this);
        validator.setValidationListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_signup_bvn, container, false);
        altefenPref = new AltefenPref(getActivity());
        progress = new ProgressDialog(getActivity());
        // initRestClient sets the inherited restClient that ValidateBvn hands to PaystackService;
        // it must run before continue can be tapped.
        initRestClient();

        et_bvn = (EditText) v.findViewById(R.id.et_bvn);
        // validate() runs the rules and then calls exactly one of the two listener methods.
        v.findViewById(R.id.bt_continue).setOnClickListener(view -> validator.validate());
        return v;
    }

    @Override
    public void onValidationSucceeded() {
        hideSoftKeyboard();
        // The text is captured when the task is created, so edits made while the check runs do not
        // change what is stored.
        new ValidateBvn(Utils.getText(et_bvn)).execute();
    }

    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        for (ValidationError error : errors) {
            View view = error.getView();
            String message = error.getCollatedErrorMessage(getContext());
            if (view instanceof EditText) {
                ((EditText) view).setError(message);
            } else {
                showToast(message);
            }
        }
    }

    private class ValidateBvn extends AsyncTask<String, Void, Boolean> {
        String bvn;
        /**
         * Kept as a field so onPostExecute can show Paystack's own message on failure.
         */
        BvnValidationResponse response;

        ValidateBvn(String bvn) {
            this.bvn = bvn;
        }

        @Override
        protected void onPreExecute() {
            progress.setMessage(getString(R.string.label_processing));
            progress.setCancelable(false);
            progress.show();
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            // validateBvn folds any failure into the response, with status false.
            response = new PaystackService(altefenPref, restClient).validateBvn(bvn);
            // A null response and a status of false both count as a refused BVN.
            return response != null && response.isStatus();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (progress.isShowing()) {
                // The dialog is dismissed before the isAdded check, so it is closed even when the
                // page has gone.
                progress.dismiss();
            }
            // The page may have been removed while the request ran; a detached fragment has no
            // activity, and getString would throw.
            if (!isAdded()) return;

            if (result) {
                ((NewSignUpActivity) getActivity()).newAccountPageViewModel.setBvn(bvn);
                ((NewSignUpActivity) getActivity()).nextPage();
            } else {
                // A null response or an empty message shows the generic invalid-BVN text;
                // otherwise Paystack's message is shown on the field.
                et_bvn.setError(response == null || Utils.isNullOrEmpty(response.getMessage())
                        ? getString(R.string.label_invalid_bvn) : response.getMessage());
            }
        }
    }
}
