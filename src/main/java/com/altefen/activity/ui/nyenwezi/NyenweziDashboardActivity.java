/*
 * Shows the wallet dashboard. On creation it builds a REST client, sets up the drawer, binds the
 * account header views and puts the dashboard fragment in the frame container. It then starts two
 * background loads: CustomerInfo and LoadSettings. CustomerInfo fetches basic customer info,
 * caches it in preferences, picks the wallet account and fills the header, and ReloadWallet reruns
 * it. LoadSettings fills the public settings field. Either task shows an alert on failure only
 * when IsSessionExpired returns false for the error message.
 */
package com.altefen.activity.ui.nyenwezi;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.andexert.library.RippleView;
import com.altefen.R;
import com.altefen.bean.BasicCustomerInfo;
import com.altefen.bean.CustomerAccountInfo;
import com.altefen.bean.nyenwezi.NyenweziSettings;
import com.altefen.fragment.Nyenwezi.FundWalletFragment;
import com.altefen.fragment.Nyenwezi.NyenweziDashboardFragment;
import com.altefen.fragment.AltefenPref;
import com.altefen.rest.RestServiceClient;
import com.altefen.services.NyenweziService;
import com.altefen.services.AltefenService;
import com.altefen.tools.Utils;

public class NyenweziDashboardActivity extends BaseNyenweziDrawerActivity {

    private AltefenPref altefenPref;
    /**
     * Created in onCreate and dismissed by CustomerInfo.onPostExecute when it is showing.
     */
    ProgressDialog  progress;

    private TextView
            tv_account_balance,
            tv_account_number,
            tv_account_name,
            tv_username,
            tv_broker_number,
            bank_name;


    /**
     * One client is shared by both background tasks, so it must exist before they start in
     * onCreate.
     */
    public RestServiceClient restClient = null;
    /**
     * Written on the background thread by LoadSettings and left unchanged when that load fails.
     */
    public NyenweziSettings settings;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        altefenPref = new AltefenPref(this);
        progress = new ProgressDialog(this);

        // Produces a header such as "Android App " followed by the value from Utils.getAppVersion.
        String userAgent = String.format("Android App %s", Utils.getAppVersion(this));
        restClient = new RestServiceClient(userAgent);
        setContentView(R.layout.activity_nyenwezi_dashboard);
        super.onCreateDrawer(this, R.id.lnk_home, altefenPref);


        // The bank name comes straight from preferences, so it shows even before any network call
        // returns.
        bank_name = (TextView) findViewById(R.id.bank_name);
        bank_name.setText(altefenPref.getBankName());

        // These views must be bound before CustomerInfo starts below, because its onPostExecute
        // writes to them.
        tv_account_balance = (TextView)findViewById( R.id.tv_account_balance);
        tv_account_number = (TextView)findViewById( R.id.tv_account_number);
        tv_account_name = (TextView)findViewById( R.id.tv_account_name);
        tv_username = (TextView)findViewById( R.id.tv_username);
        tv_broker_number = (TextView)findViewById( R.id.tv_broker_number);

        RippleView rv_fund_account = (RippleView)findViewById( R.id.rv_fund_account);

        // Replaces whatever is in the frame with a new fund-wallet fragment. Because it is added
        // to the back stack, Back returns to the dashboard fragment instead of leaving the
        // activity.
        rv_fund_account.setOnClickListener(v -> {
                FundWalletFragment fundWalletFragment = FundWalletFragment.newInstance();
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

                transaction.replace(R.id.frame, fundWalletFragment);
                transaction.addToBackStack(null);
                transaction.commit();
            });



        // AsyncTask.execute runs tasks one after another on a shared background executor, so the
        // customer info load finishes before the settings load starts.
        new CustomerInfo().execute();
        new LoadSettings().execute();


        // The transaction is not added to the back stack, so this fragment is the base content
        // that the fund-wallet fragment returns to.
        NyenweziDashboardFragment dashboardFragment = NyenweziDashboardFragment.newInstance();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        transaction.replace(R.id.frame, dashboardFragment);
        transaction.commit();

    }

    /**
     * Starts a new task each time because an AsyncTask instance can only be executed once.
     */
    public void ReloadWallet() {
        new CustomerInfo().execute();
    }

    private class LoadSettings extends AsyncTask<String, Void, Boolean> {
        String errorMessage;
        BasicCustomerInfo response;

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                settings = new NyenweziService(altefenPref, restClient).GetSetting();
            } catch (Exception e) {
                // The exception message may be null, and that null is what the alert would show.
                errorMessage = e.getMessage();
                e.printStackTrace();
                return false;
            }

            return true;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onPostExecute(final Boolean success) {


            // Success needs no UI work, because the result is already stored in the settings
            // field.
            if (!success) {
                if(!IsSessionExpired(errorMessage)){
                    showAlert(getString(R.string.label_error), errorMessage);
                }

            }
        }
    }

    private class CustomerInfo extends AsyncTask<String, Void, Boolean> {
        String errorMessage;
        BasicCustomerInfo response;

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                // The result is kept in response and only read on the UI thread in onPostExecute.
                response =  new AltefenService(altefenPref, restClient).GetCustomerBasicInfo(null);

            } catch (Exception e) {
                errorMessage = e.getMessage();
                e.printStackTrace();
                return false;
            }

            return true;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onPostExecute(final Boolean success) {

            // Dismissed before the result is handled, so the dialog closes on both success and
            // failure.
            if(progress.isShowing()){
                progress.dismiss();
            }


            if (success) {
                // The full info is cached in preferences before an account is chosen for display.
                altefenPref.setBasicCustomerInfo(response);
                // Pick the wallet account matching the sign-up offering
                CustomerAccountInfo acct = new CustomerAccountInfo();
                // The first account whose offering id equals the client's sign-up offering wins.
                // For example, with offering ids 3 and 7 and a sign-up offering of 7, the second
                // account is chosen. If none matches, acct stays an empty CustomerAccountInfo and
                // its default values are shown.
                for (CustomerAccountInfo a: response.getAccounts()){
                    if (a.getOfferingId() == altefenPref.getClientSetting().getSignUpOfferring()){
                        acct = a;
                        break;
                    }
                }


                // The balance is formatted by Utils.formatCurrency with "N" as the symbol
                // argument.
                tv_account_balance.setText(Utils.formatCurrency(acct.getBalance(), "N"));
                tv_account_number.setText(acct.getAccountNumber());
                tv_account_name.setText(getString(R.string.label_wallet_account));

                tv_username.setText(altefenPref.getLoginName());
                // The person ID is converted to text and passed to padLeftZeros with a width of 6.
                tv_broker_number.setText(Utils.padLeftZeros(String.valueOf(altefenPref.getPersonID()), 6));
            } else {
                if(!IsSessionExpired(errorMessage)){
                    showAlert(getString(R.string.label_error), errorMessage);
                }

            }
        }
    }





    /**
     * The dialog is not cancelable, so only the OK button closes it.
     */
    public void showAlert(final String title, final String messge) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title)
                .setMessage(messge)
                .setPositiveButton(R.string.label_ok, (dialog, id) -> {
                    dialog.cancel();
                })
                .setCancelable(false)
                .show();
    }

}
