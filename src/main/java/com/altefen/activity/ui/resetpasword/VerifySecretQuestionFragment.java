/*
 * Second page of the reset flow. It shows the secret question that the account-validation page
 * stored in the shared view model and requires an answer. It then posts the answer and the stored
 * customer id to the new-password endpoint, with a token built from the session ID in preferences.
 * On success a dialog says a temporary password was sent, and its OK button finishes the activity.
 * On failure the error is shown unless IsSessionExpired returns true.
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
import android.widget.TextView;

import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;
import com.altefen.R;
import com.altefen.activity.ResetPasswordActivity;
import com.altefen.fragment.BaseFragment;
import com.altefen.fragment.AltefenPref;
import com.altefen.tools.Common;
import com.altefen.tools.Utils;

import java.util.List;

import org.json.JSONObject;

public class VerifySecretQuestionFragment extends BaseFragment implements Validator.ValidationListener {
    ResetPasswordPageViewModel viewModel;
    private AltefenPref altefenPref;
    private Validator validator;
    private Button btn_submit;
    TextView tv_secret_question;

    ProgressDialog progress;

    @NotEmpty
    EditText et_secret_answer;


    public static VerifySecretQuestionFragment newInstance() {
        return new VerifySecretQuestionFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        validator = new Validator(this);
        validator.setValidationListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_verify_secret_answer, container, false);

        // The host activity must be a ResetPasswordActivity; the view model it holds is the state
        // shared with the first page.
        viewModel = ((ResetPasswordActivity)getActivity()).resetPasswordPageViewModel;
        altefenPref = new AltefenPref(getActivity());

        progress = new ProgressDialog(getActivity());
        initRestClient();

        et_secret_answer =(EditText)view.findViewById(R.id.et_secret_answer);
        tv_secret_question = (TextView)view.findViewById(R.id.tv_secret_question);
        // The question is set here and again in onResume, so a value stored after the view was
        // created still appears.
        tv_secret_question.setText(viewModel.getSecretQuestion());

        btn_submit = (Button)view.findViewById(R.id.btn_continue);
        // The click only validates; the request starts from onValidationSucceeded.
        btn_submit.setOnClickListener(v -> validator.validate());




        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        tv_secret_question.setText(viewModel.getSecretQuestion());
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

    public void cancel(){
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
    }



    @Override
    public void onValidationSucceeded() {
        hideSoftKeyboard();
        new ResetPassword().execute();
    }



    private class ResetPassword extends AsyncTask<String, Void, Boolean> {
        /**
         * secretAnswer is read on the UI thread in onPreExecute, and _errorDetails is written in
         * doInBackground.
         */
        String  secretAnswer,  _errorDetails;

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                // Uses the same "Altefen:" plus session ID token as the account-validation
                // request.
                String authToken = "Altefen:" + altefenPref.getSessionID();
                String url = altefenPref.getClientSetting().getNibssClientApiURL() + String.format(Common.urlGenerateNewPassword);

                JSONObject jObjectInner = new JSONObject();
                jObjectInner.put("SecretAnswer", secretAnswer);
                // The customer id was stored in the view model by ResetPasswordFragment after a
                // successful account check.
                jObjectInner.put("CustomerId", viewModel.getCustomerId());

                java.io.InputStream responseStream = restClient.postBinaryToken(url, jObjectInner.toString(), authToken);
                // The payload is read and discarded; only an exception from this call or the post
                // marks failure.
                Utils.getNibssApiPayload(responseStream);

            } catch (Exception e) {
                _errorDetails = e.getMessage();
                e.printStackTrace();
                return false;
            }
            return true;
        }

        @Override
        protected void onPreExecute() {
            secretAnswer =  Utils.getText(et_secret_answer);
            showLoader(getString(R.string.label_processing));
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Skips all UI work if the fragment was detached while the request ran.
            if (isAdded()) {
                hideLoader();
                if (result) {
                    new AlertDialog.Builder(getActivity())
                            .setTitle(getString(R.string.label_success))
                            .setMessage("New temporary password has been sent to your linked phone number.")
                            .setPositiveButton(R.string.label_ok, (dialog, id) -> {
                                // Only the OK button finishes the activity. The dialog is
                                // cancelable by default, so dismissing it with Back leaves this
                                // page open.
                                getActivity().finish();
                            })
                            .show();
                } else {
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
