/*
 * Shows the investment accounts screen: the drawer is set up with the investment entry checked and
 * an InvestmentAccountFragment fills the frame.
 */
package com.altefen.activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.altefen.R;
import com.altefen.fragment.InvestmentAccountFragment;
import com.altefen.fragment.AltefenPref;

public class InvestmentAccountActivity extends IbankBaseDrawerActivity {

    private AltefenPref altefenPref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        altefenPref = new AltefenPref(this);

        setContentView(R.layout.investment_account_activity);

        super.onCreateDrawer(this, R.id.lnk_investment_account, altefenPref);

        // The fragment is replaced in rather than added, so it takes the place of whatever the
        // layout's frame holds.
        InvestmentAccountFragment investmentAccountFragment = InvestmentAccountFragment.newInstance();

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        transaction.replace(R.id.frame, investmentAccountFragment);

        transaction.commit();

    }



}
