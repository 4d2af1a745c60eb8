/*
 * Shows the club card with two buttons that both open ClubDSOfferListActivity, passing a different
 * list type to each, and log a matching tagging event first.
 */
package com.peldeto.mym.activity.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseFragment;
import com.peldeto.mym.activity.clubs.ClubDSOfferListActivity;

public class SlidingCardClubFragment extends BaseFragment {

    private ViewGroup root;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = (ViewGroup) inflater.inflate(R.layout.item_onlyyou_club, container, false);
        initCard();
        return root;
    }

    private void initCard() {
        // Opens the list of the BENEFIT type.
        root.findViewById(R.id.btn_club_benefits).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                taggingRepository.pushClickEvent("DSCLUB",
                        "CLICK_CLUB_BENEFITS_BUTTON", "OPEN_CLUB_BENEFITS", "");
                ClubDSOfferListActivity.launchActivity(getContext(), ClubDSOfferListActivity.BENEFIT);
            }
        });

        // Opens the same activity with the EVENT type.
        root.findViewById(R.id.btn_club_events).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                taggingRepository.pushClickEvent("DSCLUB",
                        "CLICK_CLUB_EVENTS_BUTTON", "OPEN_CLUB_EVENTS", "");
                ClubDSOfferListActivity.launchActivity(getContext(), ClubDSOfferListActivity.EVENT);
            }
        });
    }

}
