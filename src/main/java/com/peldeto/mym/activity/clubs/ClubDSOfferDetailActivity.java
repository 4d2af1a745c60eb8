/*
 * Opens the detail of a club offer: launchActivity packs the offer, its event flag and the filter
 * group into the intent, and onCreate hands all three to OfferDetailFragment.
 */
package com.peldeto.mym.activity.clubs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.peldeto.bouser.mym.bo.ClubFilterGroupBO;
import com.peldeto.bouser.mym.bo.ClubOfferBO;
import com.peldeto.mym.activity.FragmentWrapperActivity;

/**
 * Hosts the details of one club benefit or event.
 */
public class ClubDSOfferDetailActivity extends FragmentWrapperActivity {

    /**
     * The keys are private, so launchActivity is the way callers fill them.
     */
    private static final String EXTRA_OFFER = "EXTRA_CLUB_OFFER";
    private static final String EXTRA_IS_EVENT = "EXTRA_CLUB_IS_EVENT";
    private static final String EXTRA_FILTERS = "EXTRA_CLUB_FILTERS";

    public static void launchActivity(Activity activity, ClubOfferBO clubOfferBO, boolean isEvent, ClubFilterGroupBO filters) {
        Intent intent = new Intent(activity, ClubDSOfferDetailActivity.class);
        intent.putExtra(EXTRA_OFFER, clubOfferBO);
        intent.putExtra(EXTRA_IS_EVENT, isEvent);
        intent.putExtra(EXTRA_FILTERS, filters);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            // Read only on first creation; a missing event flag means a benefit, and a missing
            // offer or filter group arrives as null.
            setContentFragment(OfferDetailFragment.newInstance(getIntent().getParcelableExtra(EXTRA_OFFER),
                    getIntent().getBooleanExtra(EXTRA_IS_EVENT, false), getIntent().getParcelableExtra(EXTRA_FILTERS)));
        }
    }
}
