/*
 * Fills the brand contact layout with rent texts and picto, and opens the stored rent URL when the
 * card body is tapped.
 */
package com.peldeto.mym.activity.home;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseFragment;
import com.peldeto.mym.utilities.SharedPreferencesHelper;

public class SlidingCardRentFragment extends BaseFragment {

    private ViewGroup root;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the brand contact card layout; initCard replaces its title, description, picto
        // and action label.
        root = (ViewGroup) inflater.inflate(R.layout.item_contact_card_mark, container, false);
        initCard();
        return root;
    }

    private void initCard() {
        ((TextView) root.findViewById(com.peldeto.mym.mypeugeot.R.id.txt_title)).setText(R.string.Services_Rent_Title);
        ((TextView) root.findViewById(com.peldeto.mym.mypeugeot.R.id.txt_description)).setText(R.string.Services_Rent_Intro);
        ((ImageView) root.findViewById(R.id.img_picto)).setImageResource(R.drawable.ic_service_rent);
        ((TextView) root.findViewById(R.id.action_contact_no_care)).setText(R.string.Services_Rent_CTA);

        // With no rent URL stored, no click listener is set and tapping the card does nothing.
        if (!TextUtils.isEmpty(SharedPreferencesHelper.getInstance(getContext()).getRentURL())) {
            root.getChildAt(0).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The URL is read again at click time, so a value that changed after the card
                    // was built is the one opened.
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(SharedPreferencesHelper.getInstance(getContext()).getRentURL()));
                    startActivity(i);

                    taggingRepository.pushClickEvent("DS_SERVICES_RENT",
                            "CLICK_PHONE", "CALL_DS_RENT", "");
                }
            });
        }
    }

}
