/*
 * Shows the purchase list by placing NyenweziPurchasesFragment in the frame container of the
 * shared drawer shell. The layout is set first because onCreateDrawer looks up the toolbar and
 * drawer views in it.
 */
package com.altefen.activity.ui.nyenwezi;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.altefen.R;
import com.altefen.fragment.Nyenwezi.NyenweziPurchasesFragment;
import com.altefen.fragment.AltefenPref;

public class MyPurchaseListActivity extends BaseNyenweziDrawerActivity {
    private AltefenPref altefenPref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        altefenPref = new AltefenPref(this);
        setContentView(R.layout.activity_my_purchase_list);

        super.onCreateDrawer(this, R.id.view_purchases, altefenPref);

        // The fragment is added with replace and no back stack entry, so a back press opens or
        // closes the drawer instead of removing the list.
        NyenweziPurchasesFragment nyenweziPurchasesFragment = NyenweziPurchasesFragment.newInstance();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.frame, nyenweziPurchasesFragment);
        ft.commit();
    }
}
