/*
 * Wraps the event detail fragment in a plain AppCompatActivity with a toolbar. onCreate forwards
 * all intent extras to the fragment as its arguments. The up arrow finishes the activity.
 */
package com.peldeto.mym.activity.debug;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.peldeto.mym.R;

/**
 * One SmartApps event on a phone-sized screen, opened from SmartAppsEventItemListActivity with the
 * event id in the fragment's ARG_ITEM_ID extra: hosts SmartAppsEventItemDetailFragment.
 */
public class SmartAppsEventItemDetailActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_with_fragment);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The fragment is added only on first creation. After a configuration change the fragment
        // manager restores it, and adding again would stack a second copy.
        if (savedInstanceState == null) {
            SmartAppsEventItemDetailFragment fragment = new SmartAppsEventItemDetailFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, fragment)
                    .commit();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Finishing pops this screen and returns to whatever started it.
        finish();
        return true;
    }
}
