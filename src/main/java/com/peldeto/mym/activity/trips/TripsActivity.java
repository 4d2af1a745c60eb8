/*
 * Hosts the trips list fragment in its container and shows a toolbar with up navigation. On the
 * first create only, it adds the list fragment, in editing mode if the intent asks for it. It also
 * works as the list fragment's listener, showing or hiding the extended toolbar area for action
 * mode. Activity results are passed on to every hosted fragment. After the default back handling,
 * unseen indicators on the list fragment are cleared.
 */
package com.peldeto.mym.activity.trips;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;

import com.peldeto.mmx.loginfo.util.Logger;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseActivity;

public class TripsActivity extends BaseActivity implements TripsListFragment.TripsTabFragmentListener {

    public static String STAT_TYPE_KEY = "STAT_TYPE_KEYs";
    public static int REQUEST_CODE = 145;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_trips);
        setTitle(getResources().getString(R.string.Dashboarddrive_Mydrivings));
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        try {
            // getSupportActionBar can return null when no action bar is set. The exception is
            // logged, and the screen goes on without the up arrow.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } catch (NullPointerException ex) {
            Logger.get().e(getClass(), "onCreate", "NullPointer exception on getSupportActionBar().setDisplayHomeAsUpEnabled(true)");
        }
        // An explicit editing-mode extra adds a list fragment created with that mode. Either way, a
        // fragment is added only on the first create, and the restored
        // one is reused.
        if (savedInstanceState == null && getIntent().getExtras() != null && getIntent().getExtras().containsKey("IS_EDITING_MODE")) {
            boolean isEditing= getIntent().getBooleanExtra("IS_EDITING_MODE",false);
            getSupportFragmentManager().beginTransaction().add(R.id.container, TripsListFragment.newInstance(isEditing), TripsListFragment.class.getSimpleName()).commit();
        } else if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, new TripsListFragment(), TripsListFragment.class.getSimpleName()).commit();
        }

        pushGTMOpenScreen("driving");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each non-null fragment in the manager gets the result, so a request sent from a fragment
        // reaches it. The list can hold null entries for removed fragments.
        if (getSupportFragmentManager() != null && getSupportFragmentManager().getFragments() != null) {
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                if (fragment != null) {
                    fragment.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

    @Override
    public void onStartActionMode(ViewGroup layout) {
        // Each call replaces whatever the extended toolbar holds with the given layout and makes
        // it visible.
        ViewGroup toolbarCabExtended = (ViewGroup) findViewById(R.id.container_toolbar_cab_extended);
        toolbarCabExtended.setVisibility(View.VISIBLE);
        toolbarCabExtended.removeAllViews();
        toolbarCabExtended.addView(layout);
    }

    @Override
    public void onStopActionMode() {
        ViewGroup toolbarCabExtended = (ViewGroup) findViewById(R.id.container_toolbar_cab_extended);
        // The content is left in place. Only visibility changes, and the next start replaces the
        // content.
        toolbarCabExtended.setVisibility(View.GONE);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Clear current unseen indicators
        TripsListFragment tripsFragment = (TripsListFragment) getFragmentByTag(TripsListFragment.class.getSimpleName());
        if(tripsFragment != null){
            tripsFragment.clearCurrentUnseenIndicators();
        }
    }

    @Override
    public void onTripsVisibleToUser() {

    }
}
