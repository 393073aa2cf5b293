/*
 * Account-details screen: copies the "objectID" and "accountType" extras of its launchers into the
 * fields that DetailAccountFragment reads, then shows that fragment, which lists the account's
 * history for a picked date range and closes this activity from its own close image.
 */
package com.altefen.activity;

import android.os.Bundle;

import com.altefen.fragment.DetailAccountFragment;

public class DetailAccountActivity extends BaseActivity {

    public String objectID;
    public String accountType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set before the fragment is added, since its onCreateView reads them.
        objectID = getIntent().getStringExtra("objectID");
        accountType = getIntent().getStringExtra("accountType");

        getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, new DetailAccountFragment())
                .commit();
    }
}
