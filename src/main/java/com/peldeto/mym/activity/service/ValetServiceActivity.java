/*
 * Opens the valet order screen. onCreate sets the screen title and, on first creation only, puts a
 * new ValetCommandFragment into the wrapper. After recreation the restored fragment is kept.
 */
package com.peldeto.mym.activity.service;

import android.os.Bundle;

import com.peldeto.mym.R;
import com.peldeto.mym.activity.FragmentWrapperActivity;

/**
 * Valet parking order, opened from the services menu: hosts ValetCommandFragment.
 */
public class ValetServiceActivity extends FragmentWrapperActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.Services_ParkingValet_Title);
        if (savedInstanceState == null) {
            setContentFragment(new ValetCommandFragment());
        }
    }
}
