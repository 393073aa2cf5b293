/*
 * Loan screen: loads the loan layout, sets up the drawer with the loans link, and puts a
 * CreateLoanFragment built with an empty string into the frame container.
 */
package com.altefen.activity;

import android.os.Bundle;

import com.altefen.R;
import com.altefen.fragment.CreateLoanFragment;
import com.altefen.fragment.AltefenPref;

public class LoanActivity extends IbankBaseDrawerActivity {

    private AltefenPref altefenPref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        altefenPref = new AltefenPref(this);
        setContentView(R.layout.loan_activity);
        // altefenPref is created first because the drawer setup needs it.
        super.onCreateDrawer(this,R.id.lnk_loans,altefenPref);

        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.frame, CreateLoanFragment.newInstance(""))
                .commit();
    }


}
