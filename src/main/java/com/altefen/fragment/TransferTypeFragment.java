/*
 * Offers three destinations for the source account chosen earlier: another of the customer's own
 * accounts, another customer of the same bank, or another bank. It reads the From_ values set by
 * TransferSourceAccountFragment. It labels the other-customer option with the first word of the
 * bank name from altefenPref. It hides the other-banks option when client settings disable outbound
 * transfers. Each option replaces this fragment in R.id.frame with the next step, passes the
 * source account's details as arguments and adds the change to the back stack.
 */
package com.altefen.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.altefen.R;
import com.altefen.fragment.Nibss.NibssTransferToOtherBanksFragment;

public class TransferTypeFragment extends BaseFragment {

    private AltefenPref altefenPref;
    ProgressBar progress;
    ProgressBar pb_icon;
    private RelativeLayout rl_to_own_account;
    private RelativeLayout rl_to_other_customer;
    private RelativeLayout rl_to_other_banks;
    private TextView tv_transfer_to_other_customer;
    private String from_accountNumber;
    private String from_AccountType;
    private Double from_AccountBalance;
    private String from_AccountName;


    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.transfer_type_fragment, container, false);

        altefenPref = new AltefenPref(getActivity());

        initRestClient();

        pb_icon = view.findViewById(R.id.img_icon);

        rl_to_own_account = view.findViewById(R.id.rl_to_own_account);
        rl_to_other_customer = view.findViewById(R.id.rl_to_other_customer);
        rl_to_other_banks = view.findViewById(R.id.rl_to_other_banks);
        tv_transfer_to_other_customer = view.findViewById(R.id.tv_transfer_to_other_customer);

        if (getArguments() != null) {
            from_accountNumber = getArguments().getString("From_AccountNumber");
            from_AccountType = getArguments().getString("From_AccountType");
            // getDouble returns 0.0 when the key is missing, and that value is boxed into
            // from_AccountBalance.
            from_AccountBalance = getArguments().getDouble("From_AccountBalance");
            from_AccountName = getArguments().getString("From_AccountName");
        }

        String bankName = altefenPref.getBankName();
        String firstWord;
        // Splitting on runs of whitespace turns, for example, "First City Bank" into three words,
        // so the label reads "To First Customer".
        String[] words = bankName.split("\\s+");
        firstWord = words[0];
        if (firstWord !=null && firstWord != "") {
            // A first word longer than 15 characters is cut to its first 15 plus ". ". For
            // example, a 20-letter word shows 15 letters followed by a period and a space.
            if (firstWord.length() > 15) {
                firstWord = firstWord.substring(0, 15) + ". ";
            }
        } else {
            firstWord = bankName.substring(0, Math.min(15, bankName.length())) + ". ";
        }

        tv_transfer_to_other_customer.setText(String.format("To %s Customer", firstWord));

        rl_to_own_account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle args = new Bundle();
                args.putString("From_AccountNumber", from_accountNumber);
                args.putString("From_AccountType", from_AccountType);
                // Unboxing from_AccountBalance here needs the arguments to have been present,
                // since the field is assigned only inside the getArguments branch.
                args.putDouble("From_AccountBalance", from_AccountBalance);
                args.putString("from_AccountName", from_AccountName);
                TransferOwnDestinationAccountFragment transferOwnAccountFragment = new TransferOwnDestinationAccountFragment();
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.frame, transferOwnAccountFragment);
                // Arguments are set before commit, so the destination fragment has them when its
                // view is created.
                transferOwnAccountFragment.setArguments(args);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        });

        // INVISIBLE hides the option but keeps its space in the layout, so the other rows do not
        // shift.
        if(altefenPref.getClientSetting().getDisableOutBoundTransfer()){
            rl_to_other_banks.setVisibility(View.INVISIBLE);
        }
        rl_to_other_banks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle args = new Bundle();
                args.putString("AccountNumber", from_accountNumber);
                args.putString("AccountName", from_AccountName);
                args.putDouble("AccountBalance", from_AccountBalance);

                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                // The setting is read at click time to choose between the NIBSS-based fragment and
                // TransferOtherBanksFragment. Both receive the same AccountNumber, AccountName and
                // AccountBalance keys.
                if(altefenPref.getClientSetting().getUseNIBSSClient()) {
                    NibssTransferToOtherBanksFragment nibssTransferOtherBanksFragment = new NibssTransferToOtherBanksFragment();
                    nibssTransferOtherBanksFragment.setArguments(args);
                    fragmentTransaction.replace(R.id.frame, nibssTransferOtherBanksFragment);
                } else {
                    TransferOtherBanksFragment transferOtherBanksFragment = new TransferOtherBanksFragment();
                    transferOtherBanksFragment.setArguments(args);
                    fragmentTransaction.replace(R.id.frame, transferOtherBanksFragment);
                }
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        });

        rl_to_other_customer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the account number and name are passed here, unlike the other-banks option,
                // which also sends the balance.
                Bundle args = new Bundle();
                args.putString("AccountNumber", from_accountNumber);
                args.putString("AccountName", from_AccountName);

                TransferOtherCustomerFragment transferOtherCustomerFragment = new TransferOtherCustomerFragment();
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                transferOtherCustomerFragment.setArguments(args);
                fragmentTransaction.replace(R.id.frame, transferOtherCustomerFragment);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        });

        return view;
    }






}
