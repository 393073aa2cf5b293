/*
 * Lets the user type a destination account number, looks up its name once ten characters are
 * entered, then passes the number, name and balance on to a transfer screen. MyTextWatcher stores
 * the number and starts GetAccountName. That task validates the number, fetches the basic customer
 * info and, when NIP PIN use is on, the NIBSS customer record. Its onPostExecute saves the
 * customer info and PIN flags in AltefenPref and enables Continue only when a name was found. The
 * Continue click then picks the next fragment from the "forOtherBank" argument and the client's
 * NIBSS setting.
 */
package com.altefen.fragment;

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
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.google.gson.reflect.TypeToken;
import com.altefen.R;
import com.altefen.bean.AccountSearchApiInfo;
import com.altefen.bean.BasicCustomerInfo;
import com.altefen.bean.NibssCustomer;
import com.altefen.fragment.Nibss.NibssTransferToOtherBanksFragment;
import com.altefen.services.AltefenService;
import com.altefen.tools.Common;
import com.altefen.tools.Utils;

public class AgeTransOtherNameValidateFragment extends BaseFragment {

    ProgressBar progress;
    ProgressBar pb_icon;
    private EditText et_bank_account;
    private AltefenPref altefenPref;
    private TextView tv_account_name;
    private Button bt_continue;
    /**
     * accountNumber_ is set by the watcher when the text reaches ten characters; accountName_ is
     * set only after a lookup that returns a name.
     */
    private String accountName_, accountNumber_;
    /**
     * Written from the background thread during the lookup and read when Continue is clicked.
     */
    private double accountBalance_;
    /**
     * If arguments are present but lack "forOtherBank", Bundle.getBoolean returns false, so the
     * customer-transfer path is taken.
     */
    private boolean isForOtherBankTransaction = true;

    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.agency_other_bank_name_fragment, container, false);

        initRestClient();
        altefenPref = new AltefenPref(getActivity());

        progress = (ProgressBar) v.findViewById(R.id.progress);

        et_bank_account = (EditText) v.findViewById(R.id.et_bank_account_number);

        tv_account_name = (TextView) v.findViewById(R.id.tv_account_name);

        bt_continue = (Button) v.findViewById(R.id.bt_continue);
        bt_continue.setOnClickListener(v1 -> {
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();

            Bundle bundle = new Bundle();
            bundle.putString("AccountNumber", accountNumber_);
            bundle.putString("AccountName", accountName_);
            // These three keys are the bundle passed to whichever transfer fragment is chosen
            // below.
            bundle.putDouble("AccountBalance", accountBalance_);

            // Other-bank transfers go to the NIBSS or the plain other-bank fragment depending on
            // the client setting; otherwise the customer-transfer fragment is used.
            if (isForOtherBankTransaction) {
                if(altefenPref.getClientSetting().getUseNIBSSClient()){
                    NibssTransferToOtherBanksFragment fragment = new NibssTransferToOtherBanksFragment();

                    fragment.setArguments(bundle);

                    transaction.replace(R.id.frame, fragment);
                }else {
                    TransferOtherBanksFragment fragment = new TransferOtherBanksFragment();

                    fragment.setArguments(bundle);

                    transaction.replace(R.id.frame, fragment);
                }
            } else {
                TransferOtherCustomerFragment fragment = new TransferOtherCustomerFragment();

                fragment.setArguments(bundle);

                transaction.replace(R.id.frame, fragment);
            }


            // Adding to the back stack lets Back return to this lookup screen.
            transaction.addToBackStack(null);//For Back Button
            transaction.commit();
        });

        et_bank_account.addTextChangedListener(new MyTextWatcher());

        if (getArguments() != null) {
            isForOtherBankTransaction = getArguments().getBoolean("forOtherBank");
        }
        return v;
    }

    private class GetAccountName extends AsyncTask<String, Void, Boolean> {

        /**
         * Captured at construction, which happens right after the watcher sets accountNumber_, so
         * it holds the number just typed.
         */
        String accountNumber = accountNumber_;
        String accountName = null;
        String _errorDetails;
        AccountSearchApiInfo acctValResult;
        BasicCustomerInfo info;
        /**
         * Pre-built so onPostExecute has an object to check even when the NIBSS lookup is skipped.
         */
        NibssCustomer nibssCustomer = new NibssCustomer();

        @Override
        protected Boolean doInBackground(String... params) {

            try {
                String apiKey = "Altefen:" + altefenPref.getSessionID();
                String url = altefenPref.getClientSetting().getApiURL() + Common.urlValidateAccountNumber + accountNumber;

                java.io.InputStream apiResponse = restClient.getCommon(url, apiKey);

                String payload = Utils.getAltefenApiPayload(apiResponse);

                java.lang.reflect.Type type = new TypeToken<AccountSearchApiInfo>() {
                }.getType();
                acctValResult = Utils.getApiJsonObject(payload, type);

                accountName = acctValResult.getAccountName();

                // Only text before the first '[' is kept, and only when '[' is not the first
                // character. For example, "NAME [X]" becomes "NAME " with its trailing space.
                if (accountName != null && accountName.indexOf('[') > 0) {
                    accountName = accountName.split("\\[")[0];
                }

                accountBalance_ = acctValResult.getAccountBalance();
                // The customer id in this result feeds the NIBSS lookup, and the result is stored
                // in preferences on success.
                info = new AltefenService(altefenPref, restClient).GetCustomerBasicInfo(accountNumber_);

                if (altefenPref.getUseNipPIN()) {
                    // Uses the separate NIBSS API base URL with the same session key, and the
                    // payload is extracted with the NIBSS-specific helper.
                    String nibssUrl = altefenPref.getClientSetting().getNibssClientApiURL() + String.format(Common.urlGetNibssCustomer, info.getCustomerId());
                    apiResponse = restClient.getCommon(nibssUrl, apiKey);
                    payload = Utils.getNibssApiPayload(apiResponse);

                    type = new TypeToken<NibssCustomer>() {
                    }.getType();
                    nibssCustomer = Utils.getApiJsonObject(payload, type);
                }
            } catch (Exception e) {
                e.printStackTrace();
                _errorDetails = e.getMessage();
                return false;
            }

            return true;
        }

        @Override
        protected void onPreExecute() {


            // Continue is disabled and the old name hidden while the lookup runs, so a stale name
            // cannot be carried forward.
            progress.setVisibility(View.VISIBLE);
            bt_continue.setAlpha(.3f);
            bt_continue.setEnabled(false);
            tv_account_name.setVisibility(View.GONE);
        }

        @Override
        protected void onPostExecute(final Boolean success) {

            // Skips the UI updates if the fragment was detached while the lookup ran.
            if (!isAdded()) return;

            progress.setVisibility(View.GONE);
            // A lookup for a number that has since been edited is dropped.
            if (!accountNumber.equals(Utils.getText(et_bank_account))) return;

            if (success) {

                altefenPref.setBasicCustomerInfo(info);

                tv_account_name.setVisibility(View.VISIBLE);

                if (accountName != null) {
                    tv_account_name.setText(accountName);
                    bt_continue.setEnabled(true);
                    bt_continue.setAlpha(1f);
                    accountName_ = accountName;
                } else {
                    tv_account_name.setText(getString(R.string.label_account_not_found));
                }

                // A positive customer id marks the customer as having a PIN; the temporary-PIN
                // flag is updated only in that case.
                if(nibssCustomer.getCustomerId() > 0) {
                    altefenPref.setCustomerHasPin(true);
                    altefenPref.setCustomerHasTemporyPin(nibssCustomer.isTemporaryPin());
                }else{
                    altefenPref.setCustomerHasPin(false);
                }
            } else {
                // The error alert is shown only when IsSessionExpired returns false for the
                // message.
                if (!IsSessionExpired(_errorDetails))
                    showAlert(getContext(), getString(R.string.label_error), _errorDetails);
            }
        }

    }

    private class MyTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            Log.i("OnTextChanged: ", s.toString());
            // An edit takes the looked-up name away until a new lookup finds one.
            toggleButtonState(bt_continue, false);
            tv_account_name.setVisibility(View.GONE);
        }

        @Override
        public void afterTextChanged(Editable s) {

            String str = s.toString();

            // A complete account number has 10 digits
            if (str.length() == 10) {
                hideSoftKeyboard();
                accountNumber_ = str;
                // With no connection, no lookup starts and Continue stays disabled.
                if (Utils.haveInternet(getActivity()))
                    new GetAccountName().execute();
            }
        }

    }

}
