/*
 * Shows the create-sub-account screen inside the app's navigation drawer. The drawer is set up
 * with the sub-account link as the current entry, and a new CreateSubAccountFragment is placed in
 * the frame container, unless the activity is re-created and the restored one is there.
 */
package com.altefen.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.altefen.R;
import com.altefen.fragment.CreateSubAccountFragment;
import com.altefen.fragment.AltefenPref;

public class SubAccountActivity extends IbankBaseDrawerActivity {
	private AltefenPref altefenPref;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		altefenPref = new AltefenPref(this);

		setContentView(R.layout.subaccount_activity);
		super.onCreateDrawer(this, R.id.lnk_sub_account, altefenPref);

		// A re-created activity keeps the screen the fragment manager restored.
		if (savedInstanceState != null)
			return;

		Fragment mainScreen = CreateSubAccountFragment.newInstance();
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// replace removes any fragment the frame already holds, so only this screen is shown
		// there.
		transaction.replace(R.id.frame, mainScreen);
		transaction.commit();
	}

}
