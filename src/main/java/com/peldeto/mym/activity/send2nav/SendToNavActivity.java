package com.peldeto.mym.activity.send2nav;

import android.os.Bundle;

import com.peldeto.mym.activity.FragmentWrapperActivity;

/**
 * Send to nav, opened from the home card and banner, the deep links and the find-my-car screen
 * (which passes the place as ADDRESS_OF_PLACE, LAT_OF_PLACE and LONG_OF_PLACE extras, read by the
 * fragment from this activity's intent): hosts SendToNavFragment.
 */
public class SendToNavActivity extends FragmentWrapperActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            setContentFragment(new SendToNavFragment());
        }
    }
}
