/*
 * Lists the customer's accounts as transfer sources and, when one is tapped, opens
 * TransferTypeFragment for it. onCreateView prepares altefenPref and restClient, then starts
 * GetMyAccounts. That task fetches the accounts into lstAccountBean on a worker thread. Back on
 * the main thread, it binds them to the list through MyAccountAdapter. The tapped row's
 * MyAccountBean supplies the From_ values that the next fragment reads.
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

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.altefen.R;
import com.altefen.activity.FundTransferActivity;
import com.altefen.adapter.MyAccountAdapter;
import com.altefen.bean.MyAccountBean;
import com.altefen.services.AltefenService;
import com.altefen.tools.Utils;

import java.util.ArrayList;

public class TransferSourceAccountFragment extends BaseFragment {
    ListView list;
    private AltefenPref altefenPref;
    private ArrayList<MyAccountBean> lstAccountBean = null;
    ProgressBar progress;
    ProgressBar pb_icon;
    private boolean transfers = false;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.transfer_source_account_fragment, container, false);

        altefenPref = new AltefenPref(getActivity());

        initRestClient();

        pb_icon = view.findViewById(R.id.img_icon);
        progress = view.findViewById(R.id.progress);

        if (getArguments() != null) {
            transfers = getArguments().getBoolean("transfer");
        }

        // The task starts before list is looked up. This works because onPostExecute runs on the
        // main thread only after onCreateView has returned and list is set. The next line's cast
        // requires the host activity to be a FundTransferActivity.
        myAccountTransfer();
        ((FundTransferActivity) getActivity()).getSupportActionBar().setTitle(R.string.label_transfers_funds);

        list = view.findViewById(R.id.list);

        list.setOnItemClickListener((AdapterView<?> parent, final View item, final int position, final long id) -> {
            // The row view's tag must be a MyAccountBean, or this cast throws.
            MyAccountBean bean = (MyAccountBean) item.getTag();
            bean.getObjectID();
            Bundle args = new Bundle();
            // These From_ keys are the ones TransferTypeFragment reads in its onCreateView.
            args.putString("From_AccountNumber", bean.getAccountNumber());
            args.putString("From_AccountType", bean.getAccountType());
            args.putString("From_AccountName", bean.getCustomerName());
            args.putDouble("From_AccountBalance", bean.getAccountBalance());
            TransferTypeFragment transferTypeFragment = new TransferTypeFragment();
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.frame, transferTypeFragment);
            transferTypeFragment.setArguments(args);
            // Back returns to this account list instead of leaving the activity.
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        });

        return view;
    }

    private void myAccountTransfer() {
        // Without a connection no request is made, and the list stays empty with no message.
        if (Utils.haveInternet(getActivity())) {
            new GetMyAccounts().execute();
        }

    }

    private class GetMyAccounts extends AsyncTask<String, Void, Boolean> {
        String errorMessage;

        @Override
        protected void onPreExecute() {
            pb_icon.setVisibility(View.VISIBLE);
        }

        @Override
        protected Boolean doInBackground(String... params) {
            Boolean isSuccessful = false;
            try {
                AltefenService service = new AltefenService(altefenPref, restClient);
                // lstAccountBean is written on the worker thread and read only in onPostExecute,
                // after doInBackground has finished.
                lstAccountBean = service.GetMyAccounts(true);
                isSuccessful = true;
            } catch (Exception ex) {
                ex.printStackTrace();
                errorMessage = ex.getMessage();
            }
            return isSuccessful;
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            pb_icon.setVisibility(View.GONE);
            if (!isAdded()) {
                return;
            }
            if (success) {
                MyAccountAdapter myAccountAdapter = new MyAccountAdapter(getActivity(), lstAccountBean);
                list.setAdapter(myAccountAdapter);
            } else {
                // An alert is shown only when IsSessionExpired returns false for the error text.
                if(!IsSessionExpired(errorMessage)){
                    showAlert(getContext(), getString(R.string.label_error), errorMessage);
                }
            }

        }
    }


}
