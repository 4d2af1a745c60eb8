package com.peldeto.mym.activity.carinfo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.peldeto.mym.R;
import com.peldeto.mym.activity.FragmentWrapperActivity;

/**
 * Hosts the navigation services (NavCo) of the selected car.
 */
public class NavCoServiceActivity extends FragmentWrapperActivity {

    /** Whether the car has SmartApps V1 car info; handed on to the hosted fragment's arguments. */
    public static final String EXTRA_EXIST_SSO = "EXTRA_EXIST_SSO";

    public static void launchActivity(Activity activity, boolean existSSO) {
        Intent intent = new Intent(activity, NavCoServiceActivity.class);
        intent.putExtra(EXTRA_EXIST_SSO, existSSO);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.Vehicle_Services_Navigation_Card));
        if (savedInstanceState == null) {
            setContentFragment(new NavCoServiceFragment());
        }
    }
}
