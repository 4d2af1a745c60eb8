/*
 * Hosts a remote LEV contract detail screen under a toolbar whose title is built from the service
 * name. On first creation it adds a ContractDetailFragment, made through its companion factory
 * with arguments 5 and 0L, into the fragment container. On recreation the fragment manager
 * restores the existing fragment instead. onStart does nothing beyond calling the superclass.
 */
package com.peldeto.mym.activity.carinfo.serviceconnected.services;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import com.base.view.fragments.ContractDetailFragment;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseActivity;

public class RemoteLevActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_with_fragment);
        Toolbar toolbar = findViewById(com.peldeto.mym.mypeugeot.R.id.toolbar);
        // The title is set on the toolbar before it becomes the action bar.
        toolbar.setTitle(getString(R.string.ConnectedServices_REMOTELEV_Title,getString(R.string.LEV_ServiceName)));
        setSupportActionBar(toolbar);
        // Shows the up arrow; this class adds no handler for it.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Skipped on recreation so that the restored fragment is not duplicated.
        if (savedInstanceState == null) {
            ContractDetailFragment detailFragment = ContractDetailFragment.Companion.newInstance(5,0L);
            getSupportFragmentManager().beginTransaction()
                    .add(com.peldeto.mym.mypeugeot.R.id.fragment_container, detailFragment)
                    .commit();
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
    }
}
