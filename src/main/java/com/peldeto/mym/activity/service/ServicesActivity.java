/*
 * Hosts the services menu. It sets the title and a toolbar with up navigation, and on first
 * creation adds a ServicesMenuFragment built from an optional stats string extra. It also pushes
 * an open-screen tag on every onCreate and keeps a static reference to the live instance.
 */
package com.peldeto.mym.activity.service;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseActivity;

public class ServicesActivity extends BaseActivity  {

    /**
     * Intent extra key for the valet stats text. A missing extra becomes an empty string, which
     * the menu treats as no stats.
     */
    public static String CURRENT_STATS_KEY = "stats";
    /**
     * Points at the latest created instance; onDestroy clears it.
     */
    public static BaseActivity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_container);
        setTitle(getString(R.string.Services_Title));
        activity = this;
        setSupportActionBar((Toolbar)findViewById(com.peldeto.mym.mypeugeot.R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Runs only on first creation; after recreation the fragment manager restores the existing
        // menu, and adding another would stack a duplicate.
        if (savedInstanceState == null) {
            String stats = "";
            if (this.getIntent().hasExtra(CURRENT_STATS_KEY)){
                stats = this.getIntent().getStringExtra(CURRENT_STATS_KEY);
            }

            getSupportFragmentManager()
                    .beginTransaction()
                    .add(com.peldeto.mym.mypeugeot.R.id.fragment_container, ServicesMenuFragment.newInstance(stats)).commit();
        }

        taggingRepository.pushOpenScreenEvent("DS_SERVICES", "");

    }

    @Override
    protected void onDestroy() {
        // Cleared only while it still points at this instance, so a newer instance created before
        // this one is destroyed keeps its reference.
        if (activity == this) {
            activity = null;
        }
        super.onDestroy();
    }


}
