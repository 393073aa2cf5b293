/*
 * Shows the rental policy screen: it inflates the policy layout, sets up the navigation drawer
 * with the rental-policy link as the current entry, and sets the screen title from a string
 * resource.
 */
package com.altefen.activity.ui.nyenwezi;

import android.os.Bundle;

import com.altefen.R;
import com.altefen.fragment.AltefenPref;

public class NyenweziPolicyActivity extends BaseNyenweziDrawerActivity {
    AltefenPref altefenPref;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        altefenPref = new AltefenPref(this);

        setContentView(R.layout.activity_nyenwezi_policy);
        super.onCreateDrawer(this, R.id.lnk_rental_policy, altefenPref);
        this.setTitle(getString(R.string.label_rental_policy));
    }
}
