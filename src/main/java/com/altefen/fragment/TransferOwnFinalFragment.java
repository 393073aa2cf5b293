/*
 * Runs the last step of a transfer between two of the customer's own accounts. It shows the source
 * and destination details passed in through newInstance. After the user confirms, it debits the
 * source and then credits the destination in a background task. newInstance stores the six account
 * values under string keys that onCreateView reads back, so both must use the same key names.
 * PostTransaction builds its service from the altefenPref and restClient prepared in onCreateView,
 * and takes the amount and remark when it is constructed. If the credit fails after a successful
 * debit, the debit is reversed before the error is shown; on success the app returns to the
 * dashboard activity.
 */
package com.altefen.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.altefen.R;
import com.altefen.activity.IbankDashboardActivity;
import com.altefen.bean.MyAccountBean;
import com.altefen.bean.AltefenApiResponse;
import com.altefen.controls.CurrencyEditText;
import com.altefen.services.AltefenService;
import com.altefen.tools.Utils;

import java.util.ArrayList;

public class TransferOwnFinalFragment extends BaseFragment {

    ProgressDialog progress;
    private Button bt_submit;
    private EditText et_remark;
    private CurrencyEditText et_amount;
    private EditText tv_from_value;
    private EditText tv_to_value;
    private String toAccountNumber;
    private Double toAccountBalance;
    private String toAccountName;
    private String fromAccountNumber;
    private Double fromAccountBalance;
    private String fromAccountName;
    private AltefenPref altefenPref;
    private ArrayList<MyAccountBean> lstAccountBean;

    public TransferOwnFinalFragment() {

    }

    /**
     * Packs the chosen accounts into the fragment's arguments. The balances go in as doubles and
     * come back through getDouble, which yields 0.0 when a key is absent.
     */
    public static TransferOwnFinalFragment newInstance(String fromAccountName, double fromAccountBalance, String fromAccountNumber, double toAccountBalance, String toAccountName, String toAccountNumber){
        TransferOwnFinalFragment fragment = new TransferOwnFinalFragment();
        Bundle args = new Bundle();
        args.putString("fromAccountName", fromAccountName);
        args.putString("toAccountName", toAccountName);
        args.putString("toAccountNumber", toAccountNumber);
        args.putDouble("toAccountBalance", toAccountBalance);
        args.putDouble("fromAccountBalance", fromAccountBalance);
        args.putString("fromAccountNumber", fromAccountNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.transfer_own_trans_fragment, container, false);
        altefenPref = new AltefenPref(getActivity());
        changeTitle(R.string.label_transfers_funds);

        progress = new ProgressDialog(getContext());
        // The loader cannot be cancelled, so the user cannot dismiss it and act again while the
        // debit and credit are still running.
        progress.setCancelable(false);

        // restClient must be ready before PostTransaction builds its AltefenService from it.
        initRestClient();

        tv_to_value = v.findViewById(R.id.et_to_value);
        tv_from_value = v.findViewById(R.id.et_from_value);
        bt_submit = v.findViewById(R.id.bt_submit);
        et_amount = v.findViewById(R.id.et_amount);
        et_remark = v.findViewById(R.id.et_remark);

        if (getArguments() != null) {
            fromAccountNumber = getArguments().getString("fromAccountNumber");
            fromAccountBalance = getArguments().getDouble("fromAccountBalance");
            fromAccountName = getArguments().getString("fromAccountName");

            toAccountNumber = getArguments().getString("toAccountNumber");
            toAccountBalance = getArguments().getDouble("toAccountBalance");
            toAccountName = getArguments().getString("toAccountName");
            // Each side is shown as name, number and balance on three lines. For example,
            // "Savings", "0123" and 1500.0 become Savings, (0123) and (1500.0), because the
            // balance uses Double's default text form.
            String from_transfer_info = fromAccountName + "\n(" + fromAccountNumber + ")\n(" + fromAccountBalance + ")";
            String to_transfer_info = toAccountName + "\n(" + toAccountNumber + ")\n(" + toAccountBalance + ")";
            tv_to_value.setText(to_transfer_info);
            tv_from_value.setText(from_transfer_info);

        }

        bt_submit.setOnClickListener(v1 -> {
            // Without a connection the click does nothing and shows no message.
            if(Utils.haveInternet(getActivity())){
                // The transfer starts only from the dialog's positive button; choosing no leaves
                // the form as it is.
                new AlertDialog.Builder(getActivity())
                        .setTitle("Confirm Transaction")
                        .setMessage("Are you sure you want to continue?")
                        .setPositiveButton(android.R.string.yes, (dialog, which) -> new PostTransaction().execute())
                        .setNegativeButton(android.R.string.no, (dialog, which) -> {
                            // do nothing
                        })
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();
            }
        });


        return v;
    }

    private void showLoader(String mgs) {
        progress.setMessage(mgs);
        progress.show();
    }

    private void hideLoader() {
        if (progress.isShowing()) {
            progress.dismiss();
        }
    }

    /**
     * Debits and then credits on a worker thread. Returns true only when both calls report
     * success; otherwise it leaves the failure text in errorDetails for onPostExecute.
     */
    private class PostTransaction extends AsyncTask<String, Void, Boolean> {

        /**
         * Field initializers run when the task is constructed on the UI thread inside the confirm
         * handler. The amount and remark are therefore fixed at confirmation, and the views are
         * never read off the main thread.
         */
        double amount = et_amount.getCleanDoubleValue();
        String comments = et_remark.getText().toString();
        String errorDetails;
        @Override
        protected Boolean doInBackground(String... params) {
            boolean isSuccessful=false;
            try {
                AltefenService service = new AltefenService(altefenPref, restClient);
                AltefenApiResponse altefenApiResponse = service.DebitCustomer(fromAccountNumber,amount, 0.0, comments);
                if (altefenApiResponse.isStatus()) {

                    AltefenApiResponse altefenApiResponseCredit = service.CreditCustomer(toAccountNumber,amount, 0.0, comments);

                    if(altefenApiResponseCredit.isStatus()) {
                        return true;
                    } else {
                        // Undoes the debit, using the debit response's payload as the transaction
                        // id. The payload must be a decimal integer string; otherwise parseInt
                        // throws, and that exception's message becomes errorDetails. The reversal
                        // task is started here, from the worker thread.
                        reverseTransaction(Integer.parseInt(altefenApiResponse.getPayload()));
                    }
                    // Reached after the reversal has been launched, so the credit's error text is
                    // what the user sees.
                    throw new Exception(altefenApiResponseCredit.getErrorDetails());
                }
                // Reached only when the debit itself failed, so no credit is attempted.
                throw new Exception(altefenApiResponse.getErrorDetails());
            } catch (Exception ex) {
                ex.printStackTrace();
                errorDetails = ex.getMessage();
            }
            return isSuccessful;
        }

        @Override
        protected void onPreExecute() {
            showLoader(getString(R.string.label_processing));
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            // Skips all UI work if the fragment was detached while the request ran, because
            // getActivity would then return null.
            if (isAdded()) {
                hideLoader();
                if (success) {
                    new AlertDialog.Builder(getActivity())
                            .setMessage(R.string.label_transfer_ok)
                            .setPositiveButton(R.string.label_ok, (dialog, id) -> {
                                dialog.cancel();
                                returnToMainFragment();
                            })
                            .show();
                }else {
                    // An error dialog appears only when IsSessionExpired returns false for the
                    // message.
                    if(!IsSessionExpired(errorDetails)){
                        new AlertDialog.Builder(getActivity())
                                .setTitle(getString(R.string.label_error))
                                .setMessage(errorDetails)
                                .setPositiveButton(R.string.label_ok, (dialog, id) -> dialog.cancel()).show();
                    }

                }
            }
        }
    }

    private void reverseTransaction(int transactionId) {
        new ReverseTransaction(restClient, altefenPref,transactionId).execute();
    }

    /**
     * Finishing the current activity after starting the dashboard takes the transfer screens off
     * the back stack.
     */
    private void returnToMainFragment() {
        Intent intent = new Intent(getActivity(), IbankDashboardActivity.class);
        startActivity(intent);
        getActivity().finish();
    }


}
