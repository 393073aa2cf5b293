/*
 * Shows the beneficiary screen inside the app's navigation drawer. The drawer is set up with the
 * beneficiary link as the current entry, and a BeneficiaryFragment is placed in the frame
 * container, where beneficiaries are added, updated and picked from the saved list.
 */
package com.altefen.activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.altefen.R;
import com.altefen.fragment.AltefenPref;
import com.altefen.fragment.BeneficiaryFragment;

public class BeneficiaryActivity extends IbankBaseDrawerActivity {

    private AltefenPref altefenPref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        altefenPref = new AltefenPref(this);

        setContentView(R.layout.ibank_drawer_activity);

        super.onCreateDrawer(this, R.id.mybeneficairy, altefenPref);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.frame, new BeneficiaryFragment());
        transaction.commit();
    }
}
