/*
 * Shows an account's transactions for a date range in a list. onCreateView fills the two date
 * labels with a default range, from 15 days before today up to today, reads the account id from
 * the fragment arguments and starts the first load. Each date picked in either dialog rewrites its
 * label and starts a new load. The labels are the shared state between the screen and the
 * background task: AccountTransactionDetails reads both labels, turns them into yyyyMMdd strings,
 * builds the request URL and decodes the JSON list, then onPostExecute either fills the list or
 * shows an error dialog.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import java.util.Locale;

public class AccountHistoryFragment extends BaseFragment implements View.OnClickListener {

    ListView list;
    ProgressBar pb_icon;
    private TransactionHistoryAdapter historyAdapter;
    private AltefenPref altefenPref;
    private View v;
    private RelativeLayout rl_buttons_date_start, rl_buttons_date_end;
    private TextView tv_fecha_start1, tv_fecha_end1;
    private Date todayStart, todayEnd;
    private String formatStartDate, formatEndDate;
    /**
     * These fields are reused. onClick writes the picker's starting values into mYear/mMonth/mDay
     * with 0-based months, and the background task overwrites them with 1-based months parsed from
     * the labels; the fields ending in 2 hold the end date.
     */
    private int mYear, mMonth, mDay, mYear2, mMonth2, mDay2;
    /**
     * Read from the "objectID" argument and placed first in the request URL by the task.
     */
    private String _ObjectID = null;
    private String accountType = "";


    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        v = inflater.inflate(R.layout.history_fragment, container, false);
        altefenPref = new AltefenPref(getActivity());
        pb_icon = (ProgressBar) v.findViewById(R.id.img_icon);

        initRestClient();

        rl_buttons_date_start = (RelativeLayout) v.findViewById(R.id.rl_buttons_date_start);
        rl_buttons_date_start.setOnClickListener(this);

        rl_buttons_date_end = (RelativeLayout) v.findViewById(R.id.rl_buttons_date_end);
        rl_buttons_date_end.setOnClickListener(this);

        tv_fecha_start1 = (TextView) v.findViewById(R.id.tv_fecha_start1);
        tv_fecha_end1 = (TextView) v.findViewById(R.id.tv_fecha_end1);

        final Calendar cal = Calendar.getInstance();
        todayEnd = Calendar.getInstance().getTime();
        // For example, if today is 10/01/2024 the default start becomes 26/12/2023, because
        // calcDate carries the change across month and year boundaries.
        todayStart = calcDate(todayEnd, -15);
        // This dd/MM/yyyy pattern must match the one the task parses, since the labels are the
        // only source of the range sent to the server.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        String currentDateandTimeEnd = sdf.format(todayEnd);
        String currentDateandTimeStart = sdf.format(todayStart);
        tv_fecha_start1.setText(currentDateandTimeStart);
        tv_fecha_end1.setText(currentDateandTimeEnd);

        list = (ListView) v.findViewById(R.id.list);

        // getArguments() must be non-null here, or the getString call throws a
        // NullPointerException.
        _ObjectID = getArguments().getString("objectID");
        accountType = getArguments().getString("accountType");

        loadAccountDetails();

        return v;
    }

    //convertir un Date a Calendar
    public static Calendar DateToCalendar(Date date) {
        // Returns a Calendar in the default time zone, set to the given instant.
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return cal;
    }

    //Le sumamos dia mas o menos segun parameto quieras
    public Date calcDate(Date fecha, int dias) {
        Calendar calendar = Calendar.getInstance();//obtenemos una instancia del calendario
        calendar.setTime(fecha);//seteamos la fecha de referencia
        // A negative day count moves the date back, and add() adjusts the month and year as
        // needed.
        calendar.add(Calendar.DAY_OF_YEAR, dias);//le sumamos los días, si se quieren restar ponemos días negativos
        return calendar.getTime();//nos retorna la nueva fecha
    }

    private void loadAccountDetails() {

        // With no connection nothing is requested and the list keeps its current contents.
        if (Utils.haveInternet(getActivity()))
            new AccountTransactionDetails().execute();
    }

    @Override
    public void onClick(View v) {


        // The clicked view is compared by reference with the stored rows to tell the start picker
        // from the end picker.
        if (v == rl_buttons_date_start) {

            // Picker starts at the initial start date
            Calendar c = DateToCalendar(todayStart);
            mYear = c.get(Calendar.YEAR);
            mMonth = c.get(Calendar.MONTH);
            mDay = c.get(Calendar.DAY_OF_MONTH);


            DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(),
                    (view, year, monthOfYear, dayOfMonth) -> {
                        // monthOfYear is 0-based, hence the +1. For example, picking year 2024,
                        // month 2, day 5 writes "05/03/2024", which is the format the task parses.
                        tv_fecha_start1.setText(String.format("%02d", dayOfMonth) + "/" + String.format("%02d", (monthOfYear + 1)) + "/" + year);
                        // The reload uses the new start label together with whatever the end label
                        // currently shows.
                        loadAccountDetails();
                    }, mYear, mMonth, mDay);
            datePickerDialog.show();
        }

        if (v == rl_buttons_date_end) {

            // Picker starts at the initial end date
            Calendar ced = DateToCalendar(todayEnd);
            mYear = ced.get(Calendar.YEAR);
            mMonth = ced.get(Calendar.MONTH);
            mDay = ced.get(Calendar.DAY_OF_MONTH);

            DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(),
                    (view, year, monthOfYear, dayOfMonth) -> {

                        // Same zero-padded dd/MM/yyyy rebuild as for the start label, followed by
                        // an immediate reload.
                        tv_fecha_end1.setText(String.format("%02d", dayOfMonth) + "/" + String.format("%02d", (monthOfYear + 1)) + "/" + year);
                        loadAccountDetails();
                    }, mYear, mMonth, mDay);
            datePickerDialog.show();


        }
    }

    @SuppressWarnings("deprecation")
    private class AccountTransactionDetails extends AsyncTask<String, Void, Boolean> {

        /**
         * Field initialisers run when the task is constructed on the calling (UI) thread, so each
         * run keeps the labels as they were at that moment.
         */
        String startDate = tv_fecha_start1.getText().toString();
        String endDate = tv_fecha_end1.getText().toString();
        String error_message = "";

        ArrayList<TransactionHistoryBean> transactions = new ArrayList<>();

        @Override
        protected Boolean doInBackground(String... params) {

            try {

                // If either label cannot be parsed, a ParseException is thrown and the catch below
                // returns false with its message.
                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
                Calendar c = Calendar.getInstance();
                c.setTime(sdf.parse(startDate));
                mYear = c.get(Calendar.YEAR);
                // Calendar months are 0-based, so 1 is added. For example, "05/03/2024" gives
                // 2024, 3 and 5, and these become "20240305" below.
                mMonth = c.get(Calendar.MONTH) + 1;
                mDay = c.get(Calendar.DAY_OF_MONTH);

                c.setTime(sdf.parse(endDate));
                mYear2 = c.get(Calendar.YEAR);
                mMonth2 = c.get(Calendar.MONTH) + 1;
                mDay2 = c.get(Calendar.DAY_OF_MONTH);


                String tempDateMonth = String.format("%02d", mMonth);
                String tempDateMonth2 = String.format("%02d", mMonth2);
                String tempDateDay = String.format("%02d", mDay);
                String tempDateDay2 = String.format("%02d", mDay2);

                // mYear is an int, but adding it to the padded Strings concatenates text instead
                // of summing numbers.
                formatStartDate = mYear + tempDateMonth + tempDateDay;
                formatEndDate = mYear2 + tempDateMonth2 + tempDateDay2;


                // The key is "Altefen:" followed by the stored session id, and it is sent with
                // every request from this screen.
                String apiKey = "Altefen:" + altefenPref.getSessionID();

                // When logged in as an agent the by-account-number template is used, otherwise the
                // by-account-id template; both are filled with _ObjectID, then the start date,
                // then the end date.
                String urlApi = String.format((altefenPref.isLoginAgent() ? Common.urlTransactionHistoryByAccountNumber : Common.urlTransactionHistoryByAccountId), _ObjectID, formatStartDate, formatEndDate);

                String url = altefenPref.getClientSetting().getApiURL() + urlApi;
                java.io.InputStream apiResponse = restClient.getCommon(url, apiKey);

                String payload = Utils.getAltefenApiPayload(apiResponse);


                Gson gson = new Gson();
                java.lang.reflect.Type listType = new TypeToken<List<TransactionHistoryBean>>() {
                }.getType();
                // Gson builds an ArrayList for a List type, which is why the cast holds.
                transactions = (ArrayList<TransactionHistoryBean>) gson.fromJson(payload, listType);


            } catch (Exception e) {
                // Any failure (network, parsing or JSON) lands here and is reported through
                // error_message in onPostExecute.
                e.printStackTrace();
                error_message = e.getMessage();
                return false;
            }


            return true;
        }

        @Override
        protected void onPreExecute() {


            pb_icon.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(final Boolean success) {

            // The fragment may have been detached while the request ran, and the view and
            // getString calls below need it to be attached.
            if (!isAdded()) return;

            pb_icon.setVisibility(View.GONE);

            if (success) {

                list.setVisibility(View.VISIBLE);

                // A fresh adapter is created on every successful load, replacing the previous
                // rows.
                historyAdapter = new TransactionHistoryAdapter(getActivity(), transactions);
                list.setAdapter(historyAdapter);

            } else {

                list.setVisibility(View.GONE);

                // The message is first passed to IsSessionExpired, and the dialog is shown only
                // when that returns false.
                if (!IsSessionExpired(error_message)) {
                    new AlertDialog.Builder(getActivity())
                            .setTitle(getString(R.string.label_error))
                            .setMessage(error_message)
                            .setPositiveButton(R.string.label_ok, (dialog, which) -> dialog.cancel()).show();
                }
            }
        }

    }


}
