/*
 * Shows the contact screen inside the shared drawer shell and opens the site in a browser when its
 * link view is tapped. The layout is set before onCreateDrawer, which looks up the toolbar and
 * drawer in it, and setTitle comes last because it needs the action bar that setup installs.
 */
package com.altefen.activity.ui.nyenwezi;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import com.altefen.R;
import com.altefen.fragment.AltefenPref;

public class ContactNyenweziActivity extends BaseNyenweziDrawerActivity  {
    AltefenPref altefenPref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        altefenPref = new AltefenPref(this);
        setContentView(R.layout.activity_contact_nyenwezi);
        // Passing R.id.lnk_contact_us marks this entry as checked in the drawer.
        super.onCreateDrawer(this, R.id.lnk_contact_us, altefenPref);

        ((TextView)findViewById(R.id.lnk_site)).setOnClickListener(view -> {
            Uri uri = Uri.parse("http://www.estate.example");
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        });

        setTitle(getString(R.string.label_contact_us));
    }
}
