/*
 * Hosts the login screen: LoginFragment goes into the frame container and reads the "branches"
 * extra of this activity's intent. As its EventListener, this activity opens the store listing or
 * closes the app when the outdated-version dialog asks for it.
 */
package com.altefen.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.altefen.Interface.EventListener;
import com.altefen.R;
import com.altefen.fragment.LoginFragment;

public class LoginActivity extends BaseActivity implements EventListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // A re-created activity gets its fragment back from the fragment manager.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.frame, new LoginFragment())
                    .commit();
        }
    }

    @Override
    public void openStore() {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
    }

    @Override
    public void closeApplication() {
        closeApp();
    }
}
