/*
 * Profile screen, opened from the internet-banking drawer on top of the current screen: it puts a
 * MyProfileFragment in the frame container. Back, or the fragment's close image, returns to the
 * screen underneath.
 */
package com.altefen.activity;

import android.os.Bundle;

import com.altefen.R;
import com.altefen.fragment.MyProfileFragment;

public class CustomerProfileActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_fragment_host);

        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.frame, new MyProfileFragment())
                .commit();
    }
}
