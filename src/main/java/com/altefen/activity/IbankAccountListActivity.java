/*
 * Lists the customer's accounts under the navigation drawer and opens DetailAccountActivity for
 * the tapped one. onCreate builds a REST client tagged with the app version, wires the list click
 * handler and starts GetAccountInfo. That task shows a progress dialog and fetches the accounts
 * off the main thread into myAccountList. It then either fills the list adapter or reports the
 * error.
 */
package com.altefen.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ListView;

import com.altefen.R;
import com.altefen.adapter.MyAccountAdapter;
import com.altefen.bean.MyAccountBean;
import com.altefen.fragment.AltefenPref;
import com.altefen.rest.RestServiceClient;
import com.altefen.services.AltefenService;

import java.util.ArrayList;

public class IbankAccountListActivity extends IbankBaseDrawerActivity {


    public RestServiceClient restClient = null;
    ProgressDialog progress;
    private ArrayList<MyAccountBean> myAccountList;
    private ListView account_list;
    private AltefenPref altefenPref;
    Context context;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context =this;
        altefenPref = new AltefenPref(this);
        progress = new ProgressDialog(this);

        String userAgent = String.format("Android App %s", com.altefen.tools.Utils.getAppVersion(this));

        restClient = new RestServiceClient(userAgent);

        setContentView(R.layout.ibank_account_list);

        super.onCreateDrawer(this, R.id.lnk_accounts, altefenPref);

        account_list = findViewById(R.id.account_list);

        account_list.setOnItemClickListener((adapterView, view, i, l) -> {

            // The row view's tag must hold the MyAccountBean for that row; the object id goes to
            // the detail screen as a string together with the account type.
            MyAccountBean obj = (MyAccountBean) view.getTag();

            String accountID = String.valueOf(obj.getObjectID());

            Bundle bundle = new Bundle();
            bundle.putString("objectID", accountID);
            bundle.putString("accountType", obj.getAccountType());


            Intent intent = new Intent(IbankAccountListActivity.this, DetailAccountActivity.class);

            intent.putExtras(bundle);
            startActivity(intent);
        });


        new GetAccountInfo().execute();

        setTitle("My Accounts");
    }


    private class GetAccountInfo extends AsyncTask<String, Void, Boolean> {

        String errorMessage;
        AltefenService altefenService;

        @Override
        protected Boolean doInBackground(String... params) {

            try {

                // Runs on a background thread; the client setting decides whether only deposit
                // accounts are requested.
                myAccountList = altefenService.GetMyAccounts(altefenPref.getClientSetting().isOnlyDeposits());

            } catch (Exception e) {
                // Any failure becomes a false result, and its message is kept for onPostExecute,
                // which runs on the main thread and may show it.
                errorMessage = e.getMessage();
                e.printStackTrace();
                return false;
            }

            return true;
        }

        @Override
        protected void onPreExecute() {
            // Created here on the main thread, before doInBackground, from the preferences and the
            // activity's REST client.
            altefenService = new AltefenService(altefenPref, restClient);
            progress.setMessage(getString(R.string.lbl_loading));
            progress.show();
        }

        @Override
        protected void onPostExecute(Boolean result) {

            if (progress.isShowing()) {
                progress.dismiss();
            }

            if (result) {
                MyAccountAdapter myAcctAdapter = new MyAccountAdapter(context, myAccountList);
                account_list.setAdapter(myAcctAdapter);

            } else {

                // A session-expiry message already raises the session dialog inside
                // IsSessionExpired, so the generic error dialog is shown only for other failures.
                if (!IsSessionExpired(errorMessage))

                    new AlertDialog.Builder(context)
                            .setTitle(getString(R.string.label_error))
                            .setMessage(errorMessage)
                            .setPositiveButton(R.string.label_ok, (dialog, which) -> dialog.cancel())
                            .setCancelable(false)
                            .show();
            }
        }
    }

}
