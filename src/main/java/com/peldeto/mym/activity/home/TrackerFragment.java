/*
 * Shows a home card that links to a companion tracking app. newInstance stores a UserContractBO in
 * the arguments, and onCreateView inflates the card and tints its pictogram. onActivityCreated
 * then reads that object back and passes it to refreshData. refreshData picks the title from the
 * contract level, checks whether the app whose id is in TrackMy_AppID is installed, and wires a
 * click on the card's first child that logs a tagging event and then either launches that app or
 * opens its store page.
 */
package com.peldeto.mym.activity.home;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.base.utils.AppUtils;
import com.peldeto.mmx.user.iuser.bo.UserContractBO;
import com.peldeto.mym.activity.BaseFragment;
import com.peldeto.mym.mypeugeot.R;

import org.koin.java.KoinJavaComponent;

public class TrackerFragment extends BaseFragment {

    /**
     * Resolved from the Koin container when the fragment is constructed, so Koin must already be
     * started before any instance is created.
     */
    final private AppUtils appUtils = KoinJavaComponent.get(AppUtils.class);

    private static final String EXTRA_BO = "EXTRA_BO";

    private TextView txtTitle;
    private TextView txtAction;

    private ViewGroup root;

    private static final String GTM_EVENT_CATEGORY_HOME = "Home";

    public static TrackerFragment newInstance(UserContractBO serviceBO) {
        TrackerFragment fragment = new TrackerFragment();
        Bundle args = new Bundle();
        args.putParcelable(EXTRA_BO, serviceBO);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = (ViewGroup) inflater.inflate(com.peldeto.mym.R.layout.fragment_card_tracker, container, false);

        txtTitle = root.findViewById(R.id.txt_title);
        txtAction = root.findViewById(com.peldeto.mym.R.id.btn_launch);
        ImageView picto = root.findViewById(com.peldeto.mym.R.id.imgPicto);
        // The tint is applied only when the pictogram exists in the inflated layout and isDS() is
        // false; SRC_IN replaces the background's colour while keeping its shape.
        if (picto != null)
            if (!isDS())
                picto.getBackground().setColorFilter(ContextCompat.getColor(getContext(), com.peldeto.mym.R.color.colorTrackerPicto), PorterDuff.Mode.SRC_IN);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // refreshData runs here, after onCreateView, because it writes into txtTitle, txtAction
        // and root.
        if (getArguments() != null)
            refreshData((UserContractBO) getArguments().getParcelable(EXTRA_BO));

    }

    public void refreshData(final UserContractBO bo) {
        boolean isInstalled = appUtils.isApplicationInstalled(getString(com.peldeto.mym.R.string.TrackMy_AppID));

        // Only levels 2 and 3 change the title; any other level keeps the text set in the layout.
        if (bo.getLevel() == 2)
            txtTitle.setText(com.peldeto.mym.R.string.Link_Tracker_Title_2);
        else if (bo.getLevel() == 3)
            txtTitle.setText(com.peldeto.mym.R.string.Link_Tracker_Title_3);

        if (isInstalled)
            txtAction.setText(getString(com.peldeto.mym.R.string.Link_Tracker_Button, getString(com.peldeto.mym.R.string.MyBrand)));
        else
            txtAction.setText(getString(com.peldeto.mym.R.string.Link_Tracker_DownLoad, getString(com.peldeto.mym.R.string.MyBrand)));


        // isInstalled is captured when refreshData runs, so a click acts on that state; calling
        // refreshData again re-reads it and replaces this listener.
        root.getChildAt(0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                taggingRepository.pushClickEvent("HOME_TRACK_MY", "CLICK_LAUNCH_APP", "OPEN_APP_TRACKMY","");

                if (isInstalled)
                    appUtils.launchApplicationByPackageName(getString(com.peldeto.mym.R.string.TrackMy_AppID));
                else
                    appUtils.lauchPlayStoreForPackage(getString(com.peldeto.mym.R.string.TrackMy_AppID));

            }
        });
    }
}
