/*
 * Runs the login screen. It reads a branch list passed to the host activity as JSON, fills a
 * branch spinner with it, and on the login button starts a chain of background tasks. LoginUser
 * signs in and fetches the bank name, then CheckCurrentVersion compares the installed version name
 * with the version the server holds. After that, checkIMEI_Password either checks the device
 * identifier through CheckIMEI and UpdateIMEI or goes straight to launchOrChangePassword, which
 * opens a dashboard or swaps in a change-password panel. One ProgressDialog, shown by LoginUser,
 * stays up across the chain and is hidden by whichever step ends it. Login mode, branch,
 * remember-me and username are kept in AltefenPref between steps and between launches.
 */
package com.altefen.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.andexert.library.RippleView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.altefen.Interface.EventListener;
import com.altefen.R;
import com.altefen.activity.AgentDashboardActivity;
import com.altefen.activity.IbankDashboardActivity;
import com.altefen.activity.NewSignUpActivity;
import com.altefen.activity.ResetPasswordActivity;
import com.altefen.activity.ui.nyenwezi.NyenweziDashboardActivity;
import com.altefen.adapter.SpinBranchAdapter;
import com.altefen.bean.BasicCustomerInfo;
import com.altefen.bean.BranchBean;
import com.altefen.bean.LoginResponse;
import com.altefen.services.AltefenService;
import com.altefen.tools.Common;
import com.altefen.tools.TimestampUtils;
import com.altefen.tools.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class LoginFragment extends BaseFragment {

    private View view;
    private EditText et_username, et_password;
    private boolean rememberMe;
    private RelativeLayout change_pwd_content, main_1;
    private CheckBox chkRemember, chkShowPwd;
    private ImageView image_logo;
    /**
     * Set to the last submitted password when LoginUser finishes, whether or not the login
     * succeeded; ChangePassword sends it as the current password.
     */
    private String oldPassword = "";
    /**
     * Written on LoginUser's background thread from the login response and read later on the UI
     * thread by launchOrChangePassword.
     */
    private boolean isTemporaryPassword;
    private AltefenPref altefenPref;
    private RelativeLayout rl_sign_up;

    /**
     * Sent with every login request and saved to preferences; one of the mode setters called from
     * onCreateView sets it to 2 or 6 before any login can run.
     */
    private int loginMode = 2;
    ArrayList<BranchBean> lstBranchBean;
    /**
     * Holds a branch id, not a spinner position. The login button refuses values below 1, so login
     * stays blocked while this is 0 until a branch is picked by the user or by
     * loadBranchDropDownList.
     */
    private int selectedBranch = 0;
    private TextView tv_version;
    Spinner spinner_branch;

    /**
     * App Mode = 0 Client Mode Logins = Client then select branch from drop
     * down App Mode = 1 Agent Mode Logins = Agent
     */
    private int appMode = 0;// Client Mode

    ProgressDialog progress;
    private EditText et_new_password;

    private EditText et_confirm_password;

    private RelativeLayout rl_forgot_password;

    /**
     * Reset to false in onCreateView. When true, the branch spinner is hidden and
     * launchMainActivity opens NyenweziDashboardActivity instead of the agent or client dashboard.
     */
    private boolean isCientNyenwezi;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.login_fragment, container, false);
        altefenPref = new AltefenPref(getActivity());
        // Created once per view; showProgress and hideProgress reuse this one dialog for every
        // task, which is how the dialog can span several tasks in a row.
        progress = new ProgressDialog(getActivity());
        // Must run before any task starts, since every background call in this class goes through
        // restClient.
        initRestClient();
        isCientNyenwezi = false;


        pb_icon = view.findViewById(R.id.img_icon);
        rl_sign_up = view.findViewById(R.id.rl_sign_up);
        change_pwd_content = view.findViewById(R.id.change_pwd_content);
        main_1 = view.findViewById(R.id.main_1);
        spinner_branch = view.findViewById(R.id.spinner_branch);

        rl_forgot_password = view.findViewById(R.id.rl_forgot_password);
        rl_forgot_password.setOnClickListener(v -> {

            Intent intent = new Intent(getActivity(), ResetPasswordActivity.class);
            startActivity(intent);
        });
        tv_version = view.findViewById(R.id.tv_version);

        image_logo = view.findViewById(R.id.image_logo);
        // The logo scale comes from the client setting, so each client build can size its logo
        // without changing the layout.
        image_logo.setScaleY(altefenPref.getClientSetting().getLogoScaleY());
        image_logo.setScaleX(altefenPref.getClientSetting().getLogoScaleX());

        et_username = view.findViewById(R.id.et_username);
        et_password = view.findViewById(R.id.et_password);
        chkRemember = view.findViewById(R.id.chkRemember);
        chkShowPwd = view.findViewById(R.id.chkShowPwd);
        chkShowPwd
                .setOnCheckedChangeListener((buttonView, isChecked) -> {
                    if (!isChecked) {
                        et_password
                                .setTransformationMethod(PasswordTransformationMethod
                                        .getInstance());
                    } else {
                        et_password
                                .setTransformationMethod(HideReturnsTransformationMethod
                                        .getInstance());
                    }

                    // Puts the caret back at the end of the text after the transformation method
                    // is swapped.
                    et_password.setSelection(et_password.getText().length());
                });

        // Kept only in memory here; it reaches preferences only in cachedLogins, after a
        // successful login.
        chkRemember.setOnCheckedChangeListener((buttonView, isChecked) -> rememberMe = isChecked);

        et_new_password = view.findViewById(R.id.et_new_password);
        et_confirm_password = view.findViewById(R.id.et_confirm_password);

        TextView tv_inprint2 = view.findViewById(R.id.tv_inprint2);
        if (tv_inprint2 != null) {
            tv_inprint2.setMovementMethod(LinkMovementMethod
                    .getInstance());
            tv_inprint2.setOnClickListener(v -> {
                Uri uri = Uri.parse("http://www.vendor-site.example");
                Intent inti = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(inti);

            });
        }


        RippleView rvSignup = view.findViewById(R.id.rv_signup);
        rvSignup.setOnRippleCompleteListener(v -> {
            Intent iForm = new Intent(getActivity(), NewSignUpActivity.class);
            startActivity(iForm);
        });

        // Chooses one of three modes once per view; each setter writes the resulting login mode to
        // preferences.
        if (Utils.isAgentMode()) {
            setLoginAgentMode();
        } else if (Utils.isAgentAndClientMode()) {
            setAgentCientMode();
        } else {
            setLoginClientMode();
        }

        // Applied after the mode setters so that it overrides any visibility they set on the
        // spinner.
        if (isCientNyenwezi) {
            spinner_branch.setVisibility(View.GONE);
        }

        spinner_branch.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int position, long arg3) {
                // Maps the chosen position to that branch's id and saves it, so setCacheLogins can
                // restore the row later. For example, position 2 holding a branch with id 15 gives
                // selectedBranch 15.
                selectedBranch = lstBranchBean.get(position).getId();
                altefenPref.setBranch(selectedBranch);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        RippleView rvLogin = view.findViewById(R.id.rv_login);
        rvLogin.setOnRippleCompleteListener(rippleView -> {

            // The checks run in order and stop at the first failure: branch, then username, then
            // password. If haveInternet returns false, no task starts.
            if (selectedBranch < 1) {
                showToast("Please select Login branch.");
            } else if (!Utils.hasValue(et_username)) {
                et_username.setError(getString(R.string.empty_username));
            } else if (!Utils.hasValue(et_password)) {
                et_password.setError(getString(R.string.empty_password));
            } else {
                if (Utils.haveInternet(getActivity())) {
                    hideSoftKeyboard();
                    // A new task is built on every tap because an AsyncTask instance can run only
                    // once; its field initialisers capture the username and password at this
                    // moment.
                    new LoginUser().execute();
                }
            }
        });

        RippleView rvChangePwd = view.findViewById(R.id.rv_change_pwd);
        rvChangePwd.setOnRippleCompleteListener(rippleView -> {
            Log.d("Sample", "Ripple completed... comparing passwords");
            // Both fields must be filled and equal before the change request is sent; each failure
            // marks the offending field with an error.
            if (!Utils.hasValue(et_new_password)) {
                et_new_password.setError(getString(R.string.empty_password));
            } else if (!Utils.hasValue(et_confirm_password)) {
                et_confirm_password.setError(getString(R.string.empty_password));
            } else if (!(et_confirm_password.getText().toString()
                    .equals(et_new_password.getText().toString()))) {

                et_confirm_password.setError(getString(R.string.unmatched_password));
            } else {
                // ChangePassword pairs the new password with the oldPassword captured by the last
                // login.
                new ChangePassword().execute();
            }
        });

        // The branch list is read only from the host activity's intent; without it the screen
        // cannot log in or sign up.
        Intent intent = getActivity().getIntent();
        if (intent.hasExtra("branches")) {
            String branches = intent.getStringExtra("branches");


            // Gson needs the TypeToken to produce a list of BranchBean rather than generic maps.
            lstBranchBean = new Gson().fromJson(branches,
                    new TypeToken<List<BranchBean>>() {
                    }.getType());

            // One entry or none disables both buttons. The list is still loaded so the spinner
            // shows whatever arrived.
            if (lstBranchBean.size() <= 1) {
                rvLogin.setEnabled(false);
                rvSignup.setEnabled(false);
            }

          // Called before setCacheLogins below, which selects a remembered branch among the
          // spinner's rows.
          loadBranchDropDownList(lstBranchBean);

        } else {
            // With no branch data, both actions stay disabled and the spinner gets no adapter.
            rvLogin.setEnabled(false);
            rvSignup.setEnabled(false);

        }
        setVersion();

        // Agent builds never show sign-up; other builds follow the client setting.
        if (Utils.isAgentMode()) { // hide singup button if app is in agent mode
            rl_sign_up.setVisibility(View.GONE);
        } else {
            //Show singup according to client setting
            if (altefenPref.getClientSetting()
                    .isAllowSigningUpOnCientMode()) {
                rl_sign_up.setVisibility(View.VISIBLE);
            } else {
                rl_sign_up.setVisibility(View.GONE);
            }
        }

        // Runs last so that a remembered branch can be matched against the spinner rows that were
        // just loaded.
        setCacheLogins();
        return view;
    }

    private void setVersion() {
        String version = getVersion();
        // Fills the version label from the installed version name, or "1.0" when the lookup fails.
        tv_version.setText(String.format(getString(R.string.label_version), version));
    }

    private String getVersion() {
        // Kept as the result when the package lookup throws, since the catch block below swallows
        // the exception.
        String versionName = "1.0";
        try {
            PackageInfo pInfo = getContext().getPackageManager().getPackageInfo(
                    getContext().getPackageName(), 0);
            versionName = pInfo.versionName;
            Log.i("Package Name", getContext().getPackageName());

        } catch (Exception e) {
        }

        return versionName;
    }

    /**
     * Set only when the host activity implements EventListener; the outdated-version dialog checks
     * it for null before asking the host to open the store or close the app.
     */
    private EventListener listener = null;

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        if (activity instanceof EventListener) {
            listener = (EventListener) activity;
        }
    }

    /**
     * Agent mode shows the spinner so an agent picks a branch, and records appMode and loginMode
     * for the login call.
     */
    private void setLoginAgentMode() {
        spinner_branch.setVisibility(View.VISIBLE);
        appMode = 1;// Agent Mode
        loginMode = 6;// Agent
        altefenPref.setLoginMode(loginMode);
    }

    /**
     * Chooses the spinner visibility and login mode from the current appMode, then saves the login
     * mode.
     */
    private void setAgentCientMode() {

        if (appMode == 0) {
            spinner_branch.setVisibility(View.GONE);
            loginMode = 2;
        } else {
            spinner_branch.setVisibility(View.VISIBLE);
            loginMode = 6;
        }

        altefenPref.setLoginMode(loginMode);
    }

    /**
     * Client mode hides the spinner, although the login button still requires selectedBranch of at
     * least 1, so a branch must come from loadBranchDropDownList or the saved cache.
     */
    private void setLoginClientMode() {
        spinner_branch.setVisibility(View.GONE);
        appMode = 0;// client Mode
        loginMode = 2;// client
        altefenPref.setLoginMode(loginMode);
    }

    /**
     * Clears both fields every time the fragment resumes, for example when coming back from
     * another activity. setCacheLogins then refills only the username, and only when remember-me
     * is on; the password is never refilled.
     */
    @Override
    public void onResume() {
        super.onResume();
        et_username.setText("");
        et_password.setText("");
        setCacheLogins();
    }

    private class LoginUser extends AsyncTask<String, Void, Boolean> {
        String errorMessage;
        /**
         * Read on the UI thread when the task is built, so later edits to the fields do not change
         * this request.
         */
        String user = et_username.getText().toString();
        String password = et_password.getText().toString();


        @Override
        protected Boolean doInBackground(String... params) {

            try {

                // The request carries the branch id and login mode chosen earlier. Any exception
                // here, including one from loadBankInfo, fails the whole task and keeps its
                // message for the alert.
                LoginResponse loginResponse = new AltefenService(
                        altefenPref, restClient).Login(user,
                        password, selectedBranch,
                        loginMode, true
                );
                isTemporaryPassword = loginResponse
                        .getIsTemporaryPassword();
                // Runs only after Login has returned without throwing, and uses the session ID
                // from preferences for its auth header.
                loadBankInfo();

            } catch (Exception e) {
                errorMessage = e.getMessage();
                e.printStackTrace();
                return false;
            }

            return true;
        }

        @Override
        protected void onPreExecute() {
            showProgress(getString(R.string.auth_in_progress));

        }

        @Override
        protected void onPostExecute(Boolean results) {

            // Add the authenticated password
            oldPassword = password;
            // On success the progress dialog is left showing on purpose, because
            // CheckCurrentVersion continues the chain; only the failure path hides it here.
            if (results) {

                cachedLogins();
                new CheckCurrentVersion().execute();
            } else {
                hideProgress();
                showAlert(getActivity(), getString(R.string.label_error), errorMessage);
            }
        }
    }

    /**
     * Uses the checkbox state at the moment login succeeds. The username is read from the field
     * again here, not from the task's snapshot.
     */
    private void cachedLogins() {

        if (rememberMe) {
            altefenPref.setRememberMe(true);
            altefenPref.setUsername(et_username.getText().toString());
        } else {

            altefenPref.setRememberMe(false);
            altefenPref.setUsername("");
        }
    }

    /**
     * Restores a remembered login by selecting the spinner row whose item id equals the saved
     * branch id, ticking the checkbox and filling the username. When remember-me is off, it also
     * wipes any stored username.
     */
    private void setCacheLogins() {

        if (altefenPref.getRememberMe()) {
            int selectedBranchFromCache = altefenPref.getBranch();
            SpinBranchAdapter spinBranchAdapter = (SpinBranchAdapter) spinner_branch.getAdapter();
            // The loop has no break, so if several rows share the saved id, the last one stays
            // selected. Without a branch list the spinner has no adapter and no row is selected.
            for (int i = 0; spinBranchAdapter != null && i < spinBranchAdapter.getCount(); i++) {
                if (spinBranchAdapter.getItemId(i) == selectedBranchFromCache) {
                    spinner_branch.setSelection(i);
                }
            }
            chkRemember.setChecked(true);
            et_username.setText(altefenPref.getUsername());

        } else {
            chkRemember.setChecked(false);
            altefenPref.setRememberMe(false);
            altefenPref.setUsername("");
        }
    }

    /**
     * Fetches the bank name, which the device-identifier prompts show later. A response with
     * ErrorDetails throws and so fails the login. A payload without a name leaves the stored name
     * unchanged, and a response with neither key does nothing.
     */
    private void loadBankInfo() throws Exception {

        String url = altefenPref.getClientSetting()
                .getApiURL() + Common.urlBankName_Logo;
        // Every request in this class builds its auth header the same way: a fixed prefix, a colon
        // and the current session ID.
        String auth = "Altefen:" + altefenPref.getSessionID();

        String res = Utils.convertStreamToString(restClient.getCommon(url, auth));
        Log.i("Result ", res);

        JSONObject jresponse = new JSONObject(res);

        // isNull is true both for a missing key and for a JSON null, so a payload that is null
        // skips to the error branch.
        if (jresponse.isNull("Payload") == false
                && jresponse.getString("Payload") != null) {
            final String payload = jresponse.getString("Payload");
            JSONObject po = new JSONObject(payload);

            if (po.isNull("name") == false && po.getString("name") != null) {

                String name = po.getString("name");

                altefenPref.setBankName(name);

            }

        } else if (jresponse.isNull("ErrorDetails") == false
                && jresponse.getString("ErrorDetails") != null) {

            String errorMsg = jresponse.getString("ErrorDetails");
            throw new Exception(errorMsg);
        }

    }

    private class ChangePassword extends AsyncTask<String, Void, Boolean> {

        /**
         * Captured when the task is built, on the UI thread, after the two fields have been
         * validated as equal.
         */
        String newPassword = et_new_password.getText().toString();
        String errormessage;

        @Override
        protected Boolean doInBackground(String... params) {
            try {

                AltefenService altefenService = new AltefenService(
                        altefenPref, restClient);
                // The new password is passed first and the old one second, the order this service
                // method takes them.
                altefenService.ChangePasswrod(
                        newPassword, oldPassword);

            } catch (Exception e) {
                errormessage = e.getMessage();
                e.printStackTrace();
                return false;
            }

            return true;
        }

        @Override
        protected void onPreExecute() {
            showProgress(getString(R.string.processing_string));

        }

        @Override
        protected void onPostExecute(Boolean results) {

            hideProgress();

            if (!results) {

                showAlert(getActivity(), getString(R.string.label_error),
                        errormessage);
            } else {

                // Restores the normal login layout before the dashboard opens, so returning to
                // this screen shows the login form.
                change_pwd_content.setVisibility(View.GONE);
                main_1.setVisibility(View.VISIBLE);
                launchMainActivity();
            }
        }
    }

    /**
     * Shows the change-password panel only when the login returned a temporary password and the
     * client setting disallows temporary passwords. For example, temporary true and allowed false
     * shows the panel, while temporary true and allowed true opens the dashboard directly.
     */
    private void launchOrChangePassword() {

        if (!altefenPref.getClientSetting().isAllowTemporarypassword()
                && isTemporaryPassword) {

            Log.d("tempPwd", "is temporary password");
            change_pwd_content.setVisibility(View.VISIBLE);
            main_1.setVisibility(View.GONE);

        } else {

            launchMainActivity();
        }
    }

    /**
     * Reports the installed version to the server. It is started only when the installed version
     * is newer than the stored one, runs alongside the rest of the login chain, and never blocks
     * or alerts the user.
     */
    private class UpdateStoreVersion extends AsyncTask<String, Void, Boolean> {
        String errorMessage;
        String version;
        boolean forceUpdate = false;

        public UpdateStoreVersion(String currentVersion) {
            version = currentVersion;
        }

        @Override
        protected void onPreExecute() {
            // Runs before doInBackground, so the payload always carries ForceUpdate as true.
            forceUpdate = true;
        }

        @Override
        protected Boolean doInBackground(String... params) {

            try {

                String url = altefenPref.getClientSetting().getApiURL() + Common.urlUpdateVersion;
                String auth = "Altefen:" + altefenPref.getSessionID();
                JSONObject postData = new JSONObject();
                postData.put("Version", version);
                // The release date sent is the moment of this request, in ISO 8601 form.
                postData.put("ReleaseDate", TimestampUtils.getISO8601StringForCurrentDate());
                postData.put("ForceUpdate", forceUpdate);

                String json = postData.toString();
                // Sent as a PUT with a JSON body; only ErrorDetails in the reply is treated as
                // failure.
                String res = Utils.convertStreamToString(restClient.putBinaryJson(url, json,
                        auth));
                JSONObject jresponse = new JSONObject(res);

                if (jresponse.isNull("ErrorDetails") == false
                        && jresponse.getString("ErrorDetails") != null) {

                    String errorDetails = jresponse.getString("ErrorDetails");
                    throw new Exception(errorDetails);
                }

            } catch (Exception e) {

                e.printStackTrace();
                errorMessage = e.getMessage();
                return false;
            }

            return true;
        }

        @Override
        protected void onPostExecute(Boolean results) {
            // Failures are only logged, because the login chain has already moved on.
            if (!results) {

                Log.e("UpdateStoreVersion:", errorMessage);
            }
        }
    }

    /**
     * Shows a dialog that cannot be dismissed by cancelling. A forced update with the app on the
     * store offers Update, which opens the store, or Cancel, which closes the app. A forced update
     * off the store offers only OK, which closes the app. A non-forced update offers OK, which
     * resumes the chain at checkIMEI_Password.
     */
    private void handleOutdatedVersion(final boolean forceUpdate) {
        String message = getResources().getString(R.string.outdated_app_message);

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity())
                .setTitle("App Outdated!")
                .setMessage(message)
                .setIcon(android.R.drawable.ic_dialog_alert);

        // Only affects forced updates, where it decides whether the user is offered a way to
        // update or can only close the app.
        boolean IsOnPlayStore = altefenPref.getClientSetting().getIsOnPlayStore();

        if (forceUpdate) {

            if (IsOnPlayStore) {
                alertDialog.setPositiveButton(R.string.update_label, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                if (listener != null) {
                                    listener.openStore();
                                }
                            }

                        });
                alertDialog.setNegativeButton(R.string.cancel_label, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                if (listener != null) {
                                    listener.closeApplication();
                                }
                            }

                        });
            } else {
                alertDialog.setPositiveButton(R.string.label_ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                if (listener != null) {
                                    listener.closeApplication();
                                }
                            }

                        });
            }

        } else {
            // A non-forced update lets the user continue the login after acknowledging the
            // message.
            alertDialog.setPositiveButton(R.string.label_ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            checkIMEI_Password();
                        }

                    });
        }

        // Without this, the back button could dismiss the dialog and leave the chain stopped with
        // no route forward.
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    private class CheckCurrentVersion extends AsyncTask<String, Void, Boolean> {
        String errorMessage;
        /**
         * Boxed so that null means the server sent no version; in that case onPostExecute skips
         * both comparisons.
         */
        Double version;
        boolean forceUpdate = false;

        @Override
        protected Boolean doInBackground(String... params) {

            try {

                String url = altefenPref.getClientSetting().getApiURL()
                        + Common.urlGetCurrentStoredVersion;
                String auth = "Altefen:" + altefenPref.getSessionID();
                String res = Utils.convertStreamToString(restClient.getCommon(url,
                        auth));
                Log.i("Result ", res);

                JSONObject jresponse = new JSONObject(res);

                if (jresponse.isNull("Payload") == false
                        && jresponse.getString("Payload") != null) {
                    final String payload = jresponse.getString("Payload");
                    JSONObject po = new JSONObject(payload);

                    if (po.isNull("Version") == false
                            && po.getString("Version") != null) {
                        // Read as a number, which the comparison in onPostExecute relies on.
                        version = po.getDouble("Version");

                    }

                    if (po.isNull("ForceUpdate") == false
                            && po.getString("ForceUpdate") != null) {
                        // Stays false unless the payload says otherwise.
                        forceUpdate = po.getBoolean("ForceUpdate");

                    }

                } else if (jresponse.isNull("ErrorDetails") == false
                        && jresponse.getString("ErrorDetails") != null) {

                    String err = jresponse.getString("ErrorDetails");
                    throw new Exception(err);
                }

            } catch (Exception e) {
                e.printStackTrace();
                errorMessage = e.getMessage();
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean results) {

            if (results) {
                // The installed version name is parsed as a double. For example, installed 2.3
                // against a stored 2.4 counts as outdated and shows the dialog. Installed 2.5
                // against 2.4 reports 2.5 through UpdateStoreVersion and continues. An equal or
                // missing version just continues.
                String currentVersion = getVersion();
                double installedVersion = Double.parseDouble(currentVersion);

                // The progress dialog is hidden before the outdated dialog appears, since the
                // chain pauses there for the user.
                if (version != null && installedVersion < version) {

                    hideProgress();
                    handleOutdatedVersion(forceUpdate);

                } else {

                    if (version != null && installedVersion > version) {
                        new UpdateStoreVersion(currentVersion).execute();
                    }
                    checkIMEI_Password();
                }

            } else {

                // A failed version check ends the chain with an alert, and the user stays on the
                // login screen.
                hideProgress();

                showAlert(getActivity(), getString(R.string.label_error),
                        errorMessage);
            }
        }
    }

    /**
     * Registers the hashed device identifier as the customer's id number, then continues the
     * login. It is started only when the user accepts the prompt shown by CheckIMEI.
     */
    private class UpdateIMEI extends AsyncTask<String, Void, Boolean> {
        String errorMessage;

        @Override
        protected Boolean doInBackground(String... params) {
            // Only the hash of the identifier is placed in the URL, together with the customer ID
            // from preferences.
            String deviceid = GetIMEI();

            deviceid = Utils.getHash(deviceid);
            try {

                String urlSet = altefenPref.getClientSetting()
                        .getApiURL()
                        + String.format(Common.urlUpdateIdNumber,
                        altefenPref.getCustomerID(), deviceid);

                String auth = "Altefen:" + altefenPref.getSessionID();

                String res = Utils.convertStreamToString(restClient.putBinary(urlSet,
                        auth, true));

                JSONObject jresponse = new JSONObject(res);

                if (jresponse.isNull("ErrorDetails") == false
                        && jresponse.getString("ErrorDetails") != null) {
                    String errorDetails = jresponse.getString("ErrorDetails");
                    throw new Exception(errorDetails);
                }
            } catch (Exception e) {
                e.printStackTrace();
                errorMessage = e.getMessage();
                return false;
            }

            return true;
        }

        @Override
        protected void onPreExecute() {
            showProgress(getString(R.string.processing_string));
        }

        @Override
        protected void onPostExecute(Boolean results) {
            // The fragment may be detached while the request runs; getString and the dialog calls
            // below need it attached, so the result is dropped instead.
            if (!isAdded()) {
                return;
            }
            hideProgress();
            if (!results) {
                showAlert(getActivity(), getString(R.string.label_error),
                        errorMessage);
            } else {
                // On success the login continues exactly as if the identifier had already matched.
                launchOrChangePassword();
            }

        }
    }

    /**
     * Fetches the customer's basic info and compares the id number stored on the server with the
     * hash of this device's identifier. It is run only for client logins when device validation is
     * turned on.
     */
    private class CheckIMEI extends AsyncTask<String, Void, Boolean> {

        String getIMEIError = "";
        String IMEI = "";
        /**
         * Starts as an empty instance, so onPostExecute has an object to read even when the
         * response has no payload.
         */
        BasicCustomerInfo basicCustomerInfo = new BasicCustomerInfo();

        @Override
        protected Boolean doInBackground(String... params) {

            try {
                String url = altefenPref.getClientSetting()
                        .getApiURL() + Common.urlCustomerMyBasicInfo;
                String auth = "Altefen:" + altefenPref.getSessionID();
                String res = Utils.convertStreamToString(restClient.getCommon(url,
                        auth));
                Log.i("Result ", res);

                JSONObject jresponse = new JSONObject(res);

                if (jresponse.isNull("Payload") == false
                        && jresponse.getString("Payload") != null) {
                    final String payload = jresponse.getString("Payload");

                    Gson gson = new Gson();
                    basicCustomerInfo = gson.fromJson(payload,
                            BasicCustomerInfo.class);
                }

                // Checked separately from the payload, so an ErrorDetails field fails the task
                // even when a payload was parsed.
                if (jresponse.isNull("ErrorDetails") == false
                        && jresponse.getString("ErrorDetails") != null) {

                    String errorMsg = jresponse.getString("ErrorDetails");
                    throw new Exception(errorMsg);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                getIMEIError = ex.getMessage();
                return false;
            }
            return true;
        }

        @Override
        protected void onPreExecute() {

            // The identifier and its hash are computed on the UI thread before the request starts;
            // doInBackground does not use them.
            IMEI = GetIMEI();
            IMEI = Utils.getHash(IMEI);
        }

        @Override
        protected void onPostExecute(Boolean results) {
            // Hides the dialog that has been showing since LoginUser started.
            hideProgress();

            if (!results) {
                showAlert(getActivity(), getString(R.string.label_error),
                        getIMEIError);
            } else {
                // A null id number or "0" means no device is registered yet. The user is asked
                // whether to register this one: yes runs UpdateIMEI, and no continues the login
                // without registering.
                if (basicCustomerInfo.getIdNumber() == null
                        || basicCustomerInfo.getIdNumber().equals("0")) {

                    String message = String
                            .format(getString(R.string.label_imei_prompt),
                                    altefenPref.getBankName(),
                                    altefenPref.getBankName());

                    new AlertDialog.Builder(getActivity())
                            .setTitle("Confirm")
                            .setMessage(message)
                            .setPositiveButton(android.R.string.yes,
                                    (dialog, which) -> {
                                        new UpdateIMEI().execute();
                                    })
                            .setNegativeButton(android.R.string.no,
                                    (dialog, which) -> {
                                        launchOrChangePassword();
                                    })
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .show();

                } else {
                    // Only an exact match with this device's hash lets the login continue. Any
                    // other value shows an alert and stops, leaving the user on the login screen.
                    if (basicCustomerInfo.getIdNumber().equals(IMEI)) {
                        launchOrChangePassword();
                    } else {
                        showAlert(getActivity(), "Alert",
                                String.format(
                                        getString(R.string.label_invalid_imei),
                                        altefenPref.getBankName()));
                    }
                }
            }
        }
    }

    /**
     * The isCientNyenwezi flag takes precedence over the agent check; otherwise the stored login
     * type picks the agent or client dashboard.
     */
    private void launchMainActivity() {
        if (isCientNyenwezi) {
            startActivity(new Intent(getActivity(), NyenweziDashboardActivity.class));
        } else {
            if (altefenPref.isLoginAgent()) {
                startActivity(new Intent(getActivity(),
                        AgentDashboardActivity.class));
            } else {

                startActivity(new Intent(getActivity(),
                        IbankDashboardActivity.class));
            }
        }
    }

    /**
     * Device validation applies only to client logins and only when the flag in Common is on.
     * Every other path hides the progress dialog here, while the CheckIMEI path hides it in its
     * own onPostExecute.
     */
    private void checkIMEI_Password() {

        if (!altefenPref.isLoginAgent()) {
            if (Common.allowDeviceIMEIValidation) {
                new CheckIMEI().execute();
            } else {
                hideProgress();
                launchOrChangePassword();
            }
        } else {
            // No need to check imei if is agent mode , this is only done for
            // client mode
            hideProgress();
            launchOrChangePassword();

        }
    }

    ProgressBar pb_icon;

    /**
     * Returns early when the fragment is detached, since the adapter needs an activity. It builds
     * the adapter from the lstBranchBean field. With more than one entry it preselects index 1 and
     * saves that branch's id, so index 0 is never the default selection.
     */
    private void loadBranchDropDownList(ArrayList<BranchBean> branches) {

        if (getActivity() == null) {

            return;
        }


        SpinBranchAdapter adapter = new SpinBranchAdapter(getActivity(), lstBranchBean);
        spinner_branch.setAdapter(adapter);

        if (lstBranchBean.size() > 1) {
            spinner_branch.setSelection(1);// Set default selection
            selectedBranch = lstBranchBean.get(1).getId();
            altefenPref.setBranch(selectedBranch);
        }
    }

    /**
     * Reuses the single dialog and makes it non-cancelable, so the user cannot dismiss it while a
     * task is running.
     */
    private void showProgress(String message) {
        progress.setMessage(message);
        progress.setCancelable(false);
        progress.show();
    }

    /**
     * Dismisses only when the dialog is showing, so the steps of the chain may call this more than
     * once.
     */
    private void hideProgress() {
        if (progress.isShowing()) {
            progress.dismiss();
        }
    }

}
