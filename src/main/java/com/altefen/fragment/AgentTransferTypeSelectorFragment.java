/*
 * Shows the menu of agent transaction types and opens the matching fragment when one is tapped.
 * Each option replaces the main frame and is added to the back stack. The options are shown or
 * hidden by combining the login type from AltefenPref with the disable flags in the client
 * settings. The airtime and bill entry does not navigate; it only swaps one panel of options for
 * another within this view. It also builds a short bank name from the stored bank name for the
 * transfer-to-other-customers label.
 */
package com.altefen.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.altefen.R;
import com.altefen.tools.Utils;

public class AgentTransferTypeSelectorFragment  extends BaseFragment {

    ProgressBar pb_icon;
    ProgressBar progress;
    RelativeLayout rl_agency_bank2;
    RelativeLayout rl_agency_bank3;
    TextView tv_transfer_to_other_customer;
    private AltefenPref altefenPref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View theView = inflater.inflate(R.layout.agent_transfer_type_selector_fragment,
                container, false);
        initRestClient();
        altefenPref = new AltefenPref(getActivity());

        rl_agency_bank2 = theView.findViewById(R.id.rl_agency_bank2);
        rl_agency_bank3 = theView.findViewById(R.id.rl_agency_bank3);
        tv_transfer_to_other_customer = theView.findViewById(R.id.tv_transfer_to_other_customer);

        // Runs before the label text is built; it only wires listeners and visibility, so the
        // order between the two does not matter.
        setUpTransactionOptions(theView);

        pb_icon = theView.findViewById(R.id.img_icon);
        getAuthorization(Utils.getTimeStamp(), altefenPref);

        String bankName = altefenPref.getBankName();
        // The short name defaults to the first whitespace-separated word of the stored bank name.
        String bankNameShort = bankName.split("\\s+")[0];
        // Bank names starting with this particular prefix get a fixed short form instead of their
        // first word.
        if(bankName.startsWith("Abia State University")){
            bankNameShort = "ABSU";
        }
        else{
            if (bankNameShort == null || bankNameShort == ""){
                bankNameShort = bankName.substring(0, 15) + ". ";
            }
            else{
                // A first word longer than 15 characters is cut and marked, for example
                // "Supercalifragilistic Bank" becomes "Supercalifragil. ".
                if (bankNameShort.length() > 15){
                    bankNameShort = bankNameShort.substring(0, 15) + ". ";
                }
            }
        }

        // The short name fills the format placeholder in the label_transfer_other_customers string
        // resource.
        tv_transfer_to_other_customer.setText(String.format(getString(R.string.label_transfer_other_customers), bankNameShort));

        return theView;
    }

    /**
     * Wires up the transaction type options and hides those disabled by the client settings.
     */

    private void setUpTransactionOptions(final View theView) {
        RelativeLayout rl_deposit = (RelativeLayout) theView.findViewById(R.id.rl_deposit);
        rl_deposit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("", "");

                AgentDepositFragment fragment = new AgentDepositFragment();
                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.frame, fragment);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        });

        RelativeLayout rl_withdrawal = (RelativeLayout) theView.findViewById(R.id.rl_withdrawal);
        rl_withdrawal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("", "");

                AgentWithdrawalFragment fragment = new AgentWithdrawalFragment();
                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.frame, fragment);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();

            }
        });
        // Withdrawal is hidden only for agent logins, and only when the agent-withdrawal flag is
        // set.
        if (altefenPref.isLoginAgent() && altefenPref.getClientSetting().getDisableAgentWithdrawal()) {
            rl_withdrawal.setVisibility(View.GONE);
        }

        RelativeLayout rl_to_other_banks = (RelativeLayout) theView.findViewById(R.id.rl_to_other_banks);
        rl_to_other_banks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Log.i("", "");

                // Unlike the other-customers option below, this opens the same fragment with no
                // arguments.
                AgeTransOtherNameValidateFragment fragment = new AgeTransOtherNameValidateFragment();
                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.frame, fragment);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();

            }
        });

        // Two independent checks: the option is hidden if outbound transfers are disabled for
        // everyone, or if the user is an agent and outbound transfers are disabled for agents.
        if (altefenPref.getClientSetting().getDisableOutBoundTransfer()) {
            rl_to_other_banks.setVisibility(View.GONE);
        }
        if (altefenPref.isLoginAgent() && altefenPref.getClientSetting().getDisableAgentOutBoundTransfer()) {
            rl_to_other_banks.setVisibility(View.GONE);
        }

        RelativeLayout rl_to_other_customers = (RelativeLayout) theView.findViewById(R.id.rl_to_other_customers);
        rl_to_other_customers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Bundle args = new Bundle();
                // Passes forOtherBank=false so that the shared name-validation fragment is opened
                // for the other-customers case.
                args.putBoolean("forOtherBank", false);

                AgeTransOtherNameValidateFragment fragment = new AgeTransOtherNameValidateFragment();
                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                fragment.setArguments(args);
                fragmentTransaction.replace(R.id.frame, fragment);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        });

        // Reuses the agent outbound-transfer flag, so one setting hides both transfer options for
        // agents.
        if (altefenPref.isLoginAgent() && altefenPref.getClientSetting().getDisableAgentOutBoundTransfer()) {
            rl_to_other_customers.setVisibility(View.GONE);
        }

        RelativeLayout rl_airtime_bill_payment = (RelativeLayout) theView.findViewById(R.id.rl_airtime_bill_payment);
        rl_airtime_bill_payment.setOnClickListener(v -> {
                // Swaps the top-level option panel for the airtime and bill panel instead of
                // opening a new fragment, so going back does not pop this step.
                rl_agency_bank2.setVisibility(View.GONE);
                rl_agency_bank3.setVisibility(View.VISIBLE);
            });

        // Hidden for every agent login, and for other logins only when both airtime and bill
        // payment are disabled, since the panel it opens would then be empty.
        if (altefenPref.isLoginAgent()
                || (altefenPref.getClientSetting().getDisableAirtime() && altefenPref.getClientSetting().getDisablePaybill())) {
            rl_airtime_bill_payment.setVisibility(View.GONE);
        }

        RelativeLayout rl_bill_payment = (RelativeLayout) theView.findViewById(R.id.rl_bill_payment);
        rl_bill_payment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                PayBillsFragment fragment = new PayBillsFragment();
                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.frame, fragment);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();

            }
        });

        // Bill payment inside the second panel is hidden for agents or when bill payment is
        // disabled, independently of airtime.
        if (altefenPref.isLoginAgent() || altefenPref.getClientSetting().getDisablePaybill()) {
            rl_bill_payment.setVisibility(View.GONE);
        }

        RelativeLayout rl_airtime = (RelativeLayout) theView.findViewById(R.id.rl_airtime);
        rl_airtime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AirTimeFragment fragment = new AirTimeFragment();
                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.frame, fragment);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();

            }
        });

        // Airtime follows the same rule as bill payment, using its own disable flag.
        if (altefenPref.isLoginAgent() || altefenPref.getClientSetting().getDisableAirtime()) {
            rl_airtime.setVisibility(View.GONE);
        }

    }

    @Override
    public void hideSoftKeyboard(){
        // Acts only when some view in the activity has focus, because hiding the keyboard needs
        // that view's window token.
        if (getActivity().getCurrentFocus() != null)
        {
            InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
        }
    }
}
