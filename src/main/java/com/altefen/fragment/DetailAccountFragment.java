/*
 * Shows the transaction history of one account for a date range the user picks. onCreateView takes
 * the account's object id and type from DetailAccountActivity, sets the start and end labels to 15
 * days ago and today in dd/MM/yyyy, and loads the history. Each date label opens a
 * DatePickerDialog whose callback rewrites that label and reloads. MyAccountDetails reads the
 * label text when it is constructed, turns both dates into yyyyMMdd for the request path and gives
 * the parsed transactions to TransactionHistoryAdapter. The labels are the only record of the
 * chosen range; the mDay/mMonth/mYear fields are reused as scratch values by both the pickers and
 * the task.
 */
package com.altefen.fragment;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.altefen.R;
import com.altefen.activity.DetailAccountActivity;
import com.altefen.adapter.TransactionHistoryAdapter;
import com.altefen.bean.TransactionHistoryBean;
import com.altefen.tools.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DetailAccountFragment extends BaseFragment implements View.OnClickListener {


    ListView list;
    ProgressBar pb_icon;
    /**
     * Account object id put into the transaction history URL; taken from DetailAccountActivity.
     */
    private String _ObjectID = null;
    private String accountType = "";
    private AltefenPref altefenPref;
    private View view;
    private RelativeLayout rl_buttons_date_start,rl_buttons_date_end;
    private TextView tv_fecha_start1,tv_fecha_end1;
    /**
     * Set once at view creation; the pickers always open on these two dates, not on a date chosen
     * later.
     */
    private Date todayStart, todayEnd;
    private int mDay, mMonth, mYear,mDay2, mMonth2,mYear2;
    private TransactionHistoryAdapter historyAdapter;
    private String formatEndDate,formatStartDate;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.myaccount_detail_fragment, container, false);
        altefenPref = new AltefenPref(getActivity());
        pb_icon = (ProgressBar) view.findViewById(R.id.img_icon);
        initRestClient();

        ImageView btnClosing = (ImageView) view.findViewById(R.id.image_plus);
        btnClosing.setOnClickListener(v -> {
            getActivity().finish();
        });

        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);

        rl_buttons_date_start = (RelativeLayout) view.findViewById(R.id.rl_buttons_date_start);
        rl_buttons_date_start.setOnClickListener(this);

        rl_buttons_date_end = (RelativeLayout) view.findViewById(R.id.rl_buttons_date_end);
        rl_buttons_date_end.setOnClickListener(this);

        tv_fecha_start1 = (TextView) view.findViewById(R.id.tv_fecha_start1);
        tv_fecha_end1= (TextView) view.findViewById(R.id.tv_fecha_end1);

        final Calendar c = Calendar.getInstance();
        todayEnd = c.getTime();
        // The default range starts 15 days before now, computed with calcDate.
        todayStart = calcDate(todayEnd, -15);

        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        String mEndDate = sdf.format(todayEnd);
        String mStartDate = sdf.format(todayStart);

        tv_fecha_start1.setText(mStartDate);
        tv_fecha_end1.setText(mEndDate);

        list = (ListView) view.findViewById(R.id.list);
        _ObjectID = ((DetailAccountActivity)getActivity()).objectID;
        accountType = ((DetailAccountActivity)getActivity()).accountType;
        tv_title.setText(accountType);

        myAccountDetails();
        return view;
    }

    public static Calendar DateToCalendar(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return cal;

    }

    /**
     * Moves fecha by dia days with Calendar.DAY_OF_YEAR, which carries across month and year ends;
     * a negative dia moves back in time.
     */
    public Date calcDate(Date fecha, int dia) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(fecha);
        cal.add(Calendar.DAY_OF_YEAR, dia);
        return cal.getTime();
    }


    private void myAccountDetails() {
        // With no connection nothing is loaded, and the list keeps what it already shows.
        if (Utils.haveInternet(getActivity()))
            new MyAccountDetails().execute();
    }


    @Override
    public void onClick(View v) {
        // The callback writes the day and month zero-padded, moving the month from 0-based to
        // 1-based. For example, monthOfYear 2 and dayOfMonth 5 give "05/03/" followed by the year,
        // which matches the dd/MM/yyyy format the task parses.
        if(v==rl_buttons_date_start) {
            Calendar c = DateToCalendar(todayStart);
            mYear = c.get(Calendar.YEAR);
            mMonth = c.get(Calendar.MONTH);
            mDay = c.get(Calendar.DAY_OF_MONTH);

            DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(),
                    (view, year, monthOfYear, dayOfMonth) -> {

                        tv_fecha_start1.setText(String.format("%02d", dayOfMonth ) + "/" +
                                String.format("%02d",(monthOfYear + 1)) + "/" + year);
                        // Reloads after the label has changed, so the new task reads the updated
                        // text.
                        myAccountDetails();

                    }, mYear, mMonth, mDay);
            datePickerDialog.show();


        }
        if(v==rl_buttons_date_end) {
            Calendar c = DateToCalendar(todayEnd);
            mYear = c.get(Calendar.YEAR);
            mMonth = c.get(Calendar.MONTH);
            mDay = c.get(Calendar.DAY_OF_MONTH);

            DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(),
                    (view, year, monthOfYear, dayOfMonth) -> {

                        tv_fecha_end1.setText(String.format("%02d", dayOfMonth ) + "/" +
                                String.format("%02d",(monthOfYear + 1)) + "/" + year);
                        myAccountDetails();

                    }, mYear, mMonth, mDay);
            datePickerDialog.show();

        }
    }

    /**
     * Background load of the history for the range shown in the two date labels.
     */
    private class MyAccountDetails extends AsyncTask<String, Void, Boolean> {

        ArrayList<TransactionHistoryBean> transactions = new ArrayList<>();
        String error_message = "";
        /**
         * Field initializers run when the task is constructed on the UI thread, so the label text
         * is read there and not from doInBackground.
         */
        String startDate = tv_fecha_start1.getText().toString();
        String endDate = tv_fecha_end1.getText().toString();

        @Override
        protected void onPreExecute() {
            pb_icon.setVisibility(View.VISIBLE);
        }

        @Override
        protected Boolean doInBackground(String... params) {
            try {

                // Parses the labels back into dates; Calendar.MONTH is 0-based, so 1 is added.
                // With day 5 and Calendar.MONTH 2, mMonth becomes 3 and the padded parts are "03"
                // and "05".
                SimpleDateFormat f = new SimpleDateFormat("dd/MM/yyyy",Locale.FRENCH);
                Calendar c = Calendar.getInstance();
                c.setTime(f.parse(startDate));
                mYear = c.get(Calendar.YEAR);
                mMonth = c.get(Calendar.MONTH) + 1;
                mDay = c.get(Calendar.DAY_OF_MONTH);

                Calendar c1 = Calendar.getInstance();
                c1.setTime(f.parse(endDate));
                mYear2 = c1.get(Calendar.YEAR);
                mMonth2 = c1.get(Calendar.MONTH) + 1;
                mDay2 = c1.get(Calendar.DAY_OF_MONTH);

                String mNMonth = String.format("%02d",mMonth);
                String mNMonth2 = String.format("%02d",mMonth2);
                String mNDay = String.format("%02d",mDay);
                String mNDay2 = String.format("%02d",mDay2);

                // mYear is an int, but the String operands make this a concatenation: the year
                // followed by "0305" in the example, i.e. yyyyMMdd.
                formatStartDate = mYear+mNMonth+mNDay;
                formatEndDate = mYear2+mNMonth2+mNDay2;

                String authorization = "Altefen:" + altefenPref.getSessionID();
                // Both dates go into the path after the account object id, start first.
                String apiURL = altefenPref.getClientSetting().getApiURL() + "/api/account/" + _ObjectID + "/transactionHistory/" + formatStartDate + "/" + formatEndDate;
                java.io.InputStream jsonResponse = restClient.getCommon(apiURL, authorization);
                String payload = Utils.getAltefenApiPayload(jsonResponse);

                //create Gson instance
                Gson gson = new Gson();
                //convert the json string to transactions
                transactions = gson.fromJson(payload, new TypeToken<List<TransactionHistoryBean>>() {
                }.getType());


            } catch (Exception e) {
                e.printStackTrace();
                error_message = e.getMessage();
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            // Hides the progress bar; on failure it also hides the list, and the error dialog
            // appears only when IsSessionExpired returns false for the message.
            if (isAdded()) {
                pb_icon.setVisibility(View.GONE);

                if (success) {
                    list.setVisibility(View.VISIBLE);
                    historyAdapter = new TransactionHistoryAdapter(getActivity(), transactions);
                    list.setAdapter(historyAdapter);
                } else {
                    list.setVisibility(View.GONE);
                    if(!IsSessionExpired(error_message)) {
                        new AlertDialog.Builder(getActivity())
                                .setTitle(getString(R.string.label_error))
                                .setMessage(error_message)
                                .setPositiveButton(R.string.label_ok, (dialog, which) -> dialog.cancel()).show();
                    }
                }
            }
        }


    }



}
