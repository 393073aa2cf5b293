/*
 * Lets a customer buy plots of a land product: it shows the product, then recomputes discount,
 * amount due and balance whenever the payment type, rent choice, plot count or amount paid
 * changes, keeping the results in fields that later steps read. Submitting checks the amount
 * rules, runs Saripaar validation, then shows a confirmation dialog. Confirming picks the
 * customer's wallet account and, if its balance covers the payment, ProcessTransactions opens a
 * new account for the product, records the purchase, credits that account, debits the wallet and
 * records the payment. On success the buyer may generate a receipt through GenerateReceipt.
 */
package com.altefen.fragment.Nyenwezi;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.andexert.library.RippleView;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.DecimalMin;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;
import com.altefen.R;
import com.altefen.activity.ui.nyenwezi.NyenweziDashboardActivity;
import com.altefen.bean.ClientSetting;
import com.altefen.bean.CustomerAccountInfo;
import com.altefen.bean.LightWeightAccountInfo;
import com.altefen.bean.LoginResponse;
import com.altefen.bean.NameValuePair;
import com.altefen.bean.AltefenApiResponse;
import com.altefen.bean.nyenwezi.NyenweziCreatePurchase;
import com.altefen.bean.nyenwezi.NyenweziProduct;
import com.altefen.bean.nyenwezi.NyenweziPurchase;
import com.altefen.controls.CurrencyEditText;
import com.altefen.fragment.BaseFragment;
import com.altefen.fragment.AltefenPref;
import com.altefen.services.NyenweziService;
import com.altefen.services.ReceiptService;
import com.altefen.services.AltefenService;
import com.altefen.tools.CurrencySymbols;
import com.altefen.tools.Utils;

import java.text.DecimalFormat;
import java.util.List;

public class ProductPurchaseFragment extends BaseFragment implements Validator.ValidationListener {

    /**
     * Packs the product as a parcelable under ARG_PARAM, which onCreate reads back; onCreateView
     * uses product without a null check, so the arguments must carry one.
     */
    public static ProductPurchaseFragment newInstance(NyenweziProduct product) {
        final ProductPurchaseFragment fragment = new ProductPurchaseFragment();
        Bundle args = new Bundle();
        args.putParcelable(ProductPurchaseFragment.ARG_PARAM, product);
        fragment.setArguments(args);
        return fragment;
    }

    ProgressDialog progress;
    /**
     * Bundle key shared by newInstance and onCreate.
     */
    static final String ARG_PARAM = "product";
    NyenweziProduct product;
    View view;
    /**
     * Derived amounts written by calculateDiscount and confirmPurchase; setPurchaseSummary zeroes
     * discountAmount on partial payment.
     */
    double discountAmount, discountPercent, monthlyRent;
    RadioButton rb_full, rb_partial, rb_earn_rent, rb_no_rent;
    LinearLayout ll_amount_paid, ll_rent, ll_discount;
    TextView tv_discount, tv_discount_unit;

    Context context;
    private AltefenPref altefenPref;

    public ProductPurchaseFragment() {
    }

    /**
     * Starts as full payment until handlePaymentSelector reads the checked radio button's label.
     */
    boolean isFullPayment = true;
    /**
     * Set from the rent radio group by handleRentalChange; a rentable product that is not earning
     * rent gets the fixed 45% discount in calculateDiscount.
     */
    private boolean isEarnRent;
    RadioGroup rg_payment, rg_rent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            product = getArguments().getParcelable(ARG_PARAM);
        }

        // The validator is built in onCreate but only run from the submit click, after
        // onCreateView has bound the annotated fields it checks.
        validator = new Validator(this);
        validator.setValidationListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_nyenwezi_product_purchase, container, false);
        context = getContext();

        // Called before any service work; ProcessTransactions and ReverseTransaction later pass
        // restClient to their services.
        initRestClient();

        altefenPref = new AltefenPref(getActivity());

        progress = new ProgressDialog(getActivity());
        // Not cancelable, so the loader stays up until hideLoader or a task's onPostExecute
        // dismisses it.
        progress.setCancelable(false);

        RippleView rv_cancel = (RippleView) view.findViewById(R.id.rv_cancel);
        RippleView rv_submit = (RippleView) view.findViewById(R.id.rv_submit);
        RippleView rv_choose_plot = (RippleView) view.findViewById(R.id.rv_choose_plot);

        ll_amount_paid = (LinearLayout) view.findViewById(R.id.ll_amount_paid);
        ll_rent = (LinearLayout) view.findViewById(R.id.ll_rent);
        ll_discount = (LinearLayout) view.findViewById(R.id.ll_discount);

        ((TextView) view.findViewById(R.id.tv_description)).setText(product.getDescription());
        ((TextView) view.findViewById(R.id.tv_designation)).setText(product.getDesignation());
        ((TextView) view.findViewById(R.id.tv_landUse)).setText(product.getLandUse());
        ((TextView) view.findViewById(R.id.tv_area)).setText((int) product.getSquareMeter() + "sqm");
        ((TextView) view.findViewById(R.id.tv_price)).setText(Utils.formatCurrency(product.getPrice(), "N"));
        ((TextView) view.findViewById(R.id.tv_description)).setText(product.getDescription());

        rg_payment = (RadioGroup) view.findViewById(R.id.rg_payment);
        rb_full = (RadioButton) view.findViewById(R.id.rb_full);
        rb_partial = (RadioButton) view.findViewById(R.id.rb_partial);

        rg_rent = (RadioGroup) view.findViewById(R.id.rg_rent);
        rb_earn_rent = (RadioButton) view.findViewById(R.id.rb_earn_rent);
        rb_no_rent = (RadioButton) view.findViewById(R.id.rb_no_rent);

        rg_payment.setOnCheckedChangeListener((group, checkedId) -> handlePaymentSelector());

        rg_rent.setOnCheckedChangeListener((group, checkedId) -> handleRentalChange());

        et_plots = (EditText) view.findViewById(R.id.et_plots);
        et_plotnumber = (EditText) view.findViewById(R.id.et_plotnumber);

        et_amount_paid = (CurrencyEditText) view.findViewById(R.id.et_amount_paid);
        et_amount_paid.setCurrency(CurrencySymbols.NONE);

        tv_discount = (TextView) view.findViewById(R.id.tv_discount);
        tv_discount_unit = (TextView) view.findViewById(R.id.tv_discount_unit);

        // The rent section shows only for products that allow renting; handlePaymentSelector may
        // show or hide it again by payment type.
        if (product.isAllowRenting()) {
            ll_rent.setVisibility(View.VISIBLE);
        } else {
            ll_rent.setVisibility(View.GONE);
        }

        // Seeds the discount for one plot before the radio handlers and summary run, so their
        // first pass has a discountAmount to subtract.
        calculateDiscount(1);
        setDiscount();

        // Both handlers run once here so visibility, isFullPayment and isEarnRent match whatever
        // radio buttons the layout checks by default.
        handlePaymentSelector();
        handleRentalChange();
        setPurchaseSummary(1, 0, true);

        // Editing the plot count recomputes discount and summary and rewrites the amount field; an
        // emptied field is ignored, leaving the last figures.
        et_plots.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                if(!Utils.isNullOrEmpty(s.toString())){
                    int plots = Integer.parseInt(s.toString());
                    double amountPaid = et_amount_paid.getCleanDoubleValue();

                    // An amount below 1, such as an empty field, falls back to the stored
                    // amountDue so the balance text is not the whole total.
                    if (amountPaid < 1) {
                        amountPaid = amountDue;
                    }

                    calculateDiscount(plots);
                    setDiscount();

                    setPurchaseSummary(plots, amountPaid, true);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }
        });

        // Unlike the plot watcher this one always runs, treating an empty plot field as one plot.
        et_amount_paid.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                double amountPaid = et_amount_paid.getCleanDoubleValue();
                int plots = 1;
                if(!Utils.isNullOrEmpty(et_plots.getText().toString())){
                    plots = Integer.parseInt(et_plots.getText().toString());
                }

                // _amountPaid is what the submit check and confirmPurchase use for a partial
                // payment.
                _amountPaid = amountPaid;
                calculateDiscount(plots);
                // False so the summary does not write back into the field the user is typing in.
                setPurchaseSummary(plots, amountPaid, false);

            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }
        });

        rv_cancel.setOnClickListener(v -> getFragmentManager().popBackStack());
        // Order matters: the cap is checked first, then the N100,000 floor, and only then field
        // validation. With amountDue 900,000, typing 950,000 fails the first test and 50,000 the
        // second.
        rv_submit.setOnClickListener(v -> {
            if (_amountPaid > amountDue) {
                et_amount_paid.setError("Please enter amount equal or less than amount due");
            } else if (et_amount_paid.getCleanDoubleValue() < 100000) {
                et_amount_paid.setError("You cannot pay less than N100,000.00");
            } else {
                validator.validate();
            }
        });

        // Hands a fixed city-plan page to any app that handles ACTION_VIEW; this fragment stays on
        // the back stack.
        rv_choose_plot.setOnClickListener(v -> {
            Uri uri = Uri.parse("https://estate-plan.example/city-plan");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        });

        return view;
    }

    /**
     * Saripaar reads these annotations on validate(); failures come back through
     * onValidationFailed.
     */
    @NotEmpty
    private CurrencyEditText et_amount_paid;

    @NotEmpty
    private EditText et_plotnumber;

    /**
     * Rejects a plot count of 0 as well as an empty field.
     */
    @DecimalMin(value = 1, message = "Invalid number of plot")
    @NotEmpty
    private EditText et_plots;
    private Validator validator;

    /**
     * Discount is a percent of plots times price. Example: price 1,000,000, 2 plots and a 10%
     * product discount give total 2,000,000 and discountAmount 200,000; a rentable product with
     * isEarnRent false uses 45% instead, giving 900,000.
     */
    private void calculateDiscount(int plots) {
        double price = product.getPrice();
        double discount = product.getDiscount();
        double total = (double) plots * price;

        if (product.isAllowRenting() && !isEarnRent) {
            discount = 45.00; // fixed discount when renting is allowed but rent is not earned
        }

        discountPercent = discount;
        discountAmount = (discount / 100) * total;
    }

    /**
     * With no payment type checked it only warns; otherwise it sets isFullPayment, swaps which
     * sections show, and refreshes the summary, which also rewrites the amount field.
     */
    private void handlePaymentSelector() {
        int selectedId = rg_payment.getCheckedRadioButtonId();
        RadioButton radioPaymentButton = (RadioButton) view.findViewById(selectedId);

        if (radioPaymentButton == null) {
            showLongToast("Please choose your payment type");
        } else {
            // Compares the visible label, so the layout text must stay exactly "Full" for full
            // payment to be detected.
            isFullPayment = radioPaymentButton.getText().toString().equals("Full");
            double amountPaid = et_amount_paid.getCleanDoubleValue();
            int plots = 1;
            if(!Utils.isNullOrEmpty(et_plots.getText().toString())){
                plots = Integer.parseInt(et_plots.getText().toString());
            }

            // Full payment hides the amount entry and shows the discount; partial hides discount
            // and rent, since neither applies to a part payment.
            if (isFullPayment) {
                ll_amount_paid.setVisibility(View.GONE);
                ll_discount.setVisibility(View.VISIBLE);
                if (product.isAllowRenting())
                    ll_rent.setVisibility(View.VISIBLE);
            } else {
                ll_amount_paid.setVisibility(View.VISIBLE);
                ll_discount.setVisibility(View.GONE);
                ll_rent.setVisibility(View.GONE);
            }

            setPurchaseSummary(plots, amountPaid, true);
        }
    }

    /**
     * Shared state: amountDue is what is owed now, _amountPaid the last typed amount, fulltotal
     * plots times price. Submit, confirmPurchase and the background tasks read them.
     */
    double amountDue, _amountPaid, fulltotal;

    /**
     * Fills the total, subtotal and balance labels and stores amountDue and fulltotal. When
     * updateAmountPaid is true it also overwrites the amount field with the sum owed.
     */
    private void setPurchaseSummary(int plots, double amountPaid, boolean updateAmountPaid) {
        TextView tv_total = (TextView) view.findViewById(R.id.tv_total);
        TextView tv_balance = (TextView) view.findViewById(R.id.tv_balance);
        TextView tv_sub_total = (TextView) view.findViewById(R.id.tv_sub_total);

        double total = (double) plots * product.getPrice();
        fulltotal = total;
        // Example: 2 plots at 1,000,000 with discountAmount 200,000 give fulltotal 2,000,000; full
        // payment shows and stores 1,800,000, partial shows and stores 2,000,000.
        double amountDue = total - discountAmount;

        if (isFullPayment) {
            tv_total.setText(Utils.formatCurrency(amountDue, "N"));
            this.amountDue = amountDue;
        } else {
            tv_total.setText(Utils.formatCurrency(total, "N"));
            this.amountDue = fulltotal;
            // Partial payment carries no discount, so the shared discountAmount is cleared for the
            // confirmation dialog and purchase record.
            discountAmount = 0;
        }

        tv_sub_total.setText(Utils.formatCurrency(fulltotal, "N"));

        // With partial payment and 500,000 typed against 2,000,000, the balance reads 1,500,000;
        // full payment always shows 0.
        tv_balance.setText(Utils.formatCurrency(isFullPayment ? 0 : fulltotal - amountPaid, "N"));

        if (updateAmountPaid) {
            if (!isFullPayment) {
                et_amount_paid.setValue(fulltotal);
            } else {
                et_amount_paid.setValue(amountDue);
            }
        }
    }

    /**
     * Formats to two decimals without grouping, so 1234.5 becomes "1234.50".
     */
    private void setAmountPaid(double amountPaid) {
        DecimalFormat df = new DecimalFormat("#####0.00");
        et_amount_paid.setValue(df.format(amountPaid));
    }

    /**
     * discountPercent is a double, so a 45 discount shows as "45.0%"; the amount is shown in
     * brackets as a deduction.
     */
    private void setDiscount() {
        tv_discount_unit.setText(discountPercent + "%");
        tv_discount.setText("(" + Utils.formatCurrency(discountAmount, "N") + ")");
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
     * Reached only after the submit click's amount checks and the annotation checks both pass.
     */
    @Override
    public void onValidationSucceeded() {
        hideSoftKeyboard();
        confirmPurchase();
    }

    /**
     * Works out what is paid now and the balance left, plus monthly rent when earning rent, then
     * shows them in a confirmation dialog whose submit starts the payment.
     */
    private void confirmPurchase() {
        // Full payment pays amountDue; partial pays the typed amount, so balance is 0 for full and
        // fulltotal minus the typed amount for partial.
        double amountPaid = isFullPayment ? amountDue : _amountPaid;
        double balance = amountDue - amountPaid;
        double rate = 0.00;
        monthlyRent = 0.00;

        if (product.isAllowRenting() && isEarnRent) {
            // Requires the host activity to be NyenweziDashboardActivity. Rent is a monthly
            // percent of the amount paid: rate 2 on 1,800,000 gives 36,000.
            rate = ((NyenweziDashboardActivity) getActivity()).settings.getMonthlyRent();
            monthlyRent = (rate / 100) * amountPaid;
        }


        int plots = Integer.parseInt(et_plots.getText().toString());
        String plotnumber = et_plotnumber.getText().toString();

        final Dialog dialog = new Dialog(getContext());

        dialog.setContentView(R.layout.fragment_nyenwezi_product_popup_confirm);

        RippleView rv_submit = (RippleView) dialog.findViewById(R.id.rv_c_submit);
        RippleView rv_cancel = (RippleView) dialog.findViewById(R.id.rv_c_cancel);

        TextView tv_description = (TextView) dialog.findViewById(R.id.tv_c_description);
        TextView tv_plots = (TextView) dialog.findViewById(R.id.tv_c_plots);
        TextView tv_total = (TextView) dialog.findViewById(R.id.tv_c_total);
        TextView tv_amount_paid = (TextView) dialog.findViewById(R.id.tv_c_amount_paid);
        TextView tv_balance = (TextView) dialog.findViewById(R.id.tv_c_balance);
        TextView tv_amount_saved = (TextView) dialog.findViewById(R.id.tv_c_amount_saved);
        TextView tv_rent = (TextView) dialog.findViewById(R.id.tv_c_rent);

        LinearLayout ll_rent = (LinearLayout) dialog.findViewById(R.id.ll_rent);

        // Full payment hides the balance row and shows rent only when earning rent; partial hides
        // the savings and rent rows.
        if (isFullPayment) {
            LinearLayout ll_balance = (LinearLayout) dialog.findViewById(R.id.ll_balance);
            ll_balance.setVisibility(View.GONE);

            if(product.isAllowRenting() && isEarnRent)
                ll_rent.setVisibility(View.VISIBLE);
            else ll_rent.setVisibility(View.GONE);
        } else {
            LinearLayout ll_amount_saved = (LinearLayout) dialog.findViewById(R.id.ll_amount_saved);
            ll_amount_saved.setVisibility(View.GONE);

            ll_rent.setVisibility(View.GONE);
        }

        tv_description.setText(product.getDescription());
        tv_plots.setText("" + plots);
        tv_total.setText(Utils.formatCurrency(fulltotal, "N"));
        tv_amount_paid.setText(Utils.formatCurrency(amountPaid, "N"));
        tv_balance.setText(Utils.formatCurrency(balance, "N"));
        tv_amount_saved.setText("(" + discountPercent + "%)" + Utils.formatCurrency(discountAmount, "N"));
        tv_rent.setText("("+rate+"%)" + Utils.formatCurrency(monthlyRent, "N"));

        // Dismisses first, then checks the wallet; an insufficient balance stops before any
        // network work.
        rv_submit.setOnClickListener(v -> {

            dialog.dismiss();

            CustomerAccountInfo walletAccount = new CustomerAccountInfo( );

            // Keeps the last account whose offering id equals the sign-up offering; if none
            // matches, walletAccount stays the empty object built above.
            for(CustomerAccountInfo accountInfo : altefenPref.getBasicCustomerInfo().getAccounts()){
                if(accountInfo.getOfferingId() == altefenPref.getClientSetting().getSignUpOfferring())
                    walletAccount = accountInfo;
            }
            if(walletAccount.getBalance() < amountPaid){
                showAlert(getContext(), getString(R.string.label_insufficient_fund), getString(R.string.label_insufficient_fund_wallet_message));
            }else {
                new ProcessTransactions(walletAccount.getAccountNumber(), amountPaid, balance, plots, plotnumber).execute();
            }
        });

        rv_cancel.setOnClickListener(v -> dialog.dismiss());
        dialog.show();

    }

    /**
     * Checks isShowing so calling it when the loader is already gone does nothing.
     */
    private void hideLoader() {
        if (progress.isShowing()) {
            progress.dismiss();
        }
    }

    private void showLoader(String message) {
        progress.setMessage(message);
        progress.show();
    }

    /**
     * Reads the checked rent button's label, where "Earn Rent" sets isEarnRent, then redoes
     * discount, labels and summary; the summary rewrites the amount field and uses 0 as paid.
     */
    private void handleRentalChange() {
        int selectedId = rg_rent.getCheckedRadioButtonId();
        RadioButton radioRentEarnButton = (RadioButton) view.findViewById(selectedId);
        isEarnRent = radioRentEarnButton.getText().toString().equals("Earn Rent");

        int plots = 1;
        if(!Utils.isNullOrEmpty(et_plots.getText().toString())){
            plots = Integer.parseInt(et_plots.getText().toString());
        }

        calculateDiscount(plots);
        setDiscount();
        setPurchaseSummary(plots, 0, true);
    }

    /**
     * Errors on EditText fields appear inline on that field; any other view's error is shown as a
     * toast.
     */
    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        for (ValidationError error : errors) {
            View view = error.getView();
            String message = error.getCollatedErrorMessage(getContext());

            if (view instanceof EditText) {
                ((EditText) view).setError(message);
            } else {
                showToast(message);
            }
        }
    }

    /**
     * Runs the purchase off the UI thread; amounts are captured at construction, but amountDue,
     * discountAmount, monthlyRent and the payment flags are read from the fragment when
     * doInBackground runs.
     */
    public class ProcessTransactions extends AsyncTask<String, Void, Boolean> {

        /**
         * creditRef and debitRef stay null until their step succeeds, which is how onPostExecute
         * tells how far the work got.
         */
        NameValuePair accountResponse = new NameValuePair();
        String _errorDetails = null, creditRef, debitRef, walletAccountNumber;
        double amountTobePaid, balance;
        int plots;
        String plotNumber;

        public ProcessTransactions (String accountNumber, double amountTobePaid, double balance, int plots, String plotNumber) {
            this.amountTobePaid = amountTobePaid;
            this.walletAccountNumber = accountNumber;
            this.balance = balance;
            this.plots = plots;
            this.plotNumber = plotNumber;
        }

        /**
         * Each step runs only if the one before it succeeded; any exception, including a false
         * status, ends in the catch and returns false with its message kept.
         */
        @Override
        protected Boolean doInBackground(String... params) {
            try {
                AltefenService service = new AltefenService(altefenPref, restClient);
                NyenweziService nyenweziService = new NyenweziService(altefenPref, restClient);
                ClientSetting clientSetting = altefenPref.getClientSetting();

                // Logs in with the sign-up user credentials from the client settings, and the next
                // line rebuilds the service with that session id so the later calls carry it.
                LoginResponse response = service.Login(clientSetting.getsignUpUserID(), clientSetting.getsignUpUserPwd(), altefenPref.getBranch(), 6, false);

                service = new AltefenService(altefenPref, restClient, response.getSessionId());

                LightWeightAccountInfo request = new LightWeightAccountInfo();
                request.setOriginatingOfficerId(response.getPersonId());
                request.setComments("NA");
                request.setCustomerId(altefenPref.getCustomerID());
                request.setOfferingId(product.getOfferingId());

                // accountResponse.getName() is used as the new account's number by both the
                // purchase record and the credit.
                accountResponse = service.CreateAccount(request);

                // Earn-rent and monthly rent go into the record only for a full payment on a
                // rentable product; otherwise false and 0.
                NyenweziCreatePurchase purchase = new NyenweziCreatePurchase(0, product.getProductId(), walletAccountNumber,
                        accountResponse.getName(), amountDue, discountAmount, plots, product.isAllowRenting() && isFullPayment ? isEarnRent : false, product.isAllowRenting() && isFullPayment && isEarnRent ? monthlyRent : 0.00, plotNumber);

                NyenweziPurchase createdPurchase = nyenweziService.CreatePurchase(purchase);
                String comment = product.getDescription() + " purchase; " + et_plots.getText().toString() + " plot(s)";

                // The new account is credited before the wallet is debited, so a failed debit
                // leaves creditRef set and debitRef null.
                AltefenApiResponse transactionResponse = service.CreditCustomer(accountResponse.getName(), amountTobePaid, 0, comment);
                if(!transactionResponse.isStatus()){
                    throw new Exception(transactionResponse.getErrorDetails());
                }

                creditRef = transactionResponse.getPayload();

                transactionResponse = service.DebitCustomer(walletAccountNumber, amountTobePaid, 0, comment);
                if(!transactionResponse.isStatus()){
                    throw new Exception(transactionResponse.getErrorDetails());
                }
                debitRef = transactionResponse.getPayload();

                // If this call throws, both references are already set, so onPostExecute does not
                // reverse anything.
                nyenweziService.CreatePurchasePayment(createdPurchase.getPurchaseId(), creditRef, debitRef, amountTobePaid);
            } catch (Exception e) {
                _errorDetails = e.getMessage();
                e.printStackTrace();
                return false;
            }

            return true;
        }

        /**
         * Marks the app busy and shows the loader before any network call starts.
         */
        @Override
        protected void onPreExecute() {
            altefenPref.setIsBusy(true);
            showLoader(getString(R.string.label_processing));
        }

        @Override
        protected void onPostExecute(Boolean status) {
            // A credit whose wallet debit failed is reversed, so the new account keeps no money
            // that did not leave the wallet.
            if (!status && creditRef != null && debitRef == null)
                new ReverseTransaction(restClient, altefenPref, Utils.getNumber(creditRef)).execute();
            // Busy ends here unless the success dialog shows; then Close, or the receipt after OK,
            // ends it.
            if (!status || !isAdded())
                altefenPref.setIsBusy(false);
            // UI work is skipped once the fragment has left its activity, since dialogs and
            // strings need it attached.
            if (isAdded()) {
                hideLoader();
                if (status) {
                    new AlertDialog.Builder(getActivity())
                            .setTitle(getString(R.string.label_success) + "!")
                            .setMessage(getString(R.string.label_product_purchased))
                            .setPositiveButton(R.string.label_ok,
                                    (dialog1, which) -> {
                                        dialog1.cancel();

                                        // OK leads to the receipt, which clears busy and leaves
                                        // the screen itself when it succeeds.
                                        new GenerateReceipt(amountDue, amountTobePaid, creditRef, balance, plots).execute();

                                    }).setNegativeButton(R.string.label_close, (dialog1, which) -> {
                                        dialog1.dismiss();
                                        altefenPref.setIsBusy(false);
                                        getFragmentManager().popBackStack();
                                    }).show();

                } else {

                    // Errors that IsSessionExpired recognises get no alert here.
                    if (!IsSessionExpired(_errorDetails)) {
                        showAlert(getActivity(), getString(R.string.label_error), _errorDetails);
                    }

                }
            }
        }
    }

    /**
     * Builds the purchase receipt off the UI thread, then leaves the screen on success.
     */
    private class GenerateReceipt extends AsyncTask<String, Void,  Boolean> {
        String errorDetails;
        double amountDue, amountTobePaid, balance;
        String creditRef;
        int plots;
        Drawable logo;

        public GenerateReceipt (double amountDue, double amountTobePaid, String creditRef, double balance, int plots){
            this.amountDue = amountDue;
            this.amountTobePaid = amountTobePaid;
            this.creditRef = creditRef;
            this.balance = balance;
            this.plots = plots;
        }

        @Override
        protected Boolean doInBackground(String... params) {

            try {
                ReceiptService receiptService = new ReceiptService();
                // The credit reference is zero-padded to six characters for the receipt number,
                // and the balance is passed already formatted.
                receiptService.generatePurchaseReceipt(context, logo, altefenPref.getFullname(),amountDue, amountTobePaid,
                        Utils.padLeftZeros(creditRef, 6), product.getDescription(),
                        Utils.formatCurrency(balance, "N"), plots);
            } catch (Exception ex) {
                ex.printStackTrace();
                errorDetails = "Something went wrong while generating receipt:\n " + ex.getMessage();
                return false;
            }
            return true;
        }

        @Override
        protected void onPreExecute() {
            progress.setMessage("Generating Receipt...");
            progress.show();
            // The logo is loaded here on the UI thread and handed to doInBackground through the
            // field.
            logo = getResources().getDrawable(R.drawable.ic_client_logo);
        }

        @Override
        protected void onPostExecute(Boolean status) {
            if (progress.isShowing()) {
                progress.dismiss();
            }

            // On success busy is cleared and the screen popped; on failure only an error dialog
            // shows and the screen stays open.
            if (status) {
                showAlert(getContext(), "Receipt Generated", "Your transaction receipt is generated and downloaded" );

                altefenPref.setIsBusy(false);
                getFragmentManager().popBackStack();

            } else {
                    new AlertDialog.Builder(getActivity())
                            .setTitle(getString(R.string.label_error))
                            .setMessage(errorDetails)
                            .setPositiveButton(R.string.label_ok,
                                    (dialog1, which) -> dialog1.cancel()).show();
            }
        }
    }
}
