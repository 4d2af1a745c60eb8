package com.peldeto.mym.activity.settings;

import android.os.Bundle;

import com.peldeto.mym.activity.FragmentWrapperActivity;

/**
 * Opened by the splash screen when the app or the OS is obsolete (extra OBSOLETE_TYPE, which
 * UpdateMandatoryFragment reads from this activity's intent): hosts UpdateMandatoryFragment.
 */
public class UpdateMandatoryActivity extends FragmentWrapperActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // the update is mandatory: no way back to the app from here
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        if (savedInstanceState == null) {
            setContentFragment(new UpdateMandatoryFragment());
        }
    }
}
