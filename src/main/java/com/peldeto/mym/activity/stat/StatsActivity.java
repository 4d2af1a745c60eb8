package com.peldeto.mym.activity.stat;

import android.os.Bundle;

import com.peldeto.mym.activity.FragmentWrapperActivity;

/**
 * Driving statistics, opened for a result from the trips tab and the dashboard data card: hosts
 * StatFragment, which sets RESULT_OK once the period or category filters change.
 */
public class StatsActivity extends FragmentWrapperActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            setContentFragment(StatFragment.newInstance());
        }
    }
}
