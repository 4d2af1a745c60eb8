/*
 * Hosts the remote LEV activation tutorial in a single-fragment layout under a toolbar. onCreate
 * sets the layout, builds the title from the service name and installs the toolbar as action bar.
 * On first creation it places the tutorial fragment, then turns the toolbar's navigation icon into
 * a close button that finishes the activity.
 */
package com.peldeto.mym.activity.carinfo.serviceconnected;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.peldeto.mym.R;
import com.peldeto.mym.activity.FragmentWrapperActivity;

public class RemoteLevActivationTutoActivity extends FragmentWrapperActivity {
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_with_fragment);
        setTitle(getString(R.string.ConnectedServices_REMOTELEV_Title, getString(R.string.LEV_ServiceName)));

        Toolbar toolbar = findViewById(com.peldeto.mym.mypeugeot.R.id.toolbar);
        setSupportActionBar(toolbar);

        // Runs only on a fresh start, because after recreation the fragment manager restores the
        // earlier fragment and adding it again would stack a second copy.
        if (savedInstanceState == null) {
           setContentFragment(RemoteLevActivationTutoFragment.newInstance());
        }
        // These action bar calls depend on the toolbar having been installed by
        // setSupportActionBar just above.
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_user_profile_close);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // The close icon ends the activity outright through this listener.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

}
