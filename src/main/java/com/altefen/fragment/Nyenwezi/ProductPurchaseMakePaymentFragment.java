/*
 * Takes one NyenweziPurchase from the fragment arguments and shows its description, plot count,
 * date, total, amount paid and remaining balance. The user then enters an amount to pay.
 * Submitting runs the Saripaar validator. On success, the amount must be at least 1 and no more
 * than the balance of the sign-up-offering wallet account, and then a confirmation dialog starts
 * ProcessTransactions. That task debits the purchase's wallet account, credits its product account
 * and records the payment with both references, strictly in that order. A failed step throws, so
 * the later steps never run, and a debit whose credit failed is reversed. The shared busy flag in
 * AltefenPref is set when the task starts and cleared when it ends.
 */
package com.altefen.fragment.Nyenwezi;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.andexert.library.RippleView;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;
import com.altefen.R;
import com.altefen.activity.ui.nyenwezi.MyPurchaseListActivity;
import com.altefen.bean.CustomerAccountInfo;
import com.altefen.bean.AltefenApiResponse;
import com.altefen.bean.nyenwezi.NyenweziPurchase;
import com.altefen.controls.CurrencyEditText;
import com.altefen.fragment.BaseFragment;
import com.altefen.fragment.AltefenPref;
import com.altefen.services.NyenweziService;
import com.altefen.services.AltefenService;
import com.altefen.tools.CurrencySymbols;
import com.altefen.tools.TimestampUtils;
import com.altefen.tools.Utils;

import java.text.SimpleDateFormat;
import java.util.List;

public class ProductPurchaseMakePaymentFragment extends BaseFragment implements Validator.ValidationListener {

    /**
     * Bundle key under which newInstance stores the purchase and onCreate reads it back.
     */
    private static final String ARG_PARAM1 = "product";

    /**
     * Stays null when the fragment has no arguments. onCreateView reads it without a check, so the
     * fragment must be created through newInstance.
     */
    NyenweziPurchase productInfo;

    /**
     * Saripaar checks fields carrying this annotation when validate() runs and reports an empty
     * field through onValidationFailed.
     */
    @NotEmpty
    private CurrencyEditText et_amount_paid;

    AltefenPref altefenPref;

    ProgressDialog progress;

    private Validator validator;

    public ProductPurchaseMakePaymentFragment() {
        // Required empty public constructor
    }

    public static ProductPurchaseMakePaymentFragment newInstance(NyenweziPurchase purchase) {
        ProductPurchaseMakePaymentFragment fragment = new ProductPurchaseMakePaymentFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_PARAM1, purchase);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {

            productInfo = getArguments().getParcelable(ARG_PARAM1);
        }

        // The Validator scans this fragment's annotated fields. This fragment is also its
        // listener, so validate() calls back into onValidationSucceeded or onValidationFailed.
        validator = new Validator(this);
        validator.setValidationListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_product_purchase_make_payment, container, false);

        ((MyPurchaseListActivity)getActivity()).setTitle(getString(R.string.label_make_payment));
        ((MyPurchaseListActivity)getActivity()).mDrawerToggle.setDrawerIndicatorEnabled(false);
        ((MyPurchaseListActivity)getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        initRestClient();
        altefenPref = new AltefenPref(getActivity());

        progress = new ProgressDialog(getActivity());
        // Not cancelable, so the user cannot dismiss the loader while the debit, credit and record
        // calls are running.
        progress.setCancelable(false);

        RippleView rv_submit = (RippleView) view.findViewById(R.id.rv_submit);

        TextView tv_description = (TextView) view.findViewById(R.id.tv_description);
        TextView tv_plot = (TextView) view.findViewById(R.id.tv_plot);
        TextView tv_date = (TextView) view.findViewById(R.id.tv_date);
        TextView tv_c_total = (TextView) view.findViewById(R.id.tv_c_total);
        TextView tv_c_amount_paid = (TextView) view.findViewById(R.id.tv_c_amount_paid);
        TextView tv_c_balance = (TextView) view.findViewById(R.id.tv_c_balance);

        et_amount_paid = (CurrencyEditText) view.findViewById(R.id.et_amount_paid);
        et_amount_paid.setCurrency(CurrencySymbols.NONE);

        tv_description.setText(productInfo.getProductDescription());
        tv_plot.setText(""+productInfo.getNumberofPlots());
        tv_c_total.setText(Utils.formatCurrency(productInfo.getAmount(), "N"));
        tv_c_amount_paid.setText(Utils.formatCurrency(productInfo.getTotalPaid(), "N"));
        // The remaining balance is the total minus the amount already paid. For example, 50000
        // total with 20000 paid passes 30000 to formatCurrency.
        tv_c_balance.setText(Utils.formatCurrency(productInfo.getAmount() - productInfo.getTotalPaid(), "N"));

        // "hh" is the 12-hour clock and "a" adds the AM/PM marker. The pattern is applied in the
        // device's default locale.
        SimpleDateFormat outputFmt = new SimpleDateFormat("dd/MM/yyyy hh:mm a");

        tv_date.setText(outputFmt.format(TimestampUtils.parseISOString(productInfo.getPurchaseDate())));

        rv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation does not run inline; its result arrives in the ValidationListener
                // callbacks below.
                validator.validate();
            }
        });

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


    @Override
    public void onValidationSucceeded() {
        hideSoftKeyboard();

        double amount = et_amount_paid.getCleanDoubleValue();

        // Amounts below 1 are rejected before any account lookup. For example, 0.5 sets an error
        // on the field and stops.
        if (amount < 1) {
            et_amount_paid.setError("Invalid amount");
            return;
        }

        //Check balance
        CustomerAccountInfo accountInfo = new CustomerAccountInfo();
        // No break, so the last account matching the sign-up offering wins. If none matches, the
        // empty CustomerAccountInfo created above is kept.
        for (CustomerAccountInfo account: altefenPref.getBasicCustomerInfo().getAccounts()) {
            if(account.getOfferingId() == altefenPref.getClientSetting().getSignUpOfferring())
                accountInfo = account;
        }

        // Equal amounts pass. For example, a wallet balance of 10000 with 15000 entered shows the
        // insufficient-funds alert, while 10000 entered goes on to confirmation.
        if (accountInfo.getBalance() < amount) {
            final String title = getString(R.string.label_insufficient_fund);
            final String msg = getString(R.string.label_insufficient_fund_wallet_message);
            showAlert(getContext(), title, msg);
        } else {
            new AlertDialog.Builder(getActivity())
                    .setTitle("Confirm")
                    .setMessage("Are you sure you want to make this payment?")
                    .setPositiveButton(android.R.string.yes, (dialog, which) -> {
                        // The checked amount goes into the task's constructor, so the task pays
                        // exactly what was validated.
                        new ProcessTransactions(amount).execute();
                    })
                    .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int id)
                        {
                            dialog.dismiss();
                        }
                    })
                    .setIcon(android.R.drawable.ic_dialog_alert).show();

        }
    }

    @Override
    public void onValidationFailed(List<ValidationError> errors) {

        for (ValidationError e : errors) {
            View view = e.getView();
            String message = e.getCollatedErrorMessage(getContext());

            // EditText fields show the message inline; any other view gets a toast.
            if (view instanceof EditText) {
                ((EditText) view).setError(message);
            } else {
                showToast(message);
            }
        }
    }

    private void hideLoader() {
        if (progress.isShowing()) progress.dismiss();
    }

    private void showLoader(String message) {
        progress.setMessage(message);
        progress.show();
    }

    /**
     * The debit, credit and record calls run as one chain in the background. Each step needs the
     * one before it to have succeeded.
     */
    public class ProcessTransactions extends AsyncTask<String, Void, Boolean> {

        double amountTobePaid;
        String _errorDetails = null;
        /**
         * Payload of a successful debit response, later passed to CreatePurchasePayment.
         */
        String debitRef;
        String creditRef;

        public ProcessTransactions(double amountPaid) {
            amountTobePaid = amountPaid;
        }

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                AltefenService altefenService = new AltefenService(altefenPref, restClient);
                NyenweziService nyenweziService = new NyenweziService(altefenPref, restClient);

                // The same description is sent with both the debit and the credit.
                String description = productInfo.getProductDescription() + " payment ";


                    AltefenApiResponse debitResponse = altefenService.DebitCustomer
                            (
                                    productInfo.getWalletAccountNumber(),
                                    amountTobePaid ,
                                    0,
                                    description
                            );

                    // A false status throws with the service's error details, so no credit is
                    // attempted after a failed debit.
                    if (debitResponse.isStatus()) {
                        debitRef = debitResponse.getPayload();
                    }else{
                        throw  new Exception(debitResponse.getErrorDetails());
                    }

                    AltefenApiResponse creditResponse = altefenService.CreditCustomer
                            (
                                    productInfo.getProductAccountNumber(),
                                    amountTobePaid ,
                                    0,
                                    description
                            );

                    // A failed credit throws here, after the debit has already gone through; the
                    // payment record below is then skipped and onPostExecute reverses the debit.
                    if (creditResponse.isStatus()) {
                        creditRef = creditResponse.getPayload();
                    }else{
                        throw  new Exception(creditResponse.getErrorDetails());
                    }

                    // Records the payment against the purchase id, with the credit reference
                    // before the debit reference.
                    nyenweziService.CreatePurchasePayment(productInfo.getPurchaseId(),  creditRef, debitRef, amountTobePaid);



            } catch (Exception ex) {
                // Any failure in the chain ends here. The exception message becomes the text shown
                // in the error alert.
                _errorDetails = ex.getMessage();
                ex.printStackTrace();
                return false;
            }
            return true;
        }

        @Override
        protected void onPreExecute() {

           // Set on the main thread before the background work starts; onPostExecute resets it.
           altefenPref.setIsBusy(true);
            showLoader(getString(R.string.label_processing));
        }

        @Override
        protected void onPostExecute(final Boolean result) {
            altefenPref.setIsBusy(false);
            // A debit whose credit failed is reversed, so the wallet gets its money back.
            if (!result && debitRef != null && creditRef == null)
                new ReverseTransaction(restClient, altefenPref, Utils.getNumber(debitRef)).execute();

            // The loader is hidden and a dialog shown only while the fragment is attached, since
            // both need its activity.
            if (isAdded()) {
                hideLoader();

                if (result) {

                    double balance = productInfo.getAmount() - (productInfo.getTotalPaid() + amountTobePaid);

                    new AlertDialog.Builder(getActivity())
                            .setTitle(getString(R.string.label_success) + "!")
                            .setMessage(getString(R.string.label_payment_procesed))
                            .setPositiveButton(R.string.label_ok, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                    altefenPref.setIsBusy(false);
                                    // Returns to the previous fragment on the back stack, such as
                                    // the purchases list this screen was opened from.
                                    getFragmentManager().popBackStack();
                                }
                            })
                            .setNegativeButton(R.string.label_close, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {

                                    // Close only cancels the dialog and stays on this screen.
                                    dialog.cancel();
                                }
                            })

                            .show();

                } else {
                    // An error is shown only when IsSessionExpired returns false for the message.
                    if (!IsSessionExpired(_errorDetails)) {

                        showAlert(getActivity(), getString(R.string.label_error), _errorDetails);
                    }
                }
            }
        }
    }

}
