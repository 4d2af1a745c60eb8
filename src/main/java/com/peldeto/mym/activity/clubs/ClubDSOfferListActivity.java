/*
 * Shows the club's offer list: launchActivity stores BENEFIT or EVENT in the intent, and onCreate
 * turns it into the event flag of ListOffersFragment.
 */
package com.peldeto.mym.activity.clubs;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.peldeto.mym.R;
import com.peldeto.mym.activity.FragmentWrapperActivity;

/**
 * Hosts the club's list of benefits or of events.
 */
public class ClubDSOfferListActivity extends FragmentWrapperActivity {

    /**
     * Values of the type extra; only EVENT is tested, so any other number yields the benefit list.
     */
    public static final int BENEFIT = 0;
    public static final int EVENT = 1;

    private static final String EXTRA_TYPE = "EXTRA_CLUB_OFFER_TYPE";

    public static void launchActivity(Context context, int type) {
        Intent intent = new Intent(context, ClubDSOfferListActivity.class);
        intent.putExtra(EXTRA_TYPE, type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.Club_Title));
        // the list brings its own toolbar, which holds its info menu
        findViewById(com.peldeto.mym.mypeugeot.R.id.toolbar).setVisibility(View.GONE);
        if (savedInstanceState == null) {
            // A missing type defaults to EVENT, so the event list is shown; BENEFIT (0) gives
            // false and EVENT (1) gives true.
            setContentFragment(ListOffersFragment.newInstance(getIntent().getIntExtra(EXTRA_TYPE, EVENT) == EVENT));
        }
    }
}
