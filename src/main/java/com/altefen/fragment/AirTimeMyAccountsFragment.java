/*
 * Lets the user choose the account that pays for an airtime purchase, then forwards the purchase
 * details together with that account's number and customer name to AirTimeSummaryFragment. The
 * incoming arguments (network code, biller name, product, mobile number and amount) are copied
 * into fields and passed on unchanged in the next Bundle. altefenPref.isLoginAgent() switches
 * between two layouts. A regular user sees a list of their own accounts, loaded by the MyAccount
 * task, and continues by tapping one. An agent instead sees account entry fields and a continue
 * button whose state SetContinueStatus controls. ValidateAccount and GetCustomerBasicInfo chain:
 * the first searches the typed account and selects the first found, and the second fetches that
 * customer's details and stores them in altefenPref.
 */
package com.altefen.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.altefen.R;
import com.altefen.adapter.MyAccountAdapter;
import com.altefen.bean.BasicCustomerInfo;
import com.altefen.bean.MyAccountBean;
import com.altefen.rest.ApiException;
import com.altefen.rest.RestException;
import com.altefen.services.AltefenService;
import com.altefen.tools.Utils;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;

public class AirTimeMyAccountsFragment extends BaseFragment  {
    ListView listAccount;
    /**
     * All five are filled from the fragment arguments in onCreateView and forwarded as they are;
     * they stay null when no arguments were given.
     */
    private String mobileNetworkCode, nameBiller, product, mobile_nro, amount;
    /**
     * Updated from the bank account field each time that field loses focus.
     */
    private String accountNumber;
    ProgressBar pb_icon, progress_new;
    private String authorization;
    /**
     * Assigned only in ValidateAccount's success path, and the continue button reads it.
     */
    private MyAccountBean myAccountBean;
    private EditText et_name,et_bank_account;
    public Button bt_continue2;
    private RelativeLayout rl_sel_trans_type,rl_account_selection,rl_button_continue2;
    private AltefenPref altefenPref;
    /**
     * Filled by the MyAccount task, or by ValidateAccount's search, which reads its first element.
     */
    private ArrayList<MyAccountBean> lstAccountBean;
    private TextView tv_label_;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.airtime_myaccount_fragment, container, false);
        // restClient and altefenPref must both be ready before myAccount runs below, because the
        // task uses them to build AltefenService.
        initRestClient();

        altefenPref = new AltefenPref(getActivity());

        pb_icon = (ProgressBar) view.findViewById(R.id.img_icon);
        progress_new = (ProgressBar) view.findViewById(R.id.progress_new);

        tv_label_ = (TextView) view.findViewById(R.id.tv_label_);
        listAccount = (ListView) view.findViewById(R.id.listAccount);
        et_name = (EditText) view.findViewById(R.id.et_name);
        et_bank_account = (EditText) view.findViewById(R.id.et_bank_account_number);
        bt_continue2 = (Button) view.findViewById(R.id.bt_continue2);
        rl_sel_trans_type = (RelativeLayout) view.findViewById(R.id.rl_sel_trans_type);
        rl_account_selection = (RelativeLayout) view.findViewById(R.id.rl_account_selection);
        rl_button_continue2 = (RelativeLayout) view.findViewById(R.id.rl_button_continue2);

        // Agents type an account and use the continue button; everyone else picks from the account
        // list.
        if(altefenPref.isLoginAgent())
        {
            listAccount.setVisibility(View.GONE);
            rl_account_selection.setVisibility(View.VISIBLE);
            rl_button_continue2.setVisibility(View.VISIBLE);
            // Continue waits until ValidateAccount has found the typed account.
            SetContinueStatus(false);
        }
        else {
            rl_button_continue2.setVisibility(View.GONE);
            listAccount.setVisibility(View.VISIBLE);
            rl_account_selection.setVisibility(View.GONE);
        }
        changeTitle(R.string.label_buy_airtime);

        listAccount.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // This local variable shadows the field, so the list path uses the tapped row's
                // account and never reads the field.
                MyAccountBean myAccountBean = (MyAccountBean) view.getTag();

                Bundle b = new Bundle();

                b.putString("mobileNetworkCode", mobileNetworkCode);
                b.putString("nameBiller", nameBiller);
                b.putString("product", product);
                b.putString("mobile_nro", mobile_nro);
                b.putString("amount", amount);
                b.putString("accountNumber", myAccountBean.getAccountNumber());
                b.putString("customerName", myAccountBean.getCustomerName());

                AirTimeSummaryFragment airTimeSummaryFragment = new AirTimeSummaryFragment();
                FragmentTransaction fragmentTransaction =getActivity().getSupportFragmentManager().beginTransaction();

                airTimeSummaryFragment.setArguments(b);
                fragmentTransaction.replace(R.id.frame, airTimeSummaryFragment);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        });

        // Reading the arguments after the listeners are registered is fine, because the listeners
        // only run on later taps, once these fields are already set.
        if (getArguments() != null) {
            mobileNetworkCode = getArguments().getString("mobileNetworkCode");
            mobile_nro = getArguments().getString("mobile_nro");
            amount = getArguments().getString("amount");
            nameBiller = getArguments().getString("nameBiller");
            product = getArguments().getString("product");
        }

        // Only non-agents load their own accounts, since agents never see the list.
        if(!altefenPref.isLoginAgent()) myAccount();

        et_bank_account.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    // Captures the typed account number once the user leaves the field, and looks
                    // it up.
                    accountNumber = et_bank_account.getText().toString();
                    if (Utils.haveInternet(getActivity())) new ValidateAccount().execute();
                }
            }
        });

        et_bank_account.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the account field clears the shown name, so a name from an earlier
                // account does not stay next to new input. Returning false lets the EditText still
                // handle the touch itself.
                et_name.setText("");
                return false;
            }
        });

        // On the agent path, continuing depends on myAccountBean having been set by
        // ValidateAccount.
        bt_continue2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle b = new Bundle();

                b.putString("mobileNetworkCode", mobileNetworkCode);
                b.putString("nameBiller", nameBiller);
                b.putString("product", product);
                b.putString("mobile_nro", mobile_nro);
                b.putString("amount", amount);
                b.putString("accountNumber", myAccountBean.getAccountNumber());
                b.putString("customerName", myAccountBean.getCustomerName());

                AirTimeSummaryFragment airTimeSummaryFragment = new AirTimeSummaryFragment();
                FragmentTransaction fragmentTransaction =getActivity().getSupportFragmentManager().beginTransaction();

                airTimeSummaryFragment.setArguments(b);
                fragmentTransaction.replace(R.id.frame, airTimeSummaryFragment);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        });
        return view;
    }

    /**
     * This method is used to bypass/hide keyboard
     */
    public void hideSoftKeyboard() {
        if (getActivity().getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Wraps a RestException in an ApiException and keeps it as the cause; a FileNotFoundException
     * passes through unchanged.
     */
    private InputStream runGet(String url, String basicAuth) throws ApiException, FileNotFoundException {
        try {
            return restClient.getCommon(url, basicAuth);
        } catch (RestException e) {
            throw new ApiException(e.getMessage(), e);
        }
    }

    private void myAccount() {
        if (Utils.haveInternet(getActivity())) {
            new MyAccount().execute();
        }
    }

    private class MyAccount extends AsyncTask<String, Void, Boolean> {
        String errorMessage;

        @Override
        protected Boolean doInBackground(String... strings) {
            try {
                // A new AltefenService is built per call from the shared preferences and
                // restClient.
                AltefenService altefenService = new AltefenService(altefenPref, restClient);
                lstAccountBean = altefenService.GetMyAccounts(true);
            } catch (Exception e) {
                e.printStackTrace();
                errorMessage = e.getMessage();
                return false;
            }
            return true;
        }

        @Override
        protected void onPreExecute() {
            pb_icon.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(Boolean validResponse) {
            pb_icon.setVisibility(View.GONE);
            // Once the user has left this screen there is nothing to show the result on.
            if (!isAdded()) return;
            // On success the adapter shows lstAccountBean; on failure an alert appears only when
            // IsSessionExpired does not claim the error message.
            if (validResponse) {
                MyAccountAdapter adp = new MyAccountAdapter(getActivity(), lstAccountBean);
                listAccount.setAdapter(adp);
            }
            else if (!IsSessionExpired(errorMessage)) {
                showAlert(getContext(), getString(R.string.label_error), errorMessage);
            }
        }
    }


    private class ValidateAccount extends AsyncTask<String, Void, Boolean> {
        String errorMessage;

        @Override
        protected Boolean doInBackground(String... strings) {
            try {
                lstAccountBean = new AltefenService(altefenPref, restClient).SearchAccount(accountNumber);
                return !lstAccountBean.isEmpty();
            } catch (Exception e) {
                errorMessage = e.getMessage();
                return false;
            }
        }

        @Override
        protected void onPreExecute() {
            pb_icon.setVisibility(View.VISIBLE);
            progress_new.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(Boolean validCustomerName) {
            pb_icon.setVisibility(View.GONE);
            progress_new.setVisibility(View.GONE);
            // isAdded guards getActivity and getString, because the result can arrive after the
            // fragment is detached.
            if(isAdded()) {
                if (validCustomerName) {

                    // Takes the first account that the search found.
                    myAccountBean = lstAccountBean.get(0);
                    MyAccountAdapter adp = new MyAccountAdapter(getActivity(), lstAccountBean);
                    listAccount.setAdapter(adp);
                    et_name.setText(myAccountBean.getAccountName());
                    String accNumb = myAccountBean.getAccountNumber();

                    // Continue is enabled right away, and GetCustomerBasicInfo later enables or
                    // disables it again depending on its own result.
                    new GetCustomerBasicInfo(accNumb).execute();

                    SetContinueStatus(true);

                } else {

                    if(!IsSessionExpired(errorMessage)) {

                        // This local variable shadows the task's errorMessage; the not-found label
                        // is written into the name field instead of an alert.
                        String errorMessage = getString(R.string.label_account_not_found);
                        et_name.setText(errorMessage);

                        SetContinueStatus(false);

                    }
                }
            }
        }
    }

    /**
     * Dims the button to 30% opacity and disables it, or restores full opacity and enables it, so
     * its look always matches whether it can be clicked.
     */
    public void SetContinueStatus(boolean status)
    {
        if(status)
        {
            bt_continue2.setAlpha(1);
            bt_continue2.setEnabled(true);
        }
        else
        {
            bt_continue2.setAlpha(0.3f);
            bt_continue2.setEnabled(false);
        }
    }

    private class GetCustomerBasicInfo extends AsyncTask<String, Void, Boolean> {

        BasicCustomerInfo info;
        /**
         * errorDetails starts empty, and onPostExecute treats an empty value as success instead of
         * checking the returned Boolean.
         */
        String errorDetails = "",accountNumber_ = "";

        public GetCustomerBasicInfo(String accountNumber) {
            accountNumber_ = accountNumber;

        }

        @Override
        protected Boolean doInBackground(String... strings) {
            try {
                AltefenService altefenService = new AltefenService(altefenPref, restClient);
                info = altefenService.GetCustomerBasicInfo(accountNumber_);
                return true;
            } catch (Exception e) {
                errorDetails = e.getMessage();
            }
            return false;
        }

        @Override
        protected void onPreExecute() {
            pb_icon.setVisibility(View.VISIBLE);
            progress_new.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(Boolean retval) {
            pb_icon.setVisibility(View.GONE);
            progress_new.setVisibility(View.GONE);
            // Success is judged by whether an error message was recorded, and only a success
            // stores the fetched info in altefenPref.
            if (errorDetails.isEmpty()) {

                SetContinueStatus(true);

                altefenPref.setBasicCustomerInfo(info);
            } else {

                SetContinueStatus(false);

                // Session-expiry errors recognised by IsSessionExpired skip this dialog, which
                // shows a fixed message rather than errorDetails.
                if (!IsSessionExpired(errorDetails)) {
                    new AlertDialog.Builder(getActivity())
                            .setTitle(getString(R.string.label_error))
                            .setMessage("An error occurred while fetching customer details.")
                            .setPositiveButton(R.string.label_ok,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.cancel();
                                        }
                                    }).show();
                }
            }
        }
    }

}
