/*
 * Home screen of the internet banking area: it shows the main account's balance, number and type
 * above an IbankDashboardFragment in the frame. It first shows the main account cached in the
 * preferences, if there is one. GetCustomerAccountInfo then fetches the customer's basic info and
 * accounts in the background. On success it stores both and redisplays the first account as the
 * main one. Tapping the account panel opens DetailAccountActivity for the account last displayed.
 */
package com.altefen.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.andexert.library.RippleView;
import com.altefen.R;
import com.altefen.bean.BasicCustomerInfo;
import com.altefen.bean.MyAccountBean;
import com.altefen.fragment.IbankDashboardFragment;
import com.altefen.fragment.AltefenPref;
import com.altefen.rest.RestServiceClient;
import com.altefen.services.AltefenService;
import com.altefen.tools.Utils;

import java.util.ArrayList;

public class IbankDashboardActivity extends IbankBaseDrawerActivity {

    public RestServiceClient restClient = null;
    ProgressDialog progress;
    private AltefenPref altefenPref;
    private TextView bank_name;
    private TextView tv_account_balance;
    private TextView tv_account_number;
    private TextView tv_account_Type;
    private RippleView rv_view_main_account_details;
    private ArrayList<MyAccountBean> myAccountList;


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        altefenPref = new AltefenPref(this);
        progress = new ProgressDialog(this);

        String userAgent = String.format("Android App %s", Utils.getAppVersion(this));

        restClient = new RestServiceClient(userAgent);

        setContentView(R.layout.ibank_dashboard_activity);

        super.onCreateDrawer(this,R.id.lnk_home, altefenPref);

        bank_name =  findViewById(R.id.bank_name);
        bank_name.setText(altefenPref.getBankName());

        tv_account_balance =  findViewById(R.id.tv_account_balance);
        tv_account_number =  findViewById(R.id.tv_account_number);
        tv_account_Type =  findViewById(R.id.tv_account_Type);

        // The panel's tag is the account set by displayMainAccountInfo; the click handler reads it
        // back to build the detail request.
        rv_view_main_account_details = (RippleView) findViewById(R.id.rv_view_main_account_details);

        rv_view_main_account_details.setOnClickListener(v -> {

            MyAccountBean obj = (MyAccountBean) v.getTag();
            // No account is shown yet (none cached and the fetch not back, or the customer has none).
            if (obj == null)
                return;

            String accountID = String.valueOf(obj.getObjectID());

            Bundle bundle = new Bundle();
            bundle.putString("objectID", accountID);
            bundle.putString("accountType", obj.getAccountType());


            Intent intent = new Intent(IbankDashboardActivity.this, DetailAccountActivity.class);

            intent.putExtras(bundle);
            startActivity(intent);
        });

        // Showing the cached account first gives the panel content and a tag before the network
        // call returns.
        if(altefenPref.getMyMainAccount() != null){
            displayMainAccountInfo(altefenPref.getMyMainAccount());

        }

        new GetCustomerAccountInfo().execute();

        IbankDashboardFragment fragment = IbankDashboardFragment.newInstance();

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        transaction.replace(R.id.frame, fragment);

        transaction.commit();

    }

    /**
     * Starts another fetch with a new task, since an AsyncTask instance can run only once.
     */
    public void ReloadCustomerInfo(){

        new GetCustomerAccountInfo().execute();
    }

    private class GetCustomerAccountInfo extends AsyncTask<String, Void, Boolean> {

        String errorMessage;
        BasicCustomerInfo basicCustomerInfo;
        AltefenService altefenService;

        @Override
        protected Boolean doInBackground(String... params) {

            try {
                // Both calls must succeed; if the first throws, the account list is not fetched
                // and the whole task reports failure.
                basicCustomerInfo = altefenService.GetCustomerBasicInfo(null);
                myAccountList = altefenService.GetMyAccounts(altefenPref.getClientSetting().isOnlyDeposits());

                // The first account returned is treated as the main account and saved to the
                // preferences here, before the dashboard fragment's history task queued after this
                // one reads it; the next launch can also show it straight away. A customer may have
                // none.
                if (!myAccountList.isEmpty())
                    altefenPref.setMainAccount(myAccountList.get(0));

            } catch (Exception e) {
                errorMessage = e.getMessage();
                e.printStackTrace();
                return false;
            }

            return true;
        }

        @Override
        protected void onPreExecute() {
            // The service is built on the main thread just before the background work, from the
            // preferences and this activity's REST client.
            altefenService = new AltefenService(altefenPref, restClient);
        }

        @Override
        protected void onPostExecute(Boolean result) {

            if (progress.isShowing()) {
                progress.dismiss();
            }

            if (result) {

                altefenPref.setBasicCustomerInfo(basicCustomerInfo);

                Log.i("myAccountList: ",String.format("%d", myAccountList.size()));

                if (!myAccountList.isEmpty())
                    displayMainAccountInfo(myAccountList.get(0));

                return;
            }else{

                // Session-expiry errors show their own dialog through IsSessionExpired; any other
                // message goes to showAlert.
                if (!IsSessionExpired(errorMessage))

                    showAlert(getString(R.string.label_error),errorMessage);
            }
        }
    }

    public void displayMainAccountInfo(MyAccountBean myMainAccount){

        // The tag is set first so the click handler always finds the account now on screen; the
        // balance arrives as text and is parsed with Double.valueOf before formatting with the "N"
        // symbol.
        rv_view_main_account_details.setTag(myMainAccount);
        tv_account_balance.setText(Utils.formatCurrency(Double.valueOf(myMainAccount.getAccountBalance()), "N"));
        tv_account_number.setText(myMainAccount.getAccountNumber());
        tv_account_Type.setText(myMainAccount.getAccountType());
    }

    public void showAlert(String title, String messge){
        // The dialog cannot be dismissed by tapping outside it; only the OK button closes it.
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(messge)
                .setPositiveButton(R.string.label_ok, (dialog, which) -> dialog.cancel())
                .setCancelable(false)
                .show();
    }

}
