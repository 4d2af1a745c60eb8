/*
 * Connected-services card that summarises the selected car's link status. onActivityCreated
 * prepares the date format and the active and inactive colors, then calls refreshData. refreshData
 * picks the BTA or SmartApps presentation for the car and wires the card's tap to the
 * connected-services info screen. The BTA path reads the user's "bta" contract from the profile
 * service and, depending on its status, may fall back to the SmartApps path or a plain available
 * text. Each path tints the icon background active or inactive and writes the subtitle, sometimes
 * with a last-connection date.
 */
package com.peldeto.mym.activity.carinfo;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldeto.mmx.car.protocol.icarprotocol.bo.CarInfoBO;
import com.peldeto.carprotocol.strategy.bo.EnumProtocol;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseFragment;
import com.peldeto.mmx.user.iuser.bo.UserCarBO;
import com.peldeto.profile.interfaces.bo.UserContractBO;
import com.peldeto.profile.service.UserProfileService;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class CardConnectedServicesFragment extends BaseFragment {

    private ViewGroup root;
    private ImageView icon;
    private TextView txtStatus;
    /**
     * Created in onActivityCreated before refreshData runs, because the BTA and SmartApps paths
     * format dates with it.
     */
    private SimpleDateFormat simpleDateFormat;
    private int colorEnabled;
    private int colorDisabled;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = (ViewGroup) inflater.inflate(R.layout.fragment_card_connected_services, container, false);
        txtStatus = (TextView) root.findViewById(R.id.txt_subtitle);
        icon = (ImageView) root.findViewById(R.id.icon);

        return root;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        simpleDateFormat = new SimpleDateFormat(getString(R.string.Common_LocalDateFormat), Locale.getDefault());
        colorEnabled = getColorByAttribute(R.attr.colorServiceActive);
        colorDisabled = getColorByAttribute(R.attr.colorServiceInactive);
        if (isDS()) {
            // Gives the background drawable its own state, so the color filters applied later tint
            // only this icon and not other views sharing the same drawable resource.
            icon.getBackground().mutate();
        }
        refreshData(getSelectedCar());
    }

    /**
     * Public so the host can re-render for another car. A null car changes nothing and installs no
     * tap handler. BTA compatibility wins over SmartApps V1. A car with neither keeps its previous
     * subtitle and background tint, and only the foreground turns white.
     */
    public void refreshData(final UserCarBO selectedCar) {
        if (selectedCar != null) {
            icon.getDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);

            CarInfoBO carInfo = getLastCarInfo(selectedCar.getVin());
            if (selectedCar.isBTACompatible()) {
                initAsBTA(selectedCar, carInfo);
            } else if (selectedCar.isSmartAppsV1Compatible()) {
                initAsSmartApps(carInfo);
            }

            root.getChildAt(0).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The SmartApps lookup runs at tap time, so the info screen gets the car's
                    // SmartApps state as it is when tapped, not as it was at refresh.
                    ConnectedServicesInfoActivity.launchActivity(getActivity(), bOUserService.getSmartAppsCarInfoBO(selectedCar.getVin()) != null);


                }
            });
        }
    }

    /** The status of the car's BTA contract, 0 without one. */
    private int statusBTA(UserCarBO selectedCar) {
        UserContractBO btaContract = UserProfileService.getInstance(getContext()).getUserContract(getUserEmail(), selectedCar.getVin(), "bta");
        return btaContract != null ? btaContract.getStatus() : 0;
    }

    private void initAsBTA(UserCarBO selectedCar, CarInfoBO carInfo) {

        // There are four cases, in order. If isCarUsingBTA holds, the card is active and shows the
        // pack label. Contract status 1 shows standby. Status above 2 shows available. Anything
        // else, including no contract (0) and status 2, goes to SmartApps when that car info
        // exists and to available otherwise. Each statusBTA call repeats the contract lookup.
        if(isCarUsingBTA(selectedCar))
        {
            icon.getBackground().setColorFilter(colorEnabled, PorterDuff.Mode.SRC_IN);
            String status = getString(R.string.ConnectedServices_BTA_Pack);
            UserContractBO btaContract = UserProfileService.getInstance(getContext()).getUserContract(getUserEmail(), selectedCar.getVin(), "bta");

            // Levels 1, 2 and 3 append the Monitoring, Mapping or Tracking name. For example,
            // level 2 gives the pack label, a space, then the Mapping label. Other levels leave
            // the bare pack label.
            if (btaContract != null && btaContract.getLevel() > 0) {
                switch (btaContract.getLevel()) {
                    case 1:
                        status += " " + getString(R.string.ConnectedServices_BTA_Pack_Monitoring);
                        break;

                    case 2:
                        status += " " + getString(R.string.ConnectedServices_BTA_Pack_Mapping);
                        break;

                    case 3:
                        status += " " + getString(R.string.ConnectedServices_BTA_Pack_Tracking);
                        break;

                    default:
                        break;
                }
            }
            // The date line prefers the car's last reported info date, then the contract start
            // date. It is omitted when neither exists.
            if (carInfo != null) {
                txtStatus.setText(status + "\n" + getString(R.string.VehicleDataLink_LastConnection, simpleDateFormat.format(carInfo.getDateInfo().getTime())));
            } else if (btaContract != null && btaContract.getContractStartDate() != null) {
                txtStatus.setText(status + "\n" + getString(R.string.VehicleDataLink_LastConnection, simpleDateFormat.format(btaContract.getContractStartDate().getTime())));
            } else {
                txtStatus.setText(status);
            }

        }else if (statusBTA(selectedCar)==1){
            icon.getBackground().setColorFilter(colorDisabled, PorterDuff.Mode.SRC_IN);
            String status = getString(R.string.ConnectedVehicle_Status_Standby_1);

            txtStatus.setText(status);

        }else if (statusBTA(selectedCar)>2){
            icon.getBackground().setColorFilter(colorDisabled, PorterDuff.Mode.SRC_IN);
            String status = getString(R.string.VehicleDataLink_Status_Available);
            txtStatus.setText(status);
        } else {
            if (selectedCar.isSmartAppsV1Compatible() && bOUserService.getSmartAppsCarInfoBO(selectedCar.getVin()) != null) {
                initAsSmartApps(carInfo);
            }
            else {
                String status = getString(R.string.VehicleDataLink_Status_Available);
                txtStatus.setText(status);
                icon.getBackground().setColorFilter(colorDisabled, PorterDuff.Mode.SRC_IN);

            }
        }
    }

    /**
     * With car info, the card shows the SmartApps label, its last-connection date and the active
     * color. Without it, the card reads as available and uses the inactive color.
     */
    private void initAsSmartApps(CarInfoBO carInfo) {
        String status;
        if (carInfo != null) {
            status = getString(R.string.VehicleDataLink_Status_Smartapps);
            status = status + "\n" + getString(R.string.VehicleDataLink_LastConnection, simpleDateFormat.format(carInfo.getDateInfo().getTime()));
            icon.getBackground().setColorFilter(colorEnabled, PorterDuff.Mode.SRC_IN);
        } else {
            status = getString(R.string.VehicleDataLink_Status_Available);
            icon.getBackground().setColorFilter(colorDisabled, PorterDuff.Mode.SRC_IN);
        }
        txtStatus.setText(status);
    }
}
