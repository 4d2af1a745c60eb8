package com.peldeto.mym.activity.carinfo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.peldeto.mym.activity.FragmentWrapperActivity;

/**
 * Hosts the connected services of the selected car.
 */
public class ConnectedServicesInfoActivity extends FragmentWrapperActivity {

    /** Whether the car has SmartApps V1 car info; handed on to the hosted fragment's arguments. */
    public static final String EXTRA_HAS_SMARTAPPS = "EXTRA_HAS_SMARTAPPS";

    public static void launchActivity(Activity activity, boolean hasSmartApps) {
        Intent intent = new Intent(activity, ConnectedServicesInfoActivity.class);
        intent.putExtra(EXTRA_HAS_SMARTAPPS, hasSmartApps);
        activity.startActivityForResult(intent, UpdateNavCoActivity.REQUEST_CODE_CONNNECTED_SERVICES);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            setContentFragment(new ConnectedServicesV2Fragment());
        }
    }
}
