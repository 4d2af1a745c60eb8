package com.peldeto.mym.activity.service;

import android.os.Bundle;

import com.peldeto.mym.R;
import com.peldeto.mym.activity.FragmentWrapperActivity;

/**
 * Delivery request of a car in valet care, opened for a result from the valet card: hosts
 * RestitutionFragment.
 */
public class RestitutionServiceActivity extends FragmentWrapperActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.Services_ParkingValet_DeliveryRequest_Button);
        if (savedInstanceState == null) {
            setContentFragment(new RestitutionFragment());
        }
    }
}
