/*
 * Change-password screen, opened from the profile: it puts a ChangePasswordFragment in the frame
 * container, and that fragment sets the result and finishes this activity.
 */
package com.altefen.activity;

import android.os.Bundle;

import com.altefen.R;
import com.altefen.fragment.ChangePasswordFragment;

public class ChangePasswordActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_fragment_host);

        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.frame, ChangePasswordFragment.newInstance())
                .commit();
    }
}
