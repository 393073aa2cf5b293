/*
 * Lists the logged-in person's transactions between two dates, with a default range of the last 15
 * days. ButterKnife binds the views in onCreateView. onViewCreated then sets the default dates and
 * starts the first load. The startDate and endDate fields are shared: the date pickers change them
 * and every LoadTransactionsTask reads them. Each date pick triggers a new load. Tapping a
 * transaction asks for confirmation, then starts PrintTransaction with that transaction's
 * objectID.
 */
package com.altefen.fragment;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.altefen.R;
import com.altefen.adapter.TransactionHistoryAdapter;
import com.altefen.bean.TransactionHistoryBean;
import com.altefen.tools.Common;
import com.altefen.tools.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class TransactionHistoryFragment extends BaseFragment {

    /**
     * One formatter gives the day/month/year text shown on screen. The other gives the
     * year-month-day form that goes into the request URL.
     */
    private SimpleDateFormat dateFormatter = new SimpleDateFormat("dd/MM/yyyy");
    private SimpleDateFormat serverDateFormatter = new SimpleDateFormat("yyyy-MM-dd");

    private Date startDate, endDate;

    @BindView(R.id.list) ListView mListView;
    @BindView(R.id.img_icon) ProgressBar mProgressView;
    @BindView(R.id.tv_fecha_start1) TextView mStartDateView;
    @BindView(R.id.tv_fecha_end1) TextView mEndDateView;

    private AltefenPref altefenPref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_transaction_history, container, false);

        // Binding must happen here, before onViewCreated, because initiateDates writes to the
        // bound date views.
        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        altefenPref = new AltefenPref(getActivity());
        initRestClient();
        // The dates must be set before the first load, because the task formats both of them and
        // would fail on null.
        initiateDates();
        loadTransactions();

        // The item's view tag is cast to TransactionHistoryBean, so rows must carry that bean as
        // their tag.
        mListView.setOnItemClickListener((parent, row, position, id) -> {
            final TransactionHistoryBean transaction = (TransactionHistoryBean) row.getTag();

            new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.label_confirm)
                    .setMessage(R.string.label_want_to_print_receipt)
                    .setPositiveButton(android.R.string.yes, (dialog, which) -> {
                        dialog.dismiss();
                        new PrintTransaction(restClient, altefenPref, transaction.getObjectID()).execute();
                    })
                    .setNegativeButton(android.R.string.no, (dialog, which) -> {
                        dialog.dismiss();
                    })
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .show();
        });
    }

    @OnClick({R.id.rl_buttons_date_start, R.id.rl_buttons_date_end})
    public void onDateSelectClick(View view) {
        showDatePicker(view.getId());
    }

    /**
     * The picker opens on the current start date for the start button. Any other view id opens it
     * on the end date.
     */
    private void showDatePicker(final int viewId) {
        Calendar c = Calendar.getInstance();
        if(viewId == R.id.rl_buttons_date_start){
            c.setTime(startDate);
        } else {
            c.setTime(endDate);
        }

        DatePickerDialog.OnDateSetListener listener = (view, year, month, dayOfMonth) -> {
            // The calendar starts from the current moment, so only the year, month and day are
            // replaced and the time of day stays as now. The month is zero-based in both
            // DatePickerDialog and Calendar, so it is passed through unchanged.
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month);
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            Date date = calendar.getTime();
            switch (viewId) {
                case R.id.rl_buttons_date_end:
                    endDate = date;
                    mEndDateView.setText(dateFormatter.format(date));
                    break;
                case R.id.rl_buttons_date_start:
                    startDate = date;
                    mStartDateView.setText(dateFormatter.format(date));
                    break;
            }
            // Every confirmed pick reloads the list with the updated range.
            loadTransactions();
        };

        new DatePickerDialog(getActivity(), listener,
                c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
    }

    private void initiateDates() {
        Calendar calendar = Calendar.getInstance();
        // Adding a negative DAY_OF_YEAR moves the date back correctly even across month or year
        // boundaries.
        calendar.add(Calendar.DAY_OF_YEAR, -15);

        startDate = calendar.getTime();
        endDate = new Date();

        mStartDateView.setText(dateFormatter.format(startDate));
        mEndDateView.setText(dateFormatter.format(endDate));
    }

    private void loadTransactions() {
        // With no connection, no task starts and no message is shown, so the list keeps whatever
        // it last displayed.
        if (Utils.haveInternet(getActivity())) {
            new LoadTransactionsTask().execute();
        }
    }

    private class LoadTransactionsTask extends AsyncTask<String, Void, Boolean> {

        /**
         * The list starts empty, so it is never null when the task exits through the error path.
         */
        ArrayList<TransactionHistoryBean> transactions = new ArrayList<>();
        private String error_message;

        @Override
        protected void onPreExecute() {
            mProgressView.setVisibility(View.VISIBLE);
        }

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                // The session ID, prefixed with "Altefen:", is passed to getCommon together with
                // the URL.
                String sessionID = "Altefen:" + altefenPref.getSessionID();

                // The URL is the client's API base plus Common.urlTransactionHistoryByUser filled
                // in order with the person ID, the start date and the end date, both dates in the
                // server format.
                String url = altefenPref.getClientSetting().getApiURL()
                        + String.format(Common.urlTransactionHistoryByUser,
                        altefenPref.getPersonID(),
                        serverDateFormatter.format(startDate),
                        serverDateFormatter.format(endDate));
                java.io.InputStream response = restClient.getCommon(url, sessionID);
                String jsonStringResponse = Utils.getAltefenApiPayload(response);

                Gson gson = new Gson();

                // The TypeToken keeps the generic element type, so Gson builds
                // TransactionHistoryBean objects instead of generic maps.
                transactions = gson.fromJson(jsonStringResponse, new TypeToken<List<TransactionHistoryBean>>() {
                }.getType());

            } catch (Exception e) {
                e.printStackTrace();
                error_message = e.getMessage();
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {

            // The task can finish after the fragment is removed. Without this check, getActivity
            // and getString would run against a detached fragment.
            if (isAdded()) {
                mProgressView.setVisibility(View.GONE);

                if (result) {
                    mListView.setVisibility(View.VISIBLE);

                    TransactionHistoryAdapter adapter = new TransactionHistoryAdapter(getActivity(), transactions);
                    mListView.setAdapter(adapter);

                } else {
                    // On failure the list is hidden instead of keeping stale rows.
                    mListView.setVisibility(View.GONE);

                    if (!IsSessionExpired(error_message)) {
                        new AlertDialog.Builder(getActivity())
                                .setTitle(getString(R.string.label_error))
                                .setMessage(error_message)
                                .setPositiveButton(R.string.label_ok, (dialog, which) -> {
                                    dialog.cancel();
                                })
                                .show();
                    }
                }
            }
        }
    }
}
