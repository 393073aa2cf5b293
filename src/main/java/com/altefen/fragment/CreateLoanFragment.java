/*
 * Builds the loan application form and submits it as a new account request. On creation it works
 * out which customer the loan is for. For a regular login this comes from preferences. For an
 * agent login it is fetched from the account number argument. In parallel it loads the loan
 * offerings into a spinner. Entering a tenor or leaving the start date computes the maturity date,
 * and submitting brings it up to date; saveLoan requires it before asking for confirmation.
 * CreateAccount then sends the request. On success it may email an alert and routes the user back
 * to a dashboard. All three tasks share one ProgressDialog and the fragment's customerId and
 * mainAccountNumber fields.
 */
package com.altefen.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.altefen.Interface.OnTaskCompleted;
import com.altefen.R;
import com.altefen.activity.IbankDashboardActivity;
import com.altefen.adapter.SpinOfferingAdapter;
import com.altefen.bean.BasicCustomerInfo;
import com.altefen.bean.LightWeightAccountInfo;
import com.altefen.bean.LightWeightOffering;
import com.altefen.bean.NameValuePair;
import com.altefen.controls.CurrencyEditText;
import com.altefen.filters.InputFilterMinMax;
import com.altefen.maskedittext.DateEditText;
import com.altefen.services.AltefenService;
import com.altefen.tools.Common;
import com.altefen.tools.Utils;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.commons.collections4.IterableUtils;

public class CreateLoanFragment extends BaseFragment {
    private EditText et_maturity;
    private Button btn_submit;
    private Button bt_new_customer, bt_old_customer;
    private AltefenPref altefenPref;
    /**
     * Stays 0 until it is set from preferences or by LoadCustomerInfo. CreateAccount's constructor
     * also writes it.
     */
    private int customerId = 0;
    /**
     * Holds an offering id, not a spinner position. The spinner listener updates it.
     */
    private int selectedOfferingId;
    ProgressDialog progress;
    private String mainAccountNumber;
    /**
     * LoadOfferings replaces this whole list, so spinner positions index into whichever list it
     * last assigned.
     */
    ArrayList<LightWeightOffering> offerings;
    private Spinner spinner_loan_type;
    private CurrencyEditText et_amount;
    private DateEditText et_start_date;
    private EditText et_tenor;
    private EditText et_narration;
    public CreateLoanFragment() {
    }

    public static CreateLoanFragment newInstance(String accountNumber) {
        CreateLoanFragment fragment = new CreateLoanFragment();
        Bundle bundle = new Bundle();
        // Read only when the logged-in user is an agent.
        bundle.putString("accountNumber", accountNumber);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.create_loan_fragment, container, false);
        offerings = new ArrayList<>();
        progress = new ProgressDialog(getContext());
        progress.setCancelable(false);
        initRestClient();
        altefenPref = new AltefenPref(getActivity());
        // On the agent path, customerId stays 0 until LoadCustomerInfo completes, and
        // mainAccountNumber is not set here.
        if (altefenPref.isLoginAgent()) {
            String accountNumber = getArguments().getString("accountNumber");
            new LoadCustomerInfo(accountNumber).execute();
        } else {
            customerId = altefenPref.getBasicCustomerInfo().getCustomerId();
            mainAccountNumber = altefenPref.getMyMainAccount().getAccountNumber();
        }

        // The host is LoanActivity, or the agent dashboard on the agent's loan path.
        AppCompatActivity loanActivity = (AppCompatActivity) getActivity();
        loanActivity.getSupportActionBar().setTitle(R.string.label_apply_loan);
        // Runs at the same time as LoadCustomerInfo, and both use the same progress dialog.
        new LoadOfferings().execute();

        et_amount = view.findViewById(R.id.et_amount);
        et_start_date = view.findViewById(R.id.et_start_date);
        et_tenor = view.findViewById(R.id.et_tenor);
        et_maturity = view.findViewById(R.id.et_maturity);
        et_narration = view.findViewById(R.id.et_narration);
        btn_submit = view.findViewById(R.id.btn_submit);
        bt_new_customer = view.findViewById(R.id.bt_new_customer);
        bt_old_customer = view.findViewById(R.id.bt_old_customer);
        spinner_loan_type = view.findViewById(R.id.spn_loan_offering);
        spinner_loan_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {
                // Maps the spinner position to an offering id through the offerings list, so that
                // list must be in the adapter's item order. Setting an adapter normally fires a
                // first selection, so an id is usually set without the user touching the spinner.
                selectedOfferingId = offerings.get(position).getOfferingId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
        // Limited by InputFilterMinMax with the bounds "1" and "36".
        et_tenor.setFilters(new InputFilter[]{new InputFilterMinMax("1", "36")});
        et_tenor.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                // Empty text is skipped so calculateMaturity never parses an empty tenor.
                if (!(s.length() == 0))
                    calculateMaturity();
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }
        });

        et_start_date.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Recomputes when focus leaves the date field; saveLoan brings an earlier result
                // up to date.
                if (!hasFocus) {
                    calculateMaturity();
                }
            }
        });
        btn_submit.setOnClickListener(v -> saveLoan());
        return view;
    }

    /**
     * Set only by calculateMaturity and read by saveLoan. Stays null until a valid start date and
     * a tenor have both been entered.
     */
    private Date endDate = null;
    /**
     * dateFormatter shows dates to the user as day/month/year. serverDateFormatter sends them to
     * the API as year-month-day.
     */
    private SimpleDateFormat dateFormatter = new SimpleDateFormat("dd/MM/yyyy");
    private SimpleDateFormat serverDateFormatter = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * An invalid start date only flags the field. A valid one with a tenor has that many months
     * added. Starting on the 15th with tenor 3 gives the 15th three months later. Calendar clamps
     * overflowing days, so the 31st plus one month in a shorter month lands on that month's last
     * day.
     */
    private void calculateMaturity() {
        if (!et_start_date.isDateValid()) {
            et_start_date.setError("Invalid Date");
        } else if (Utils.hasValue(et_tenor)) {
            int numOfMonths = Integer.parseInt(Utils.getText(et_tenor));
            Calendar cal = Calendar.getInstance();
            cal.setTime(et_start_date.getSelectedDate());
            cal.add(Calendar.MONTH, numOfMonths);
            endDate = cal.getTime();
            et_maturity.setText(dateFormatter.format(endDate));
        }
    }


    private void saveLoan() {

        String tenor = et_tenor.getText().toString();
        Double amount = et_amount.getCleanDoubleValue();
        String narration = et_narration.getText().toString();
        // The start date field may still have the focus, so a maturity already worked out is
        // brought up to date.
        if (endDate != null) calculateMaturity();
        // Earlier errors are cleared first so that only the first failing check below shows an
        // error.
        et_amount.setError(null);
        et_start_date.setError(null);
        et_tenor.setError(null);

        // Checks run in form order and stop at the first failure, focusing that field. The amount
        // is the cleaned numeric value of the currency field, so 0 or a negative value is
        // rejected.
        if (amount <= 0) {
            et_amount.requestFocus();
            et_amount.setError("Amount is invalid");
        } else if (!et_start_date.isDateValid()) {
            et_start_date.requestFocus();
            et_start_date.setError("Start date is required");
        } else if (Utils.isNullOrEmpty(tenor)) {
            et_tenor.requestFocus();
            et_tenor.setError("Tenor is required");
        } else if (!Utils.hasValue(et_maturity)) {
            et_maturity.setError("Maturity date is required");
        } else {
            // Dates are converted to the server format only when Yes is tapped, using the values
            // at that moment.
            new AlertDialog.Builder(getActivity()).setTitle("Confirm!").setMessage("Are you sure you want to submit this loan application?")
                    .setCancelable(false)
                    .setPositiveButton("Yes", (dialog, which) -> new CreateAccount(customerId,
                            amount,
                            serverDateFormatter.format(et_start_date.getSelectedDate()),
                            serverDateFormatter.format(endDate),
                            tenor, selectedOfferingId, narration, mainAccountNumber).execute())
                    .setNegativeButton("No", (dialog, which) -> {

                    }).show();

        }
    }

    /**
     * Replaces the content of R.id.frame with AgentDashboardFragment and adds the transaction to
     * the back stack.
     */
    private void returnToMainFragment() {
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.frame,
                new AgentDashboardFragment())
                .addToBackStack(null).commit();
    }

    private void showLoader(String txt) {
        progress.setMessage(txt);
        progress.show();
    }

    private void hideLoader() {
        if (progress.isShowing()) {
            progress.dismiss();
        }
    }

    /**
     * Sends the loan as a new account request. It implements OnTaskCompleted so it can be passed
     * as EmailNotification's callback, but its callback methods have empty bodies.
     */
    public class CreateAccount extends AsyncTask<String, Void, Boolean> implements OnTaskCompleted {
        String error = "";
        NameValuePair loanAccount = null;
        double amount;
        String start_date, end_date;
        String tenor;
        int offering;
        String comments;

        public CreateAccount(int _customerId, double amount, String start_date, String end_date, String tenor, int offering, String comments, String _mainAccountNumber) {
            // These two assignments write the enclosing fragment's customerId and
            // mainAccountNumber, not fields of this task. doInBackground then reads them from the
            // fragment.
            customerId = _customerId;
            mainAccountNumber = _mainAccountNumber;
            this.amount = amount;
            this.start_date = start_date;
            this.tenor = tenor;
            this.offering = offering;
            this.comments = comments;
            this.end_date = end_date;
        }

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                // The account id is sent as 0 and the account number left blank. Customer,
                // offering, officer, comments, amount and tenor dates come from the form and
                // preferences.
                LightWeightAccountInfo lightWeightAccountInfo = new LightWeightAccountInfo();

                System.out.println("Id: " + mainAccountNumber);
                lightWeightAccountInfo.setAccountId(0);
                System.out.println("mainAccount: " + mainAccountNumber);
                lightWeightAccountInfo.setAccountNumber("");
                lightWeightAccountInfo.setCustomerId(customerId);
                lightWeightAccountInfo.setOfferingId(offering);
                lightWeightAccountInfo.setOriginatingOfficerId(altefenPref.getPersonID());
                lightWeightAccountInfo.setComments(comments);
                lightWeightAccountInfo.setLoanAppliedAmount(amount);
                lightWeightAccountInfo.setLoanTenorStartDate(start_date);
                lightWeightAccountInfo.setLoanTenorEndDate(end_date);

                // The returned NameValuePair supplies the name shown in the success message.
                loanAccount = new AltefenService(altefenPref, restClient).CreateAccount(lightWeightAccountInfo);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                error = e.getMessage();
                return false;
            }
        }

        @Override
        protected void onPreExecute() {
            showLoader(getString(R.string.label_processing));
        }

        @Override
        protected void onPostExecute(Boolean result) {
            hideLoader();
            if (result) {
                // The alert email is sent only when the app_name resource contains a specific
                // text. Its sender and recipients come from the client settings, and its body
                // holds the customer name and amount.
                if (getString(R.string.app_name).contains("Firmus Mobile")) {
                    String body = String.format(getString(R.string.label_loan_email), altefenPref.getBasicCustomerInfo().getName(), amount);
                    String fromEmail = altefenPref.getClientSetting().getCustomerCareEmail();
                    String fromName = getString(R.string.app_name);
                    String toEmail = altefenPref.getClientSetting().getLoanAlertEmails();
                    String subject = getString(R.string.label_loan_email_subject);
                    // Passes this task as the completion callback. The email is started and the
                    // success dialog is built right after, without waiting for it.
                    new EmailNotification(this, restClient, altefenPref, fromEmail, fromName,
                            toEmail, subject, body, true).execute();
                }
                new AlertDialog.Builder(getActivity()).setTitle(getString(R.string.label_success))
                        .setMessage(String.format(getString(R.string.label_loan_submitted), loanAccount.getName())).setPositiveButton(R.string.label_ok, (dialog, which) -> {
                    dialog.cancel();
                    // Login mode 2 opens IbankDashboardActivity and finishes this activity. Any
                    // other mode swaps back to the agent dashboard fragment.
                    if (altefenPref.getLoginMode() == 2) {
                        Intent intent = new Intent(getContext(),
                                IbankDashboardActivity.class);
                        startActivity(intent);
                        getActivity().finish();
                    } else
                        returnToMainFragment();
                }).show();
            } else {
                // When IsSessionExpired returns true for the error text, no alert is shown here.
                if (!IsSessionExpired(error))
                    showAlert(getActivity(), getString(R.string.label_error), error);
            }
        }


        @Override
        public void onPINValidateTaskCompleted(Boolean success, String accessToken) {

        }

        @Override
        public void onSMSTaskCompleted(Boolean result) {
        }

        @Override
        public void onEmailTaskCompleted(Boolean result) {

        }
    }


    /**
     * Fetches all offerings using a session-based auth string, then narrows them to the client's
     * default loan offerings.
     */
    private class LoadOfferings extends AsyncTask<String, Void, Boolean> {
        String error = "";

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                // The auth text is "Altefen:" followed by the session id. It is passed to
                // restClient.getCommon with the offering-list URL.
                String authString = "Altefen:" + altefenPref.getSessionID();
                String url = altefenPref.getClientSetting().getApiURL() + Common.urlLightWeightOfferingList;
                String jsonPayload = Utils.getAltefenApiPayload(restClient.getCommon(url, authString));
                Gson gson = new Gson();
                // The anonymous TypeToken subclass keeps the generic List<LightWeightOffering>
                // type that erasure would lose, so Gson builds typed elements.
                Type type = new TypeToken<List<LightWeightOffering>>() {
                }.getType();
                offerings = gson.fromJson(jsonPayload, type);
                return true;
            } catch (Exception oe) {
                oe.printStackTrace();
                error = oe.getMessage();
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Dismisses the shared dialog, which LoadCustomerInfo may have shown while running at
            // the same time.
            hideLoader();
            if (result) {
                List<LightWeightOffering> excludedOfferings = new ArrayList<>();
                List<Integer> defaultOfferings = altefenPref.getClientSetting().getDefaultLoanOfferings();
                // An empty default list means no filtering. Otherwise, offerings whose id is not
                // listed are removed. For example, ids 1, 2 and 3 with defaults [2] remove 1 and
                // 3, leaving only 2 in the spinner.
                if (!defaultOfferings.isEmpty()) {
                    for (LightWeightOffering offering : offerings) {
                        if (!IterableUtils.contains(defaultOfferings, offering.getOfferingId())) {
                            excludedOfferings.add(offering);
                        }
                    }
                    // Removal happens after the loop so the list is not changed while it is being
                    // iterated.
                    offerings.removeAll(excludedOfferings);
                }
                // The adapter wraps the same list instance that the selection listener reads,
                // keeping positions aligned.
                SpinOfferingAdapter adapter = new SpinOfferingAdapter(getActivity(),
                        offerings);
                spinner_loan_type.setAdapter(adapter);
            } else {
                showAlert(getActivity(), getString(R.string.label_error), error);
            }
        }
    }

    /**
     * Looks up the customer for the account number the agent supplied. Only customerId is taken
     * from the response.
     */
    public class LoadCustomerInfo extends AsyncTask<String, Void, Boolean> {
        BasicCustomerInfo response;
        String error = "";
        String accountNumber;

        public LoadCustomerInfo(String accountNumber) {
            this.accountNumber = accountNumber;
        }

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                response = new AltefenService(altefenPref, restClient).GetCustomerBasicInfo(accountNumber);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                error = e.getMessage();
                return false;
            }
        }

        @Override
        protected void onPreExecute() {
            showLoader(getString(R.string.label_processing));
        }

        @Override
        protected void onPostExecute(Boolean success) {
            hideLoader();
            if (success) {
                customerId = response.getCustomerId();
            } else {
                if (!IsSessionExpired(error))
                    showAlert(getActivity(), getString(R.string.label_error), error);
            }
        }
    }

}
