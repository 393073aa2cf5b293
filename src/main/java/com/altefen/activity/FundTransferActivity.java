/*
 * Opens the funds transfer screen: it sets up the drawer with the transfer entry checked, then
 * places a TransferSourceAccountFragment in the frame with a "transfer" flag set to true.
 */
package com.altefen.activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.altefen.R;
import com.altefen.fragment.AltefenPref;
import com.altefen.fragment.TransferSourceAccountFragment;

public class FundTransferActivity extends IbankBaseDrawerActivity {

    private AltefenPref altefenPref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        altefenPref = new AltefenPref(this);

        setContentView(R.layout.fund_transfer_activity);

        super.onCreateDrawer(this, R.id.lnk_transfers_funds, altefenPref);

        Bundle bundle = new Bundle();

        bundle.putBoolean("transfer", true);

        TransferSourceAccountFragment transferSourceAccountFragment = new TransferSourceAccountFragment();

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        transaction.replace(R.id.frame, transferSourceAccountFragment);

        // Arguments are attached before commit, so the fragment already has them when the
        // transaction runs and the fragment is created.
        transferSourceAccountFragment.setArguments(bundle);

        transaction.commit();
    }


}
