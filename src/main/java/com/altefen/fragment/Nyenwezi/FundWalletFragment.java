/*
 * Funds the Nyenwezi wallet, the customer's account on the sign-up offering, from another of the
 * customer's accounts. The source is picked from the accounts in the saved customer info and the
 * amount typed; ProcessTransactions then debits the source and credits the wallet, in that order,
 * as ProductPurchaseMakePaymentFragment moves money for a payment. OK on the success dialog pops
 * back to the dashboard list, whose resume has the host reload the wallet balance.
 */
package com.altefen.fragment.Nyenwezi;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.altefen.R;
import com.altefen.bean.AltefenApiResponse;
import com.altefen.bean.CustomerAccountInfo;
import com.altefen.controls.CurrencyEditText;
import com.altefen.fragment.AltefenPref;
import com.altefen.fragment.BaseFragment;
import com.altefen.services.AltefenService;
import com.altefen.tools.CurrencySymbols;

import java.util.ArrayList;

public class FundWalletFragment extends BaseFragment {

    Spinner sp_source_account;
    CurrencyEditText et_amount;
    AltefenPref altefenPref;
    ProgressDialog progress;
    /**
     * The account on the sign-up offering, found in onCreateView among the saved customer's
     * accounts; every other account is offered as a source.
     */
    CustomerAccountInfo walletAccount = new CustomerAccountInfo();

    public FundWalletFragment() {
        // Required empty public constructor
    }

    public static FundWalletFragment newInstance() {
        return new FundWalletFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fund_wallet, container, false);

        initRestClient();
        altefenPref = new AltefenPref(getActivity());

        progress = new ProgressDialog(getActivity());
        progress.setCancelable(false);

        ArrayList<String> sourceAccounts = new ArrayList<>();
        for (CustomerAccountInfo account : altefenPref.getBasicCustomerInfo().getAccounts()) {
            if (account.getOfferingId() == altefenPref.getClientSetting().getSignUpOfferring())
                walletAccount = account;
            else
                sourceAccounts.add(account.getAccountNumber());
        }

        sp_source_account = (Spinner) view.findViewById(R.id.sp_source_account);
        sp_source_account.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, sourceAccounts));

        et_amount = (CurrencyEditText) view.findViewById(R.id.et_amount);
        et_amount.setCurrency(CurrencySymbols.NONE);

        view.findViewById(R.id.rv_submit).setOnClickListener(v -> {
            double amount = et_amount.getCleanDoubleValue();
            if (amount < 1) {
                et_amount.setError("Invalid amount");
            } else if (sp_source_account.getSelectedItem() == null) {
                showAlert(getContext(), getString(R.string.label_error), getString(R.string.nyenwezi_no_source_account));
            } else {
                hideSoftKeyboard();
                new ProcessTransactions((String) sp_source_account.getSelectedItem(), amount).execute();
            }
        });

        return view;
    }

    /**
     * Debits the source and then credits the wallet; a failed step throws, so the credit never
     * runs after a failed debit.
     */
    public class ProcessTransactions extends AsyncTask<String, Void, Boolean> {

        String sourceAccountNumber;
        double amount;
        String _errorDetails = null;

        public ProcessTransactions(String sourceAccountNumber, double amount) {
            this.sourceAccountNumber = sourceAccountNumber;
            this.amount = amount;
        }

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                AltefenService altefenService = new AltefenService(altefenPref, restClient);
                String description = getString(R.string.nyenwezi_fund_wallet);

                AltefenApiResponse response = altefenService.DebitCustomer(sourceAccountNumber, amount, 0, description);
                if (!response.isStatus()) {
                    throw new Exception(response.getErrorDetails());
                }

                response = altefenService.CreditCustomer(walletAccount.getAccountNumber(), amount, 0, description);
                if (!response.isStatus()) {
                    throw new Exception(response.getErrorDetails());
                }
            } catch (Exception ex) {
                _errorDetails = ex.getMessage();
                ex.printStackTrace();
                return false;
            }
            return true;
        }

        @Override
        protected void onPreExecute() {
            altefenPref.setIsBusy(true);
            progress.setMessage(getString(R.string.label_processing));
            progress.show();
        }

        @Override
        protected void onPostExecute(final Boolean result) {
            altefenPref.setIsBusy(false);
            if (isAdded()) {
                if (progress.isShowing()) progress.dismiss();

                if (result) {
                    new AlertDialog.Builder(getActivity())
                            .setTitle(getString(R.string.label_success) + "!")
                            .setMessage(getString(R.string.nyenwezi_wallet_funded))
                            .setPositiveButton(R.string.label_ok, (dialog, id) -> {
                                dialog.dismiss();
                                getFragmentManager().popBackStack();
                            })
                            .show();
                } else if (!IsSessionExpired(_errorDetails)) {
                    showAlert(getActivity(), getString(R.string.label_error), _errorDetails);
                }
            }
        }
    }
}
