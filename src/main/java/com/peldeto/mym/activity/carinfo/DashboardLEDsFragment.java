/*
 * Shows the dashboard LED assistance card with its icon background tinted in the inactive-service
 * color, and opens WebviewDashboardLEDsActivity when the card's first child is tapped.
 */
package com.peldeto.mym.activity.carinfo;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseFragment;

public class DashboardLEDsFragment extends BaseFragment {
    private ViewGroup root;
    private ImageView iconLEDs;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = (ViewGroup) inflater.inflate(R.layout.item_carinfo_card_led_assistance, container, false);
        iconLEDs = (ImageView) root.findViewById(R.id.icon);

        int colorDisabled = getColorByAttribute(R.attr.colorServiceInactive);

        // SRC_IN keeps the background's shape and replaces its colour; the icon must have a
        // background.
        iconLEDs.getBackground().setColorFilter(colorDisabled, PorterDuff.Mode.SRC_IN);
        return root;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The listener goes on the first child, not the root, so only that child reacts to taps.
        root.getChildAt(0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getContext(), WebviewDashboardLEDsActivity.class));
            }
        });
    }
}
