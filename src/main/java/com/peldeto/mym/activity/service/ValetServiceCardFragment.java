/*
 * Home card that shows the state of the user's current valet mission. The view is inflated, the
 * parent container is hidden, and the mission status is requested at once. The answer arrives as
 * BOCheckMissionSuccessEvent, is kept in currentMission and is rendered by initView, which fills
 * the card for the ORDERED, PARKED and BACK states and hides it for every other state. The refresh
 * label shows a loader and repeats the request, and isShowing and getCurrentStatsText report
 * visibility and title to callers.
 */
package com.peldeto.mym.activity.service;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.peldeto.profile.interfaces.bo.MissionBO;
import com.peldeto.bouser.mym.event.BOCheckMissionErrorEvent;
import com.peldeto.bouser.mym.event.BOCheckMissionSuccessEvent;
import com.peldeto.bouser.mym.impl.service.BOUserService;
import com.peldeto.mmx.user.iuser.event.NoConnectivityException;
import com.peldeto.mmx.utility.logger.util.Logger;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseFragment;

import java.text.DateFormat;

public class ValetServiceCardFragment extends BaseFragment {
    /**
     * Request code passed to startActivityForResult when the delivery request screen is opened
     * from the PARKED card.
     */
    public static final int REFRESH_SERVICE_VALET_CARD_REQUEST = 142;
    private ViewGroup root;
    /**
     * The parent group given to onCreateView; its visibility is what shows or hides the card and
     * what isShowing reports.
     */
    private ViewGroup container;
    TextView refresh;
    TextView actionButton;
    TextView textDetail;
    TextView title;
    TextView extraDetail;
    MissionBO currentMission;
    private ProgressDialog progress;

    public static ValetServiceCardFragment newInstance() {
        return new ValetServiceCardFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = (ViewGroup) inflater.inflate(R.layout.layout_card_valet_service, container, false);
        this.container = container;
        refresh = root.findViewById(R.id.refresh);
        actionButton = root.findViewById(R.id.mapButton);
        textDetail = root.findViewById(R.id.textDetail);
        title = root.findViewById(androidx.work.R.id.title);
        extraDetail = root.findViewById(R.id.extraDetail);
        // The card stays hidden until a mission in a displayed state arrives.
        container.setVisibility(View.GONE);

        // The first request runs without a loader; only the refresh click shows one.
        refreshData();
        return root;
    }

    private void checkMissionStatus() {
        try {
            BOUserService.getInstance(getContext()).checkMissionServiceValet(getUserEmail());
        } catch (NoConnectivityException e) {
            // Without connectivity the failure is only logged, and the card keeps its current
            // visibility.
            Logger.get().e(ValetServiceCardFragment.this.getClass(), " ", "checkMissionStatus",
                    "Could not refresh Valet status - No connection");
            hideProgressLoader();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProgressLoader();
                refreshData();
            }
        });
    }

    public void refreshData() {
        checkMissionStatus();
    }

    private void initView() {
        // A missing mission leaves the card exactly as it was.
        if (currentMission == null) {
            return;
        }
        // A short date format taken from the device's locale and settings.
        java.text.DateFormat dateFormatter = android.text.format.DateFormat.getDateFormat(getContext());


        if (currentMission.getState() == MissionBO.Status.ORDERED) {
            // Ordered: pickup card with the drop date and time, the drop address, and an itinerary
            // button to the drop location.
            container.setVisibility(View.VISIBLE);
            textDetail.setText(getString(R.string.Services_ParkingValet_HomeCard_PickupMessage,
                    dateFormatter.format(currentMission.getDropDate()),
                    DateUtils.formatDateTime(getContext(), currentMission.getDropDate().getTime(), DateUtils.FORMAT_SHOW_TIME)));
            title.setText(getString(R.string.Services_ParkingValet_HomeCard_PickupTitle));
            actionButton.setText(getString(R.string.FindMyCar_Itinary));
            textDetail.setVisibility(View.VISIBLE);
            extraDetail.setVisibility(View.VISIBLE);
            extraDetail.setText(currentMission.getDropLocation().getAddress());

            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A Google Maps navigation intent to the drop point in driving mode, pinned to
                    // the Maps app package.
                    Uri data = Uri.parse("google.navigation:q=" + currentMission.getDropLocation().getGeometry().getAsString() + "&mode=d");
                    Intent intent = new Intent(Intent.ACTION_VIEW, data);
                    intent.setPackage("com.google.android.apps.maps");
                    startActivity(intent);

                    taggingRepository.pushClickEvent("HOME_VALET_PICKUP","CLICK_ITINERARY", "OPEN_MAP_ITINERARY", "");
                }
            });

        } else if (currentMission.getState() == MissionBO.Status.PARKED) {
            // Parked: a caring message, no address, and a button that opens the delivery request
            // screen.
            container.setVisibility(View.VISIBLE);
            title.setText(getString(R.string.Services_ParkingValet_HomeCard_CaringTitle));
            textDetail.setText(getString(R.string.Services_ParkingValet_HomeCard_CaringMessage));
            actionButton.setText(getString(R.string.Services_ParkingValet_DeliveryRequest_Button));
            textDetail.setVisibility(View.VISIBLE);
            extraDetail.setVisibility(View.GONE);
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(getActivity(), RestitutionServiceActivity.class);
                    startActivityForResult(intent, REFRESH_SERVICE_VALET_CARD_REQUEST);
                }
            });

        } else if (currentMission.getState() == MissionBO.Status.BACK) {
            // Back: delivery message with only the return time, the return address, and an
            // itinerary button to the return location.
            container.setVisibility(View.VISIBLE);
            textDetail.setText(getString(R.string.Services_ParkingValet_HomeCard_DeliveryMessage,
                    DateUtils.formatDateTime(getContext(), currentMission.getBackDate().getTime(), DateUtils.FORMAT_SHOW_TIME)));
            extraDetail.setText(currentMission.getBackLocation().getAddress());
            title.setText(getString(R.string.Services_ParkingValet_HomeCard_DeliveryTitle));
            actionButton.setText(getString(R.string.FindMyCar_Itinary));
            textDetail.setVisibility(View.VISIBLE);
            extraDetail.setVisibility(View.VISIBLE);

            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Same navigation intent as the pickup card, but to the return point in
                    // walking mode.
                    Uri data = Uri.parse("google.navigation:q=" + currentMission.getBackLocation().getGeometry().getAsString() + "&mode=w");
                    Intent intent = new Intent(Intent.ACTION_VIEW, data);
                    intent.setPackage("com.google.android.apps.maps");
                    startActivity(intent);

                    taggingRepository.pushClickEvent("HOME_VALET_DELIVERY","CLICK_ITINERARY", "OPEN_MAP_ITINERARY", "");
                }
            });
        } else {
            // Any other state hides the whole card.
            container.setVisibility(View.GONE);
        }
    }

    public void onEvent(BOCheckMissionSuccessEvent event) {
        hideProgressLoader();
        currentMission = event.getMissionBO();
        initView();
    }

    /**
     * On a failed status check the card is hidden, whatever it showed before.
     */
    public void onEvent(BOCheckMissionErrorEvent event) {
        hideProgressLoader();
        container.setVisibility(View.GONE);
    }

    private void showProgressLoader() {
        progress = ProgressDialog.show(getActivity(), null, null, false, true);
        progress.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progress.setContentView(R.layout.loader_view);
    }

    private void hideProgressLoader() {
        // The loader is cancelled only when it exists and is still on screen.
        if (progress != null && progress.isShowing()) {
            progress.cancel();
        }
    }

    /**
     * False before the view is created or while the card is hidden.
     */
    public boolean isShowing() {
        return container != null && container.getVisibility() == View.VISIBLE;
    }

    /**
     * The current card title, or an empty string before the views exist.
     */
    public String getCurrentStatsText() {
        if (title != null) {
            return title.getText().toString();
        } else {
            return "";
        }
    }
}
