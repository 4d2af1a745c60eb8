/*
 * Shows the contact card for the user's preferred dealer of business type APV, read once from
 * DealerHelper when the view is created. With a dealer, the card shows its name and city, opens
 * its details on a header tap and offers a call button when a phone number exists. Without one, it
 * shows a not-defined message and hides the call button. In both cases the locator action opens
 * DealerLocatorActivity, and the advisor rating block appears only for dealers that pass both APV
 * checks.
 */
package com.peldeto.mym.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.peldeto.mmx.dealers.idealers.bo.DealerBO;
import com.peldeto.mmx.dealers.idealers.bo.EnumBusiness;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseFragment;
import com.peldeto.mym.activity.dealer.DealerDetailsActivity;
import com.peldeto.mym.activity.dealer.DealerLocatorActivity;
import com.peldeto.mym.utilities.DealerHelper;
import com.peldeto.mym.utilities.PhoneUtils;
import com.peldeto.mym.view.DealerAdvisorRatingLayout;

public class SlidingCardDealerFragment extends BaseFragment {

    private ViewGroup root;

    /**
     * Null when no preferred APV dealer is stored; initAdvisorRating reads this field, so
     * initCardDealer assigns it before calling that method.
     */
    private DealerBO userDealerAPV;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = (ViewGroup) inflater.inflate(R.layout.item_contact_card_dealer, container, false);
        initCardDealer();
        return root;
    }

    private void initCardDealer() {
        // Both branches below depend on this lookup.
        userDealerAPV = DealerHelper.getPreferedDealer(EnumBusiness.APV);
        TextView tvTitle = root.findViewById(com.peldeto.mym.mypeugeot.R.id.txt_subtitle);
        TextView btnCall = root.findViewById(R.id.btn_call);

        if (userDealerAPV != null) {
            // Name and city are shown on two lines in the subtitle view.
            tvTitle.setText(userDealerAPV.getName() + "\n" + userDealerAPV.getAddress().getCity());
            root.findViewById(R.id.group_header).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    taggingRepository.pushClickEvent("CONTACT_DEALER",
                            "CLICK_PHONE", "CALL_DEALER", "");
                    DealerDetailsActivity.launchActivity(getContext(), userDealerAPV, null, false);
                }
            });

            // An empty or null phone number hides the call button instead of attaching a dialer
            // action.
            if (TextUtils.isEmpty(userDealerAPV.getPhoneNumber())) {
                btnCall.setVisibility(View.GONE);
            } else {
                btnCall.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        taggingRepository.pushClickEvent("CONTACT_DEALER",
                                "CLICK_PHONE", "CALL_DEALER", "");
                        PhoneUtils.callNumber(getContext(), userDealerAPV.getPhoneNumber());
                    }
                });
            }
        } else {
            // With no dealer, the card prompts for a favourite and the call button is hidden at
            // the end of this branch.
            tvTitle.setText(getString(R.string.DealerCard_Not_Defined_Favorite));
            root.findViewById(R.id.action_dealer_locator).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    taggingRepository.pushClickEvent("CONTACT_DEALER",
                            "CLICK_DEALER_SEARCH", "OPEN_DEALER_LOCATOR",
                            "");
                    startActivity(new Intent(getContext(), DealerLocatorActivity.class));
                }
            });
            btnCall.setVisibility(View.GONE);
        }
        // Runs after userDealerAPV is set, so the rating block reflects the dealer found above.
        initAdvisorRating((DealerAdvisorRatingLayout) root.findViewById(R.id.group_advisor));

        // Set after the if/else, so this is the listener that stays on the locator action whether
        // or not a dealer exists.
        root.findViewById(R.id.action_dealer_locator).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                taggingRepository.pushClickEvent("CONTACT_DEALER",
                        "CLICK_DEALER_SEARCH", "OPEN_DEALER_LOCATOR", "");
                startActivity(new Intent(getContext(), DealerLocatorActivity.class));
            }
        });
    }

    private void initAdvisorRating(DealerAdvisorRatingLayout groupAdvisor) {
        // The rating block is shown only for a non-null dealer where both isDealerAPV and
        // isBlockNoteAPVExist return true; every other case hides it.
        if (userDealerAPV != null && userDealerAPV.isDealerAPV() && userDealerAPV.isBlockNoteAPVExist()) {
            groupAdvisor.setVisibility(View.VISIBLE);
            groupAdvisor.initAsDealerAPV(userDealerAPV, false);
        } else {
            groupAdvisor.setVisibility(View.GONE);
        }
    }

}
