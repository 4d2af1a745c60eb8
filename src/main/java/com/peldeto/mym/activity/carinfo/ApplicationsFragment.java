/*
 * Applications card for the car info screen. It shows an icon tinted with the inactive service
 * color. When tapped, it opens the documentation info screen with the documentation types the
 * selected car supports. The view is built in onCreateView, and the type list and tap handler are
 * set up afterwards in onActivityCreated, which relies on root already being set.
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
import com.peldeto.mmx.user.iuser.bo.UserCarBO;

import java.util.ArrayList;

public class ApplicationsFragment extends BaseFragment {

    private ViewGroup root;

    private ImageView iconLEDs;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = (ViewGroup) inflater.inflate(R.layout.item_carinfo_card_applications, container, false);
        iconLEDs = (ImageView) root.findViewById(R.id.icon);

        int colorDisabled = getColorByAttribute(R.attr.colorServiceInactive);
        iconLEDs.getBackground().setColorFilter(colorDisabled, PorterDuff.Mode.SRC_IN);

        return root;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The list is filled once here and captured by the tap handler, so this listener does not
        // see a later change of selected car. With no selected car the list stays empty, and the
        // info screen receives an empty list.
        final ArrayList<String> docType = new ArrayList<>();

        UserCarBO currentCar = getSelectedCar();
        if (currentCar != null) {
            final boolean isCarStartCompatible = currentCar.isStartCompatible();
            final boolean isCarScanCompatible = currentCar.isScanCompatible();

            // Order is scan then start, so a car compatible with both yields ["scan", "start"].
            if (isCarScanCompatible) {
                docType.add("scan");
            }
            if (isCarStartCompatible) {
                docType.add("start");
            }
        }

        root.getChildAt(0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(getActivity(), DocumentationInfoActivity.class);
                i.putStringArrayListExtra("type", docType);
                startActivity(i);
            }
        });
    }
}
