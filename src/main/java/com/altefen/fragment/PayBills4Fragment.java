/*
 * Handles the step of a bill payment where the customer chooses the account to pay from, then
 * hands that choice to PayBills5Fragment. The arguments bundle carries the chosen
 * ServicesBean.ValueBean, an optional ValidationBean and three display strings. These are kept in
 * fields and copied unchanged into the next fragment's bundle. Regular customers get their
 * accounts from the MyAccount task, shown in a list whose item click moves on. Agents instead see
 * an account-entry area and a second continue button, which SetContinueStatus enables or disables.
 * All tasks write results into fragment fields on a background thread and read them back on the UI
 * thread in onPostExecute.
 */
package com.altefen.fragment;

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

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.altefen.R;
import com.altefen.adapter.MyAccountAdapter;
import com.altefen.bean.BankBean;
import com.altefen.bean.BasicCustomerInfo;
import com.altefen.bean.MyAccountBean;
import com.altefen.bean.ServicesBean;
import com.altefen.rest.ApiException;
import com.altefen.rest.RestException;
import com.altefen.services.AltefenService;
import com.altefen.tools.Utils;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;

public class PayBills4Fragment extends BaseFragment {
    ListView listPaymentAccount;
    private Button bt_continue,bt_pay,bt_continue2;
    private RelativeLayout rl_mobile_form,rl_summary,rl_sel_trans_type,rl_account_selection,rl_button_continue2 ;
    private TextView tv_label_,tv_biller_value,tv_amount_value,tv_product_value,tv_account_value,tv_reference_value ;
    private EditText et_mobile_nro,et_amount,et_bank_account, et_name;
    private ArrayList<ServicesBean>   serviceBeanLst;
    private ServicesBean MobileNetworkBean_;
    private int  _amount ;
    private AltefenPref altefenPref;
    /**
     * Written by MyAccount or by ValidateAccount's search on their background thread and read in
     * onPostExecute. ValidateAccount treats element 0 as the matched account.
     */
    private ArrayList<MyAccountBean> lstAccountBean ;
    private ArrayList<BankBean> lstData ;
    ProgressBar progress, progress_new, pb_icon;
    private String productName, paymentCode, authorization;
    private ServicesBean.ValueBean valueBean ;
    private ServicesBean.ValidationBean validationBean;
    /**
     * Holds the typed account number, captured only when et_bank_account loses focus, so it can
     * lag behind the field while the user is still typing.
     */
    private String accountNumber ;
    private String s_tv_biller_value,s_et_amount,s_et_mobile_nro;
    private boolean waitButtonProcess = false ;
    /**
     * The agent's selected account, assigned only in ValidateAccount's success branch and passed
     * on by bt_continue2.
     */
    private MyAccountBean myAccountBean ;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        View view = inflater.inflate(R.layout.paybills4_fragment, container, false);
        // Prepares the inherited restClient that MyAccount and GetCustomerBasicInfo hand to
        // AltefenService. It has to run before myAccount() below can start a task.
        initRestClient();

        listPaymentAccount = (ListView)view.findViewById(R.id.listPaymentAccount);

        // Must be built before the agent check below, which reads the login type from it.
        altefenPref = new AltefenPref(getActivity());

        pb_icon = (ProgressBar)view.findViewById(R.id.img_icon);
        progress_new= (ProgressBar)view.findViewById(R.id.progress_new);
        rl_mobile_form = (RelativeLayout)view.findViewById(R.id.rl_mobile_form);
        bt_continue = (Button)view.findViewById(R.id.bt_continue);
        bt_continue2 = (Button)view.findViewById(R.id.bt_continue2);
        bt_pay = (Button)view.findViewById(R.id.bt_pay);
        tv_label_ = (TextView)view.findViewById(R.id.tv_label_);
        tv_label_.setText(R.string.label_select_biller);

        et_mobile_nro = (EditText)view.findViewById(R.id.et_mobile_nro);
        et_amount = (EditText)view.findViewById(R.id.et_amount);
        et_name = (EditText)view.findViewById(R.id.et_name);
        et_bank_account  = (EditText)view.findViewById(R.id.et_bank_account_number);
        rl_summary  = (RelativeLayout)view.findViewById(R.id.rl_summary);

        tv_biller_value  = (TextView)view.findViewById(R.id.tv_biller_value);
        tv_product_value  = (TextView)view.findViewById(R.id.tv_product_value);
        tv_account_value = (TextView)view.findViewById(R.id.tv_account_value);
        tv_amount_value = (TextView)view.findViewById(R.id.tv_amount_value);
        rl_sel_trans_type = (RelativeLayout)view.findViewById(R.id.rl_sel_trans_type);
        rl_account_selection = (RelativeLayout)view.findViewById(R.id.rl_account_selection);
        rl_button_continue2 = (RelativeLayout)view.findViewById(R.id.rl_button_continue2);

        // For Agent
        if(altefenPref.isLoginAgent()) {
            listPaymentAccount.setVisibility(View.GONE);
            rl_account_selection.setVisibility(View.VISIBLE);
            rl_button_continue2.setVisibility(View.VISIBLE);
            // Continue waits until ValidateAccount has found the typed account.
            SetContinueStatus(false);
        } else {
            rl_button_continue2.setVisibility(View.GONE);
            listPaymentAccount.setVisibility(View.VISIBLE);
            rl_account_selection.setVisibility(View.GONE);
        }

        // With no arguments, the biller form stays visible under the select-biller label and no
        // accounts are loaded.
        Bundle bundle = getArguments();
        if(bundle != null) {
            // The "ServicesBean" key holds a ValueBean. It must be non-null whenever a bundle
            // exists, because isPerformInquiry and getName are called on it directly.
            valueBean = (ServicesBean.ValueBean) bundle.getSerializable("ServicesBean");
            // When no inquiry is needed, validationBean stays null and is forwarded as null by the
            // list click.
            if(valueBean.isPerformInquiry()){
                validationBean = (ServicesBean.ValidationBean) bundle.getSerializable("ValidationBean");
            }

            // These three strings come from the previous step and are only passed through to
            // PayBills5Fragment.
            s_tv_biller_value= (String) bundle.getSerializable("tv_biller_value");
            s_et_amount= (String) bundle.getSerializable("et_amount");
            s_et_mobile_nro= (String) bundle.getSerializable("et_mobile_nro");
            productName = valueBean.getName();
            paymentCode = valueBean.getCode();
            rl_mobile_form.setVisibility(View.GONE);
            tv_label_.setText(R.string.label_select_payment_ac);
            // Closes any keyboard still open from the previous screen's input fields.
            hideSoftKeyboard();
            // Only non-agents fetch their own accounts. Agents work from the account number they
            // type.
            if(!altefenPref.isLoginAgent()) {
                myAccount();
            }
        }

        changeTitle(R.string.label_pay_bills);

        et_bank_account.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    // code to execute when EditText loses focus
                    accountNumber = et_bank_account.getText().toString();
                    if (Utils.haveInternet(getActivity())) new ValidateAccount().execute();
                }
            }
        });
        // Clears the shown account name as soon as the number field is touched, so a name from an
        // earlier lookup does not sit next to an edited number. Returning false lets the EditText
        // still take focus and place the cursor.
        et_bank_account.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                et_name.setText("");
                // when value is manually changed
                return false;
            }
        });
        listPaymentAccount = (ListView)view.findViewById(R.id.listPaymentAccount);
        //Click Item to go next fragment
        listPaymentAccount.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the bean from the clicked row view's tag, so it relies on MyAccountAdapter
                // tagging each row with its MyAccountBean.
                MyAccountBean myAccountBean = (MyAccountBean) view.getTag();

                // Uses the same keys this fragment reads from its own arguments, plus
                // "MyAccountBean" for the chosen account.
                Bundle bundle = new Bundle();
                bundle.putSerializable("MyAccountBean", myAccountBean);
                bundle.putSerializable("ServicesBean", valueBean);
                bundle.putSerializable("ValidationBean", validationBean);
                bundle.putSerializable("tv_biller_value", s_tv_biller_value);
                bundle.putSerializable("et_amount", s_et_amount);
                bundle.putSerializable("et_mobile_nro", s_et_mobile_nro);
                Fragment f = new PayBills5Fragment();
                f.setArguments(bundle);
                FragmentManager fm = getActivity().getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                ft.replace(R.id.frame , f);
                // Adding to the back stack lets Back return to this account-selection step.
                ft.addToBackStack(null);
                ft.commit();
            }
        });
        bt_continue2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Agent path: forwards myAccountBean, set by ValidateAccount, instead of a clicked
                // row. No ValidationBean is put here.
                Bundle bundle = new Bundle();
                bundle.putSerializable("MyAccountBean", myAccountBean);
                bundle.putSerializable("ServicesBean", valueBean);
                bundle.putSerializable("tv_biller_value", s_tv_biller_value);
                bundle.putSerializable("et_amount", s_et_amount);
                bundle.putSerializable("et_mobile_nro", s_et_mobile_nro);
                Fragment f = new PayBills5Fragment();
                f.setArguments(bundle);
                FragmentManager fm = getActivity().getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                ft.replace(R.id.frame , f);
                ft.addToBackStack(null);
                ft.commit();
            }
        });

        return  view;
    }
    @Override
    public void hideSoftKeyboard() {
        if(getActivity().getCurrentFocus()!=null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(FragmentActivity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
        }
    }
    private InputStream runGet(String url,String authorization) throws ApiException, FileNotFoundException {
        try {
            return restClient.getCommon(url, authorization);
        } catch (RestException e) {
            throw new ApiException(e.getMessage(), e);
        }
    }

    /**
     * Without a connection no task starts, the list stays empty, and no error alert is shown from
     * here.
     */
    private void myAccount(){
        if (Utils.haveInternet(getActivity())) {
            new MyAccount().execute();
        }

    }

    /**
     * Besides enabling the button, the alpha dims it to 30% so the disabled state is visible.
     */
    public void SetContinueStatus(boolean status) {
        if(status) {
            // Make Button Clickable
            bt_continue2.setAlpha(1f);
            bt_continue2.setEnabled(true);
        } else {
            // Make Button UnClickable
            bt_continue2.setAlpha(.3f);
            bt_continue2.setEnabled(false);
        }
    }

    private class ValidateAccount extends AsyncTask<String, Void, Boolean> {
        String errorMessage;
        @Override
        protected Boolean doInBackground(String... params) {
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
        protected void onPostExecute(Boolean result) {
            // The task can finish after the fragment is detached. Returning early avoids getString
            // and view updates on a fragment with no host.
            if (!isAdded()) {
                return;
            }
            pb_icon.setVisibility(View.GONE);
            progress_new.setVisibility(View.GONE);
            if (result) {
                // On success the first entry of lstAccountBean is taken as the matched account and
                // its name is filled in.
                myAccountBean = lstAccountBean.get(0);
                myAccountSuccess(lstAccountBean);
                et_name.setText(myAccountBean.getAccountName());
                SetContinueStatus(true);
                String customerAccountNumber = myAccountBean.getAccountNumber();
                // Chains a customer-info lookup for that account. Its result can disable continue
                // again.
                new GetCustomerBasicInfo(customerAccountNumber).execute();
            } else {
                // if not logged out
                if(!IsSessionExpired(errorMessage)){
                    et_name.setText(getString(R.string.label_account_not_found));
                    SetContinueStatus(false);
                }
            }

        }
    }

    /**
     * Builds a fresh adapter on every call, replacing whatever the list showed before.
     */
    private void myAccountSuccess(ArrayList<MyAccountBean> lst)
    {
        MyAccountAdapter myAdapter = new MyAccountAdapter(getActivity(), lst);
        listPaymentAccount.setAdapter(myAdapter);

    }

    private class MyAccount extends AsyncTask<String, Void, Boolean> {
        String errorMessage;
        @Override
        protected Boolean doInBackground(String... params) {
            try {
                // Runs off the UI thread. Any exception is turned into a false result with its
                // message kept for the alert.
                lstAccountBean = new AltefenService(altefenPref, restClient).GetMyAccounts(true);
            } catch (Exception e) {
                e.printStackTrace();
                // getMessage can be null, in which case the alert shows no message text.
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
        protected void onPostExecute(Boolean result) {
            // The spinner is hidden on both outcomes before the result is handled.
            pb_icon.setVisibility(View.GONE);
            // Once the user has left this screen there is nothing to show the result on.
            if (!isAdded()) return;
            if (result) {
                myAccountSuccess(lstAccountBean);
            } else {
                // if not logged out
                if(!IsSessionExpired(errorMessage)){
                    showAlert(getContext(), getString(R.string.label_error), errorMessage);
                }
            }
        }
    }

    /**
     * Takes the account number through its constructor instead of execute parameters, so execute()
     * is called with no arguments.
     */
    private class GetCustomerBasicInfo extends AsyncTask<String, Void, Boolean> {
        BasicCustomerInfo cusBasicInfo;
        /**
         * Starts empty. It changes only when doInBackground catches an exception, and
         * onPostExecute relies on that to decide success.
         */
        String errorDetails = "";
        String accountNumber_= "";

        public GetCustomerBasicInfo(String accountNumber) {
            this.accountNumber_ = accountNumber;
        }

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                AltefenService altefenService = new AltefenService(altefenPref, restClient);
                cusBasicInfo = altefenService.GetCustomerBasicInfo(accountNumber_);
            } catch (Exception e) {
                errorDetails = e.getMessage();
                return false;
            }
            return true;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Success is judged by errorDetails still being empty rather than by result. With no
            // exception, that means continue is enabled and the info is stored.
            if (errorDetails.isEmpty()) { // Success when getting basic customer info
                SetContinueStatus(true);
                // Saves the fetched customer info into AltefenPref so it is available outside this
                // task.
                altefenPref.setBasicCustomerInfo(this.cusBasicInfo);
            } else {
                SetContinueStatus(false);
                // On failure continue stays disabled. The dialog appears only when the error is
                // not a session expiry.
                if(!IsSessionExpired(errorDetails)) {
                    new AlertDialog.Builder(getActivity())
                            .setTitle(getString(R.string.label_error))
                            .setMessage("An error occurred while fetching customer details.")
                            .setPositiveButton(R.string.label_ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    // Cancelling simply dismisses the dialog. The screen keeps its
                                    // disabled continue button.
                                    dialog.cancel();
                                }
                            }).show();
                }
            }
        }

    }
}
