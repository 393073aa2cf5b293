/*
 * Lists the customer's own accounts as destinations for a transfer whose source is passed in the
 * fragment arguments. onCreateView reads the source, starts a background fetch of the accounts and
 * wires the list. When the fetch finishes, the list gets an adapter over the returned beans.
 * Tapping a row takes the bean from the row view's tag, rejects it if it matches the source number
 * ignoring case, and otherwise replaces the frame with TransferOwnFinalFragment carrying both
 * sides, on the back stack.
 */
package com.altefen.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.altefen.R;
import com.altefen.adapter.MyAccountAdapter;
import com.altefen.bean.MyAccountBean;
import com.altefen.services.AltefenService;
import com.altefen.tools.Utils;

import java.util.ArrayList;

public class TransferOwnDestinationAccountFragment extends BaseFragment {

    ListView list;
    private AltefenPref altefenPref;
    private String from_AccountType;
    private String from_accountNumber;
    /**
     * Bundle.getDouble returns 0.0 when the key is absent, so a missing balance reads as zero.
     */
    private Double from_AccountBalance;
    private String from_AccountName;

    private ArrayList<MyAccountBean> lstAccountBean;
    ProgressBar progress;
    ProgressBar pb_icon;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.transfer_own_account_fragment, container, false);
        altefenPref = new AltefenPref(getActivity());
        pb_icon = view.findViewById(R.id.img_icon);
        initRestClient();

        if (getArguments() != null) {
            from_accountNumber = getArguments().getString("From_AccountNumber");
            from_AccountType = getArguments().getString("From_AccountType");
            from_AccountBalance = getArguments().getDouble("From_AccountBalance");
            from_AccountName = getArguments().getString("from_AccountName");
        }

        // The fetch starts before list is assigned, but onPostExecute runs later on the UI thread,
        // after onCreateView has set list.
        myAccountTransfer();

        list = view.findViewById(R.id.list);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Relies on each row view carrying its MyAccountBean as its tag.
                MyAccountBean selectedBean = (MyAccountBean) view.getTag();

                if (selectedBean.getAccountNumber().equalsIgnoreCase(from_accountNumber)) {
                    showAlert(getActivity(), "Not Allowed", "Destination and source account are the same. Please check it and try again.");
                    return;
                }

                getActivity().getSupportFragmentManager().
                        beginTransaction().replace(R.id.frame, TransferOwnFinalFragment
                        .newInstance(from_AccountName, from_AccountBalance, from_accountNumber,
                                selectedBean.getAccountBalance(),
                                selectedBean.getAccountName(),
                                selectedBean.getAccountNumber()))
                        .addToBackStack(null).commit();

            }

        });
        return view;
    }


    /**
     * Retrieve Customer Accounts
     */
    private void myAccountTransfer() {
        // Offline, nothing is fetched, the spinner is never shown and the list stays empty with no
        // message.
        if (Utils.haveInternet(getActivity())) {
            new MyAccountTransfer().execute();

        }
    }

    private class MyAccountTransfer extends AsyncTask<String, Void, Boolean> {

        String errorMessage;

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                AltefenService altefenService = new AltefenService(altefenPref, restClient);
                // The result is written to the fragment field so onPostExecute can build the
                // adapter from it.
                lstAccountBean = altefenService.GetMyAccounts(true);

            } catch (Exception ex) {
                ex.printStackTrace();
                errorMessage = ex.getMessage();
                return false;
            }
            return true;
        }

        @Override
        protected void onPreExecute() {
            pb_icon.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(Boolean accountTransferResult) {
            // Results arriving after the fragment is detached are ignored, including hiding the
            // spinner.
            if (isAdded()) {
                pb_icon.setVisibility(View.GONE);
                if (accountTransferResult) {
                    MyAccountAdapter adapter = new MyAccountAdapter(getActivity(), lstAccountBean);
                    list.setAdapter(adapter);
                } else {
                    if (!IsSessionExpired(errorMessage)) {
                        showAlert(getContext(), getString(R.string.label_error), errorMessage);
                    }
                }
            }
        }
    }

}
