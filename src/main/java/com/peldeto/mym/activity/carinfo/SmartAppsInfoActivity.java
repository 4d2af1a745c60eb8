package com.peldeto.mym.activity.carinfo;

import android.os.Bundle;

import com.peldeto.mym.activity.FragmentWrapperActivity;

/**
 * Hosts the SmartApps information in the app's fragment wrapper.
 */
public class SmartAppsInfoActivity extends FragmentWrapperActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            setContentFragment(new SmartAppsInfoFragment());
        }
    }
}
