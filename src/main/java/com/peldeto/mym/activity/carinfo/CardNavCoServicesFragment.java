/*
 * Shows a summary card for the selected car's NAVCO contract, adding the ZAR contract line when
 * NAVCO is in service. onCreateView inflates the card and keeps its root, icon and subtitle views.
 * onActivityCreated then gets the UserProfileService and calls refreshData, which needs both of
 * these in place. refreshData is public, so it can be called again with another car to redraw the
 * same views.
 */
package com.peldeto.mym.activity.carinfo;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldeto.carprotocol.strategy.bo.EnumProtocol;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseFragment;
import com.peldeto.mmx.user.iuser.bo.UserCarBO;
import com.peldeto.profile.interfaces.bo.UserContractBO;
import com.peldeto.profile.service.UserProfileService;

public class CardNavCoServicesFragment extends BaseFragment {

    private ImageView icon;
    private TextView txtStatus;
    private UserProfileService userProfileService;
    private ViewGroup root;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = (ViewGroup) inflater.inflate(R.layout.fragment_navco_service_card, container, false);
        txtStatus = (TextView) root.findViewById(R.id.txt_subtitle);
        icon = (ImageView) root.findViewById(R.id.icon);
        return root;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Only when isDS() holds is the icon background mutated, so later changes to that drawable
        // do not reach other views that use the same drawable resource.
        if (isDS()) {
            icon.getBackground().mutate();

        }
        userProfileService = UserProfileService.getInstance(getActivity());
        refreshData(getSelectedCar());
    }

    /**
     * A null car does nothing, so the card keeps whatever it showed last.
     */
    public void refreshData(final UserCarBO selectedCar) {
        if (selectedCar != null) {
            // The listener goes on the root's first child and captures this car, so a later
            // refresh replaces it. A click opens NavCoServiceActivity and tells it whether
            // bOUserService holds smart-apps info for this VIN.
            root.getChildAt(0).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean existSSO = bOUserService.getSmartAppsCarInfoBO(selectedCar.getVin()) != null;
                    NavCoServiceActivity.launchActivity(getActivity(),existSSO);
                }
            });

            UserContractBO navco = userProfileService.getUserContract(userProfileService.getConnectedUser(), selectedCar.getVin(),
                    "NAVCO");
            UserContractBO zar = userProfileService.getUserContract(userProfileService.getConnectedUser(), selectedCar.getVin(),
                    "ZAR");
            String status = "";
            if (navco != null) {
                icon.setImageResource(R.drawable.ic_navco_service_enable);
                // Only statuses 1 and 2 set text. For any other status the subtitle is still made
                // visible but with an empty string, while the enabled icon still shows that a
                // NAVCO contract exists.
                switch (navco.getStatus()) {
                    // standby
                    case 1:
                        status = getString(R.string.ConnectedVehicle_Status_Standby_1);
                        break;
                    // in service
                    case 2:
                        // Example: with NAVCO in service and a ZAR contract present, the subtitle
                        // is the NAVCO line with the brand name inserted, a newline, then the ZAR
                        // line.
                        if (zar != null) {
                            status = getString(R.string.Services_Navigation_Card_Status_Navco, getString(R.string.brand_name_display)) + "\n" +
                                    getString(R.string.Services_Navigation_Card_Status_Zar);
                        } else {
                            status = getString(R.string.Services_Navigation_Card_Status_Navco, getString(R.string.brand_name_display));
                        }
                        break;
                }
                txtStatus.setText(status);
                txtStatus.setVisibility(View.VISIBLE);
            } else {
                icon.setImageResource(R.drawable.ic_navco_service_disable);
                txtStatus.setVisibility(View.GONE);
            }
        }
    }
}
