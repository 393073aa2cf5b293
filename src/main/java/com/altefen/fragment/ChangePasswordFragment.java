/*
 * Lets a signed-in user change their password. Saripaar's Validator reads the annotations on the
 * three password fields. Tapping submit runs validate(), which calls back onValidationSucceeded or
 * onValidationFailed on this fragment. On success the ChangePassword task reads both passwords on
 * the UI thread and calls the service off it. It then either finishes the host activity or shows
 * the error. While the user types a new password, four labels turn blue or red to show each
 * strength rule.
 */
package com.altefen.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.ConfirmPassword;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;
import com.mobsandgeeks.saripaar.annotation.Password;
import com.altefen.R;
import com.altefen.services.AltefenService;
import com.altefen.tools.Utils;

import java.util.List;

public class ChangePasswordFragment extends BaseFragment implements Validator.ValidationListener {
    @NotEmpty
    EditText et_current_password;
    /**
     * Requires at least 6 characters with mixed case, digits and symbols. setPaswordIndicator
     * shows similar rules as the user types, but only this annotation decides whether submit goes
     * ahead.
     */
    @Password(min = 6, scheme = Password.Scheme.ALPHA_NUMERIC_MIXED_CASE_SYMBOLS)
    EditText et_new_password;
    @ConfirmPassword
    EditText et_confirm_new_password;
    private Button bt_submit;
    TextView tv_6_char, tv_upper_char, tv_1_num, tv_1_sym;
    ProgressDialog progress;
    private AltefenPref altefenPref;
    private Validator validator;

    public ChangePasswordFragment() {
    }

    public static ChangePasswordFragment newInstance() {
        return new ChangePasswordFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Validator is created before the view exists. The annotated EditTexts are only
        // assigned in onCreateView, which always runs before the submit button can call
        // validate().
        validator = new Validator(this);
        validator.setValidationListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_change_password, container, false);
        initRestClient();
        altefenPref = new AltefenPref(getActivity());
        progress = new ProgressDialog(getActivity());
        // The dialog cannot be cancelled, so the user cannot dismiss it while a request runs.
        progress.setCancelable(false);

        et_current_password = view.findViewById(R.id.et_current_password);
        et_new_password = view.findViewById(R.id.et_new_password);
        // Every indicator is checked again on each edit, so deleting characters also turns labels
        // back to red.
        et_new_password.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
                setPaswordIndicator(s.toString());
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }
        });
        et_confirm_new_password = view.findViewById(R.id.et_confirm_new_password);

        tv_6_char = view.findViewById(R.id.tv_6_char);
        tv_upper_char = view.findViewById(R.id.tv_upper_char);
        tv_1_num = view.findViewById(R.id.tv_1_num);
        tv_1_sym = view.findViewById(R.id.tv_1_sym);

        bt_submit = view.findViewById(R.id.btn_submit);
        // Submit never calls the service directly. It only starts validation, and the listener
        // callbacks decide what happens next.
        bt_submit.setOnClickListener(v -> validator.validate());
        Button bt_cancel = view.findViewById(R.id.bt_cancel);
        bt_cancel.setOnClickListener(v -> cancel());
        return view;
    }

    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onValidationSucceeded() {
        hideSoftKeyboard();
        // The task is started with no params because it reads the fields itself in onPreExecute.
        new ChangePassword().execute();
    }

    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        // Each error is set on its EditText so the message shows inline. An error on any other
        // kind of view falls back to a toast.
        for (ValidationError error : errors) {
            View view = error.getView();
            // The collated message joins all failing rules for that view into one string.
            String message = error.getCollatedErrorMessage(getContext());

            if (view instanceof EditText) {
                ((EditText) view).setError(message);
            } else {
                showToast(message);
            }
        }
    }

    /**
     * Each rule colours its own label: blue when it is met, red otherwise. An empty password turns
     * all four red.
     */
    private void setPaswordIndicator(String pwd) {
        if (Utils.hasDigit(pwd)) {
            tv_1_num.setTextColor(Color.BLUE);
        } else {
            tv_1_num.setTextColor(Color.RED);
        }
        if (pwd.length() >= 6) {
            tv_6_char.setTextColor(Color.BLUE);
        } else {
            tv_6_char.setTextColor(Color.RED);
        }
        // Passes "_" as the second argument to Utils.hasSymbol, which decides whether that
        // character counts.
        if (Utils.hasSymbol(pwd, "_")) {
            tv_1_sym.setTextColor(Color.BLUE);
        } else {
            tv_1_sym.setTextColor(Color.RED);

        }
        // Detects a case change by comparing with the lowercased copy. "abC1" lowercases to
        // "abc1", which differs, so the label turns blue. "abc1" stays equal, so it turns red.
        if (!pwd.equals(pwd.toLowerCase())) {
            tv_upper_char.setTextColor(Color.BLUE);
        } else {
            tv_upper_char.setTextColor(Color.RED);
        }
    }

    /**
     * Runs the password change off the UI thread. Any failure message is kept in _errorDetails for
     * onPostExecute.
     */
    public class ChangePassword extends AsyncTask<String, Void, Boolean> {
        String password, oldPassword;
        String _errorDetails;

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                // Any exception from the service call becomes false, and its message is saved for
                // the error dialog.
                new AltefenService(altefenPref, restClient).ChangePasswrod(password, oldPassword);
                return true;
            } catch (Exception e) {
                _errorDetails = e.getMessage();
                e.printStackTrace();
                return false;
            }
        }

        @Override
        protected void onPreExecute() {
            // The fields are read here, on the UI thread, because doInBackground must not touch
            // views.
            password = Utils.getText(et_new_password);
            oldPassword = Utils.getText(et_current_password);
            showLoader(getString(R.string.label_processing));
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            // isAdded skips all UI work if the fragment was detached while the request ran, when
            // getActivity could return null.
            if (isAdded()) {
                if (success) {
                    hideLoader();
                    // On success, tapping OK reports RESULT_OK to the caller and finishes the host
                    // activity.
                    new AlertDialog.Builder(getActivity())
                            .setMessage("Password changed successfully.")
                            .setPositiveButton(R.string.label_ok,
                                    (dialog, which) -> {
                                        dialog.cancel();
                                        getActivity().setResult(Activity.RESULT_OK);
                                        getActivity().finish();
                                    })
                            .show();
                } else {
                    hideLoader();
                    // IsSessionExpired is given the error text. When it returns true, no error
                    // dialog is shown here.
                    if (!IsSessionExpired(_errorDetails))
                        new AlertDialog.Builder(getActivity()).setTitle(getString(R.string.label_error)).setMessage(_errorDetails)
                                .setPositiveButton(R.string.label_ok,
                                        (dialog, which) -> dialog.cancel()).show();
                }
            }
        }
    }

    /**
     * Cancelling finishes the host activity with RESULT_OK, the same result code as a successful
     * change.
     */
    public void cancel() {
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
    }

    private void hideLoader() {
        // The check means calling this when no loader is visible does nothing.
        if (progress.isShowing()) {
            progress.dismiss();
        }
    }

    private void showLoader(String text) {
        progress.setMessage(text);
        progress.show();
    }

}
