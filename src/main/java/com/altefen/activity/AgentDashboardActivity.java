/*
 * Home of agent banking, opened after an agent's login. It sets its toolbar as the action bar,
 * points the bitmap cache at the app's external cache directory, which the mandate image of
 * account opening needs, and shows the agent's menu, AgentDashboardFragment, in the frame that
 * every agent screen replaces.
 */
package com.altefen.activity;

import android.os.Bundle;

import com.altefen.R;
import com.altefen.fragment.AgentDashboardFragment;
import com.altefen.services.BitmapCacheService;

public class AgentDashboardActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.agent_dashboard_activity);
        setSupportActionBar(findViewById(R.id.toolbar));

        BitmapCacheService.Init(getExternalCacheDir().getPath());

        // A recreated activity gets its fragments back from the fragment manager.
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.frame, new AgentDashboardFragment())
                    .commit();
        }
    }
}
