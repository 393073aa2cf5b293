/*
 * Adds or updates a bank-account beneficiary for the signed-in customer. On view creation a
 * background task loads the bank list into the spinner. Once the typed account number reaches ten
 * characters, a second task checks it against the selected bank and shows the account name. Submit
 * sends a create or update request, and the floating button fetches saved beneficiaries into a
 * popup whose pick fills the form and sets benUpdateId. Listeners and tasks share fields
 * (bankList, selectedBankcode, accountName, acctInfo, _ben, benUpdateId) that submit reads
 * together, so a bank must be picked and an account checked before saving.
 */
package com.altefen.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.altefen.Interface.OnTaskCompleted;
import com.altefen.R;
import com.altefen.adapter.SpinNibssBankAdapter;
import com.altefen.bean.AccountSearchApiInfo;
import com.altefen.bean.BankBean;
import com.altefen.bean.Beneficiary;
import com.altefen.bean.NibssAccountValidationBean;
import com.altefen.bean.NibssBankBean;
import com.altefen.bean.AltefenApiResponse;
import com.altefen.services.AltefenService;
import com.altefen.tools.Common;
import com.altefen.tools.Utils;

import java.util.ArrayList;
import java.util.List;

public class BeneficiaryFragment extends BaseFragment implements OnTaskCompleted {

    private Spinner spinner_bank;
    private Button bt_submit;
    private RelativeLayout rl_beneficiary_bank_form;
    private EditText et_bank_account_number;
    /**
     * Copied from bankList by the spinner listener; submit reads these as the beneficiary's
     * institution name and sort code.
     */
    private String selectedBankName;
    private String selectedBankcode;
    private TextView tv_name_label;
    /**
     * Holds the name from the latest account check; submit sends it as the beneficiary's account
     * name.
     */
    private String accountName = null;
    ProgressBar acctNameSearchProgress;

    private AltefenPref altefenPref;
    AccountSearchApiInfo myAcctInfo = new AccountSearchApiInfo();

    /**
     * Replaced by each account check; submit parses its KYC level string into an int, so submit
     * relies on a check having filled it.
     */
    NibssAccountValidationBean acctInfo = new NibssAccountValidationBean();

    /**
     * Zero means the next submit creates a beneficiary; a popup pick sets it to that beneficiary's
     * id, and a successful save resets it to zero.
     */
    private int benUpdateId;

    private View _view;

    /**
     * Filled by GetNibssBanks on a background thread and read by index in the spinner listener, so
     * spinner positions line up with list indexes.
     */
    private ArrayList<NibssBankBean> bankList;
    /**
     * Latest beneficiaries from BeneficiaryList, kept in the same order as the popup rows so a
     * clicked row position indexes straight into this array.
     */
    Beneficiary[] _ben = new Beneficiary[]{};
    ListView list;
    Dialog listDialog;

    String val[] = {"sunday", "monday", "tuesday", "thrusday", "friday", "wednesday", "march"};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.beneficiary_add_fragment, container, false);

        altefenPref = new AltefenPref(getActivity());

        _view = view;

        // Sets up the restClient field that every background task below uses for its requests.
        initRestClient();

        // Each new view starts in create mode, even if an update was pending before.
        benUpdateId = 0;

        // One shared, non-cancelable dialog is reused by showLoader and hideLoader for bank
        // loading, saving and list loading.
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setCancelable(false);

        acctNameSearchProgress = (ProgressBar) view.findViewById(R.id.acctNameSearchProgress);
        spinner_bank = (Spinner) view.findViewById(R.id.spinner_bank);
        et_bank_account_number = (EditText) view.findViewById(R.id.et_bank_account_number);
        tv_name_label = (TextView) view.findViewById(R.id.tv_account_name_label);
        bt_submit = (Button) view.findViewById(R.id.bt_submit);

        // Starts loading banks at once; the spinner stays empty until the task's onPostExecute
        // sets its adapter.
        new GetNibssBanks().execute();

        spinner_bank.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position comes from the adapter built on bankList, so the same index gives
                // the matching bank entry.
                selectedBankName = bankList.get(position).getName();
                selectedBankcode = bankList.get(position).getSortCode();
                // A number checked at another bank is checked again at this one.
                et_bank_account_number.setText(et_bank_account_number.getText().toString());
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        // Account lookups happen only through this watcher; there is no separate check button.
        et_bank_account_number.addTextChangedListener(new MyTextWatcher());

        bt_submit.setOnClickListener(v -> {
            // Submit stops without any message when the bank code, bank name or account number is
            // empty; only a log line records the three values.
            boolean cont = true;
            if (Utils.isNullOrEmpty(selectedBankcode) || Utils.isNullOrEmpty(selectedBankName)
                    || et_bank_account_number.getText().toString().isEmpty()) {
                cont = false;
                Log.i("Button Click Else",
                        String.format("%s,%s,%s", selectedBankcode, selectedBankName,
                                et_bank_account_number.getText()));
            }

            if (cont) {
                Beneficiary beneficiary = new Beneficiary();
                // An id above zero updates an existing beneficiary, zero creates a new one
                beneficiary.setId(benUpdateId);
                beneficiary.setAccountName(accountName);
                beneficiary.setAccountNumber(et_bank_account_number.getText().toString());
                beneficiary.setActive(true);
                beneficiary.setInstitutionCode(selectedBankcode);
                beneficiary.setInstitutionName(selectedBankName);
                beneficiary.setCustomerId(altefenPref.getCustomerID());
                // The KYC level arrives as a string in the check result and is turned into an int
                // here.
                beneficiary.setKYCLevel(Integer.parseInt(acctInfo.getKYCLevel()));

                // The request runs off the main thread; the result dialog and form reset happen in
                // the task's onPostExecute.
                new AddOrUpdateBeneficiary(beneficiary).execute();
            }

        });

        //---------------------List Beneficiary
        FloatingActionButton myFab = (FloatingActionButton) view.findViewById(R.id.fab);
        myFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i("Click List", "onClick: View List");
                // The clicked button is passed as the anchor so the popup later opens just below
                // it.
                new BeneficiaryList(altefenPref.getCustomerID(), view).execute();

            }
        });
        //---------------------List Ends

        return view;

    }

    /**
     * Shows a cancelable dialog listing the fixed strings in val in a plain one-line list layout.
     */
    private void showdialog() {
        listDialog = new Dialog(getContext());
        listDialog.setTitle("Select Item");
        LayoutInflater inflater =
                (LayoutInflater) getContext().getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View convertView = inflater.inflate(R.layout.beneficiary_dialog_list, null, false);
        listDialog.setContentView(convertView);
        listDialog.setCancelable(true);
        ListView lv = (ListView) listDialog.findViewById(R.id.beneficiary_dialog_lv);
        ArrayAdapter adapter =
                new ArrayAdapter(getContext(), android.R.layout.simple_list_item_1, val);
        lv.setAdapter(adapter);
        listDialog.setTitle("Beneficiary List");
        listDialog.show();
    }

    /**
     * Builds a popup of the given row strings anchored under view; a row click copies the matching
     * beneficiary from _ben into the form.
     */
    private void showdialog2(View view, String[] val) {
        final PopupWindow popupWindow = new PopupWindow(getContext());
        LayoutInflater inflater =
                (LayoutInflater) getContext().getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View convertView = inflater.inflate(R.layout.beneficiary_dialog_list, null, false);
        ListView lv = (ListView) convertView.findViewById(R.id.beneficiary_dialog_lv);
        ArrayAdapter adapter = new ArrayAdapter(getContext(), android.R.layout.simple_list_item_1, val);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows were built from _ben in array order, so position i is _ben[i]; the guard
                // skips filling the form if the array is null or empty.
                if (_ben != null && _ben.length > 0) {
                    // Storing the id switches the next submit to update mode for this beneficiary.
                    benUpdateId = _ben[position].getId();
                    // Setting the text fires the watcher, which clears the label and, for ten or
                    // more characters, starts a fresh account check.
                    et_bank_account_number.setText(_ben[position].getAccountNumber());
                    tv_name_label.setText(_ben[position].getAccountName());
                }
                popupWindow.dismiss();
            }
        });
        // Focusable, with the background set below, lets a tap outside or the back key close the
        // popup.
        popupWindow.setFocusable(true);
        // Fixed 1024 by 1024 pixel size, whatever the screen or list length.
        popupWindow.setWidth(1024);
        popupWindow.setHeight(1024);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popupWindow.setContentView(convertView);
        popupWindow.showAsDropDown(view, 0, 0);
    }

    private class MyTextWatcher implements TextWatcher {

        public MyTextWatcher() {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Checks once the text holds ten or more characters; every later edit at that length
            // starts another lookup, so an eleventh character triggers a second request.
            if (s.toString().length() >= 10) {
                hideSoftKeyboard();
                String accountNumber = et_bank_account_number.getText().toString();
                // With no connection no lookup runs and nothing is shown, so the name label stays
                // hidden.
                if (Utils.haveInternet(getActivity())) {
                    new GetAccountName(accountNumber).execute();
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            Log.i("OnTextChanged: ", s.toString());
            // Clears and hides the old name on every keystroke so a name from the last number is
            // never shown beside a new one, nor saved with it before the new number is checked.
            tv_name_label.setText("");
            tv_name_label.setVisibility(View.GONE);
            accountName = null;
            bt_submit.setEnabled(false);
        }
    }

    private class GetNibssBanks extends AsyncTask<String, Void, Boolean> {
        String errorMessage = "";
        ArrayList<BankBean> banks = null;

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                // The authorization value is a fixed label, a colon and the stored session id.
                String authorisation = "Altefen:" + altefenPref.getSessionID();

                String apiStr =
                        altefenPref.getClientSetting().getNibssClientApiURL();
                String urlWithoutStanbicSwap = Common.urlNipBanks;
                // When the client setting is on, only the first "nip" in the path is replaced with
                // the other controller segment; otherwise the path is used as is.
                String url = apiStr + (altefenPref.getClientSetting().getEnableStanbicController()
                        ? urlWithoutStanbicSwap.replaceFirst("nip", "stanbic")
                        : urlWithoutStanbicSwap);

                java.io.InputStream response = restClient.getCommon(url, authorisation);

                payload: {
                    // Unwraps the raw response body into the JSON that holds the bank array.
                    String payload = Utils.getNibssApiPayload(response);
                    TypeToken<List<NibssBankBean>> token = new TypeToken<List<NibssBankBean>>() {
                    };
                    // The cast needs the JSON helper to return an ArrayList for a List type; a bad
                    // payload ends up in the catch.
                    bankList = Utils.getApiJsonObject(payload, token.getType());

                }
            } catch (Exception e) {
                // Any failure in the request or parsing ends the task with false and keeps the
                // exception message for the error dialog.
                e.printStackTrace();
                errorMessage = e.getMessage();
                return false;
            }

            return true;
        }

        @Override
        protected void onPreExecute() {
            showLoader("Loading available banks...");
        }

        @Override
        protected void onPostExecute(Boolean result) {

            // The loader is hidden before either branch so it never stays on screen after a
            // failure.
            hideLoader();
            if (!isAdded()) {
                return;
            }
            if (result) {
                SpinNibssBankAdapter adapter = new SpinNibssBankAdapter(getActivity(), bankList);
                spinner_bank.setAdapter(adapter);
            } else {

                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
                // set title
                alertDialogBuilder.setTitle(getString(R.string.label_error));

                alertDialogBuilder.setMessage(errorMessage).setPositiveButton(
                        R.string.label_ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();

                            }
                        });
                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
            }
        }
    }

    @Override
    public void onEmailTaskCompleted(Boolean isEmailSent) {
    }

    @Override
    public void onSMSTaskCompleted(Boolean isSMSSent) {
    }

    @Override
    public void onPINValidateTaskCompleted(Boolean isPINValidated, String message) {
    }

    /**
     * Looks up the account name for the given number at the currently selected bank and sets the
     * label and submit button from the result.
     */
    private class GetAccountName extends AsyncTask<String, Void, Boolean> {
        String errorMessage = null;
        String errorDetails;
        String _accountNumber;

        public GetAccountName(String accountNumber) {
            _accountNumber = accountNumber;
        }

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                String authorisation = "Altefen:" + altefenPref.getSessionID();
                String apiStr =
                        altefenPref.getClientSetting().getNibssClientApiURL();
                // The template is filled with the account number first and the bank code second.
                String urlWithoutStanbicSwap = String.format(Common.urlNipValidate, _accountNumber, selectedBankcode);
                String url = apiStr + (altefenPref.getClientSetting().getEnableStanbicController()
                        ? urlWithoutStanbicSwap.replaceFirst("nip", "stanbic")
                        : urlWithoutStanbicSwap);

                java.io.InputStream response = restClient.getCommon(url, authorisation);

                String payload = Utils.getNibssApiPayload(response);
                TypeToken<NibssAccountValidationBean> token = new TypeToken<NibssAccountValidationBean>() {
                };
                // The result replaces the shared acctInfo even when the name is absent, so submit
                // later reads this result's KYC level.
                acctInfo = Utils.getApiJsonObject(payload, token.getType());

                // If the parsed result is null, accountName stays null, as the number's last edit
                // left it.
                if (acctInfo != null)
                    accountName = acctInfo.getName();

            } catch (Exception e) {
                e.printStackTrace();

                errorMessage = e.getMessage();
                return false;
            }

            return true;
        }

        @Override
        protected void onPreExecute() {
            acctNameSearchProgress.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            acctNameSearchProgress.setVisibility(View.GONE);

            // The fragment may have been detached while the request ran, and getResources or
            // getString need it attached.
            if (isAdded()) {
                if (result) {
                    tv_name_label.setVisibility(View.VISIBLE);
                    // A successful call with no name means the account was not found, so the label
                    // turns red and submit is disabled.
                    if (accountName != null) {
                        tv_name_label.setText(accountName);
                        tv_name_label.setTextColor(getResources().getColor(
                                R.color.colorDodgerBlue));
                        bt_submit.setEnabled(true);
                    } else {

                        tv_name_label.setText(getString(R.string.label_account_not_found));
                        bt_submit.setEnabled(false);
                        tv_name_label.setTextColor(getResources().getColor(
                                R.color.colorRed));

                    }
                } else {
                    // Request or parse failures show the exception message and disable submit
                    // until a later check succeeds.
                    showAlert(getContext(), "Error", errorMessage);

                    bt_submit.setEnabled(false);
                }
            }
        }
    }

    /**
     * Reuses the single progress dialog, only changing its message for each task.
     */
    private void showLoader(String loaderMessage) {
        progressDialog.setMessage(loaderMessage);
        progressDialog.show();
    }

    private void hideLoader() {
        // Dismisses only when showing, so calling this twice in a row is harmless.
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    //----------------------------- Add and Update Beneficiary
    private class AddOrUpdateBeneficiary extends AsyncTask<String, Void, Boolean> {
        String errorMessage = "";
        ArrayList<BankBean> banks = null;
        private Beneficiary beneficiary;

        AddOrUpdateBeneficiary(Beneficiary ben) {
            beneficiary = ben;
        }

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                Gson gson = new Gson();
                AltefenService service = new AltefenService(altefenPref, restClient);

                AltefenApiResponse resp;

                // The id decides the call: above zero updates that record, zero creates a new one.
                if (beneficiary.getId() > 0) {
                    resp = service.UpdateBeneficiary(beneficiary);
                } else {
                    // Save Beneficiary online
                    resp = service.CreateBeneficiary(beneficiary);
                }

                // Success only when the response code string contains "200"; any other or null
                // code returns false with the server's error details.
                if (resp.getResponseCode() != null && resp.getResponseCode().contains("200")) {

                } else {
                    errorMessage = resp.getErrorDetails();

                    return false;
                }

            } catch (Exception e) {
                e.printStackTrace();
                // Exceptions, such as a null response, are reported through their message.
                errorMessage = e.getMessage();
                return false;
            }

            return true;
        }

        @Override
        protected void onPreExecute() {
            showLoader("Saving please wait...");
        }

        @Override
        protected void onPostExecute(Boolean result) {
            hideLoader();
            // Failures show an error dialog and leave the form as it was, so the user can resubmit.
            if (result == false) {

                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
                // set title
                alertDialogBuilder.setTitle(getString(R.string.label_error));

                alertDialogBuilder.setMessage(errorMessage).setPositiveButton(
                        R.string.label_ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();

                            }
                        });
                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
            } else {
                // Reset form
                benUpdateId = 0;
                // Clearing the text also fires onTextChanged, which hides the name label.
                et_bank_account_number.setText("");

                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
                // set title
                alertDialogBuilder.setTitle(getString(R.string.label_success));

                alertDialogBuilder.setMessage("Successfully saved").setPositiveButton(
                        R.string.label_ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();

                            }
                        });
                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
            }
        }

    }

    //----------------------------- Get List of Beneficiaries
    private class BeneficiaryList extends AsyncTask<String, Void, Boolean> {
        private int customerId;
        private View anchorView;
        String errorMessage = "";
        ArrayList<BankBean> banks = null;
        private Beneficiary[] ben;

        /**
         * The view is only kept as the popup anchor; the customer id picks whose list is fetched.
         */
        BeneficiaryList(int customerID, View view) {
            this.customerId = customerID;
            this.anchorView = view;
        }

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                Gson gson = new Gson();

                AltefenService service = new AltefenService(altefenPref, restClient);
                // The service call gets the customer id plus the URL template that it fills to
                // build the request.
                AltefenApiResponse ben = service.GetBeneficiaryById(this.customerId,
                        Common.urlGetBeneficiaryByCustomerId);

                payload:
                {
                    // The log call runs before the null check below; its status text comes
                    // straight from the response code.
                    Log.i("BenPayload:Status", ben.getResponseCode());

                    // Same success rule as saving: the response code must contain "200" before the
                    // payload is parsed.
                    if (ben.getResponseCode() != null && ben.getResponseCode().contains("200")) {
                        String json = ben.getPayload();
                        Log.i("BenPayload", json);
                        // The array is stored on the fragment as well so popup clicks after the
                        // task ends can still map rows to beneficiaries.
                        _ben = this.ben = gson.fromJson(ben.getPayload(), Beneficiary[].class);
                    } else {
                        errorMessage = ben.getErrorDetails();

                        return false;
                    }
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
            showLoader("Loading beneficiary list");
        }

        @Override
        protected void onPostExecute(Boolean result) {
            hideLoader();
            if (result == false && errorMessage != null) {

                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
                // set title
                alertDialogBuilder.setTitle(getString(R.string.label_error));

                alertDialogBuilder.setMessage(errorMessage).setPositiveButton(
                        R.string.label_ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
            } else {
                // An empty or null list shows nothing, with no dialog or message.
                if (_ben != null && _ben.length > 0) {
                    List<String> ben = new ArrayList<String>();
                    for (int i = 0; i < _ben.length; i++) {
                        // Each row reads as name, institution, then number in brackets, e.g.
                        // "NAME,BANK (0123456789)", in the same order as _ben.
                        ben.add(String.format("%1$s,%2$s (%3$s)",
                                _ben[i].getAccountName(),
                                _ben[i].getInstitutionName(),
                                _ben[i].getAccountNumber()));
                    }

                    if (!ben.isEmpty()) {
                        String[] st = ben.toArray(new String[ben.size()]);
                        // The stored anchor view puts the popup directly below the floating
                        // button.
                        showdialog2(anchorView, st);
                    }
                }

            }
        }

    }

}
