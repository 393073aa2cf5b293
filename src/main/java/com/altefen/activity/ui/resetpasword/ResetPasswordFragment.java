/*
 * First page of the password-reset flow. When its view is created, AutoSignIn logs in with the
 * sign-up user credentials from the client settings, so that the next request has a session ID.
 * After the account number passes validation, ContinueResetPassword posts it with a token built
 * from that session ID and parses the reply. It then stores the account number, customer id and
 * secret question in the host activity's view model and asks the activity for the next page.
 * VerifySecretQuestionFragment reads that same view model.
 */
package com.altefen.activity.ui.resetpasword;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.reflect.TypeToken;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.Length;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;
import com.altefen.R;
import com.altefen.activity.ResetPasswordActivity;
import com.altefen.bean.ResetPwdAcctValidationResponse;
import com.altefen.fragment.BaseFragment;
import com.altefen.fragment.AltefenPref;
import com.altefen.services.AltefenService;
import com.altefen.tools.Common;
import com.altefen.tools.Utils;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONObject;

public class ResetPasswordFragment extends BaseFragment implements Validator.ValidationListener {
    /**
     * Taken from the host activity, so the host must be a ResetPasswordActivity or the cast
     * throws.
     */
    ResetPasswordPageViewModel viewModel;
    private AltefenPref altefenPref;
    private Validator validator;
    private Button btn_continue;
    ProgressDialog progress;


    public static ResetPasswordFragment newInstance() {
        return new ResetPasswordFragment();
    }

    /**
     * Saripaar checks the field when validate() runs. An empty field fails NotEmpty and any length
     * other than 10 fails Length, so "123456789" gives the 10-digit message. Length counts
     * characters only and does not check that they are digits.
     */
    @NotEmpty
    @Length(min = 10, max = 10, message = "Account number must be 10 digits")
    EditText et_account_number;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The validator reads the annotated field when validate() is called, so the EditText may
        // be bound later in onCreateView.
        validator = new Validator(this);
        validator.setValidationListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_reset_password, container, false);
        viewModel = ((ResetPasswordActivity)getActivity()).resetPasswordPageViewModel;
        altefenPref = new AltefenPref(getActivity());

        progress = new ProgressDialog(getActivity());
        // Must run before AutoSignIn starts below, because that task uses restClient.
        initRestClient();

        et_account_number = view.findViewById(R.id.et_account_number);
        // Runs every time the view is created, so a recreated view logs in again.
        new AutoSignIn().execute();

        btn_continue = view.findViewById(R.id.btn_continue);
        // The click only validates; the request starts from onValidationSucceeded.
        btn_continue.setOnClickListener(v -> validator.validate());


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

    private void hideLoader() {
        if (progress.isShowing()) {
            progress.dismiss();
        }
    }

    private void showLoader(String message) {
        progress.setMessage(message);
        progress.show();
    }

    /**
     * Sets RESULT_OK on the host activity and then finishes it.
     */
    public void cancel(){
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
    }

    private class AutoSignIn extends AsyncTask<String, Void, Boolean> {

        private String errorMessage;

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                // Sign in with the sign-up user so the reset calls have a session
                new AltefenService(altefenPref, restClient)
                        .Login(
                                altefenPref.getClientSetting().getsignUpUserID(),
                                altefenPref.getClientSetting().getsignUpUserPwd(),
                                altefenPref.getBranch(),
                                6,
                                true
                                );
            } catch (Exception e) {
                errorMessage = e.getMessage();
                e.printStackTrace();
                return false;
            }
            return true;
        }

        @Override
        protected void onPreExecute() {
            progress.setMessage(getString(R.string.lbl_loading));
            // Not cancelable, so the user cannot dismiss the loader while the login is running.
            progress.setCancelable(false);
            progress.show();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if(progress.isShowing()){
                progress.dismiss();
            }

            // Unlike the reset request, a login failure always shows an alert without a
            // session-expiry check.
            if (!result) {
                showAlert(getActivity(), getString(R.string.label_error), errorMessage);
            }
        }

    }

    @Override
    public void onValidationSucceeded() {
        hideSoftKeyboard();
        new ContinueResetPassword().execute();
    }



    private class ContinueResetPassword extends AsyncTask<String, Void, Boolean> {
       /**
        * Both fields are filled by different callbacks: account_number in onPreExecute on the UI
        * thread, _errorDetails in doInBackground.
        */
       String  account_number,  _errorDetails;
        ResetPwdAcctValidationResponse response;

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                // Starts as an empty object and is replaced by the parsed reply when parsing
                // succeeds.
                response = new ResetPwdAcctValidationResponse();
                // The token is "Altefen:" plus the session ID saved by the login, so a session
                // "abc123" gives "Altefen:abc123".
                String authToken = "Altefen:" + altefenPref.getSessionID();
                // String.format with no arguments returns the constant as it is, unless it
                // contains format specifiers.
                String url = altefenPref.getClientSetting().getNibssClientApiURL() + String.format(Common.urlResetPassword);

                JSONObject jObjectInner = new JSONObject();
                jObjectInner.put("AccountNumber", account_number);

                java.io.InputStream responseStream = restClient.postBinaryToken(url, jObjectInner.toString(), authToken);
                // Any exception from reading or unwrapping the stream falls through to the catch
                // block and makes the task return false.
                String payload = Utils.getNibssApiPayload(responseStream);
                // The anonymous TypeToken subclass gives Gson the target type for parsing.
                Type responseType = new TypeToken<ResetPwdAcctValidationResponse>() {
                }.getType();
                response = Utils.getApiJsonObject(payload, responseType);

            } catch (Exception e) {
                _errorDetails = e.getMessage();
                e.printStackTrace();
                return false;
            }
            return true;
        }

        @Override
        protected void onPreExecute() {
            account_number =  Utils.getText(et_account_number);
            showLoader(getString(R.string.label_processing));
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Skips all UI work if the fragment was detached while the request ran, because
            // getActivity() and getString need an attached fragment.
            if (isAdded()) {
                hideLoader();
                if (result) {
                    // The account number is read again from the field here, and the ids come from
                    // the parsed reply.
                    viewModel.setAcountNumber( Utils.getText(et_account_number));
                    viewModel.setCustomerId(response.getCustomerId());
                    viewModel.setSecretQuestion(response.getSecretQuestion());
                    ((ResetPasswordActivity)getActivity()).nextPage();
                } else {
                    // The error is shown only when IsSessionExpired returns false for it.
                    if(!IsSessionExpired(_errorDetails)){
                        new AlertDialog.Builder(getActivity())
                                .setTitle(getString(R.string.label_error))
                                .setMessage(_errorDetails)
                                .setPositiveButton(R.string.label_ok, (dialog, id) -> {
                                    dialog.cancel();
                                })
                                .show();
                    }

                }
            }
        }

    }



    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        // Each failed rule puts an inline error on its EditText; a failure on any other view is
        // shown as a toast.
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


}
