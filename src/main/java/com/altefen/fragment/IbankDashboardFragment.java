/*
 * Dashboard screen that checks the customer's transaction PIN status and lists the main account's
 * recent transactions. onCreateView starts two independent tasks. CheckTransactionPin queries the
 * NIBSS client API for the customer, records in AltefenPref whether a PIN exists and whether it is
 * temporary, and opens ChangeTransPinActivity when it is temporary. LoadLatestTransactions fetches
 * the last 15 days of history for the main account into TransactionHistoryAdapter. The isResumed
 * flag separates the first resume from later ones, so the activity's ReloadCustomerInfo is called
 * only when the user returns to the screen.
 */
package com.altefen.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.altefen.R;
import com.altefen.activity.ChangeTransPinActivity;
import com.altefen.activity.IbankDashboardActivity;
import com.altefen.adapter.TransactionHistoryAdapter;
import com.altefen.bean.NibssCustomer;
import com.altefen.bean.TransactionHistoryBean;
import com.altefen.tools.Common;
import com.altefen.tools.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class IbankDashboardFragment extends BaseFragment {
    private AltefenPref altefenPref;
    ListView transactionlist;
    ProgressBar progressBar;
    /**
     * False until the first onResume; every later resume sees true.
     */
    boolean isResumed = false;
    public static IbankDashboardFragment newInstance() { return new IbankDashboardFragment(); }

    public IbankDashboardFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.ibank_dashboard_fragment, container, false);
        altefenPref = new AltefenPref(getActivity());
        initRestClient();

        progressBar = rootView.findViewById(R.id.progressBar);
        transactionlist = rootView.findViewById(R.id.transactionlist);
        new CheckTransactionPin().execute();

        new LoadLatestTransactions().execute();

        transactionlist.setOnItemClickListener((parent, view, position, id) -> {

        });

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume follows onCreateView, which already starts both loads, so only later
        // resumes call ReloadCustomerInfo on the activity.
        if(isResumed){
            ((IbankDashboardActivity)getActivity()).ReloadCustomerInfo();
        }
        isResumed = true;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


    /**
     * Looks up the customer's NIBSS record; a failure is only logged and leaves the stored PIN
     * flags as they were.
     */
    private class CheckTransactionPin extends AsyncTask<String, Void, Boolean> {
        String errorDetails;
        NibssCustomer nibssCustomer;

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                String authorization = "Altefen:" + altefenPref.getSessionID();
                // Common.urlGetNibssCustomer is a format string filled with the stored customer id
                // and appended to the NIBSS client base URL; the payload is taken with
                // getNibssApiPayload rather than the Altefen variant.
                String apiURL = altefenPref.getClientSetting().getNibssClientApiURL() + String.format(Common.urlGetNibssCustomer, altefenPref.getCustomerID());
                java.io.InputStream json = restClient.getCommon(apiURL, authorization);
                String payload = Utils.getNibssApiPayload(json);
                //create Gson instance
                Gson gson = new Gson();
                //convert the json string
                nibssCustomer = gson.fromJson(payload, new TypeToken<NibssCustomer>(){}.getType());
            } catch (Exception e) {
                e.printStackTrace();
                errorDetails = e.getMessage();
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            // Nothing happens on failure or once detached; no error is shown to the user.
            if (isAdded() && success) {
                // A customer id above zero counts as having a PIN; zero or below sets the flag to
                // false.
                if(nibssCustomer.getCustomerId() > 0){
                    altefenPref.setCustomerHasPin(true);
                    altefenPref.setCustomerHasTemporyPin(nibssCustomer.isTemporaryPin());
                    if(nibssCustomer.isTemporaryPin()){
                        Bundle bundle = new Bundle();
                        bundle.putInt("customerId", nibssCustomer.getCustomerId());
                        bundle.putBoolean("isTemporaryPin", true);
                        Intent intent = new Intent(getActivity(), ChangeTransPinActivity.class);
                        intent.putExtras(bundle);
                        // Passes the customer id and isTemporaryPin true in the extras and starts
                        // the activity with request code 123.
                        startActivityForResult(intent, 123);
                    }
                }else {
                    altefenPref.setCustomerHasPin(false);
                }
            }
        }
    }



    /**
     * Loads the main account's history for a 15-day window ending today.
     */
    private class LoadLatestTransactions extends AsyncTask<String, Void, Boolean> {

        ArrayList<TransactionHistoryBean> transactions;
        String errorDetails, startDateStr, endDateStr;

        @Override
        protected void onPreExecute() {
            // get data of the last 15 days

            final Calendar c = Calendar.getInstance();

            // The window is computed on the UI thread before the request as yyyy-MM-dd strings:
            // now minus 15 days as start and today as end.
            c.add(Calendar.DAY_OF_YEAR, -15);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            startDateStr = sdf.format(c.getTime());
            endDateStr = sdf.format(new Date());
            // The progress bar is shown only while isResumed is false.
            if (!isResumed){
                progressBar.setVisibility(View.VISIBLE);
            }

        }

        @Override
        protected Boolean doInBackground(String... params) {
            try {

                String authorization = "Altefen:" + altefenPref.getSessionID();
                // The format string takes the main account's object id, then the start and end
                // dates.
                String apiURL = altefenPref.getClientSetting().getApiURL() + String.format(Common.urlTransactionHistoryByAccountId, altefenPref.getMyMainAccount().getObjectID(), startDateStr, endDateStr);
                java.io.InputStream json = restClient.getCommon(apiURL, authorization);
                String payload = Utils.getAltefenApiPayload(json);
                //create Gson instance
                Gson gson = new Gson();

                //convert the json string
                transactions = gson.fromJson(payload, new TypeToken<List<TransactionHistoryBean>>() {
                }.getType());

            } catch (Exception e) {
                e.printStackTrace();
                errorDetails = e.getMessage();
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            // Hides the progress bar; the error dialog is skipped when IsSessionExpired returns
            // true for the message.
            if (isAdded()) {
                progressBar.setVisibility(View.GONE);
                if (success) {

                    TransactionHistoryAdapter adapter = new TransactionHistoryAdapter(getActivity(), transactions);
                    transactionlist.setAdapter(adapter);
                } else {
                    // check for expired session
                    if (!IsSessionExpired(errorDetails)) {
                        new AlertDialog.Builder(getActivity())
                                .setTitle(getString(R.string.label_error))
                                .setMessage(errorDetails)
                                .setPositiveButton(R.string.label_ok, (dialog, whichButton) -> dialog.cancel()).show();
                    }
                }
            }
        }
    }
}
