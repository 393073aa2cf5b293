/*
 * The agent's menu, the first screen of AgentDashboardActivity. Each option replaces the main
 * frame with its screen and adds the step to the back stack: transactions (deposit, withdrawal,
 * transfers, airtime and bills), opening an account through the offering selector, a loan
 * application, an account search and the agent's own transaction history.
 */
package com.altefen.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.altefen.R;

public class AgentDashboardFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.agent_dashboard_fragment, container, false);

        view.findViewById(R.id.bt_transactions).setOnClickListener(v -> open(new AgentTransferTypeSelectorFragment()));
        view.findViewById(R.id.bt_new_account).setOnClickListener(v -> open(new OfferingSelectorFragment()));
        view.findViewById(R.id.bt_loan_application).setOnClickListener(v -> open(new AgentLoanApplicationFragment()));
        view.findViewById(R.id.bt_account_search).setOnClickListener(v -> open(new SearchViewAccountFragment()));
        view.findViewById(R.id.bt_transaction_history).setOnClickListener(v -> open(new TransactionHistoryFragment()));

        changeTitle(R.string.app_name);
        return view;
    }

    private void open(Fragment fragment) {
        getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.frame, fragment)
                .addToBackStack(null)
                .commit();
    }
}
