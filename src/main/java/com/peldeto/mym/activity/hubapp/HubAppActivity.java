package com.peldeto.mym.activity.hubapp;

import android.os.Bundle;

import com.peldeto.mym.activity.FragmentWrapperActivity;

/**
 * Hosts the list of the brand's apps in the app's fragment wrapper.
 */
public class HubAppActivity extends FragmentWrapperActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            setContentFragment(HubAppFragment.newInstance(false));
        }
    }
}
