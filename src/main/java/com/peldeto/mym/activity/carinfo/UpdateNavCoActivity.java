/*
 * Navigation-services screen: it sets the title and a toolbar with an up arrow, adds
 * UpdateNavCoFragment to the container, and logs an open-screen event on each creation. Callers
 * start it for a result with REQUEST_CODE_CONNNECTED_SERVICES so they can match its return in
 * onActivityResult.
 */
package com.peldeto.mym.activity.carinfo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseActivity;

public class UpdateNavCoActivity extends BaseActivity {

    /**
     * Request code passed to startActivityForResult and compared by callers in onActivityResult.
     */
    public static final int REQUEST_CODE_CONNNECTED_SERVICES = 18;

    public static void launchActivity(Activity activity) {
        Intent intent = new Intent(activity, UpdateNavCoActivity.class);
        activity.startActivityForResult(intent, REQUEST_CODE_CONNNECTED_SERVICES);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connected_services);
        setTitle(getString(R.string.Vehicle_Services_Navigation_Card));
        setSupportActionBar((Toolbar) findViewById(com.peldeto.mym.mypeugeot.R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The fragment is added only on first creation; after recreation the fragment manager
        // restores it, so no second copy is added.
        if (savedInstanceState == null) {
            UpdateNavCoFragment newFragment = new UpdateNavCoFragment();
            getSupportFragmentManager().beginTransaction()
                    .add(com.peldeto.mym.mypeugeot.R.id.fragment_container, newFragment)
                    .commit();
        }
        // Runs on every onCreate, recreation included.
        taggingRepository.pushOpenScreenEvent("NAVIGATION_SERVICES", "");
    }

}
