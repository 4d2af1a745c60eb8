/*
 * Shows the brand contact card, with a title built from two string resources and a button that
 * opens ContactSupportNoCareActivity.
 */
package com.peldeto.mym.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.base.view.activities.ContactSupportNoCareActivity;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseFragment;

public class SlidingCardCallBrandFragment extends BaseFragment {

    private ViewGroup root;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = (ViewGroup) inflater.inflate(R.layout.item_contact_card_mark, container, false);
        initCardMark();
        return root;
    }

    private void initCardMark() {
        TextView tvTitle = root.findViewById(com.peldeto.mym.mypeugeot.R.id.txt_title);
        TextView btnCall = root.findViewById(R.id.action_contact_no_care);

        // The brand label string is inserted as the format argument of the contact title string.
        tvTitle.setText(getString(R.string.Contact_Brand_Title, getString(R.string.VehicleSpecs_BrandLabel)));
        // Started through ctx rather than the fragment's startActivity, and unlike the other cards
        // no tagging event is pushed.
        btnCall.setOnClickListener(view -> {
            Intent intent = new Intent(ctx, ContactSupportNoCareActivity.class);
            ctx.startActivity(intent);

        });

    }

}
