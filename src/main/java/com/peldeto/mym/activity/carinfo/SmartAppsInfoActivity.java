package com.peldeto.mym.activity.carinfo;

import android.os.Bundle;

import com.peldeto.mym.activity.FragmentWrapperActivity;

/**
 * Hosts the SmartApps information in the app's fragment wrapper; its tutorial button opens the
 * SmartApps tutorial, and Back returns to the information.
 */
public class SmartAppsInfoActivity extends FragmentWrapperActivity implements SmartAppsInfoFragment.SmartAppsInfoFragmentListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            setContentFragment(new SmartAppsInfoFragment());
        }
    }

    @Override
    public void onButtonTutoClicked() {
        addFragment(new SmartAppsTutoFragment());
    }
}
