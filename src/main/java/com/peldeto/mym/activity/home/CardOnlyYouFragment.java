/*
 * Builds an "only you" card: an optional info icon that opens a webview, assistance and call
 * buttons, and a vertical group of service rows for club, valet and rent. Which rows appear
 * depends on stored preferences and, for the club, on the user's club contract for the selected
 * car. When all three services are shown, the club row is added directly and valet and rent go
 * into an expandable section; otherwise each enabled service gets its own row. Clicks are
 * forwarded to a CardOnlyYouListener resolved in onActivityCreated, and refreshData, also
 * triggered by contract events, rebuilds the rows.
 */
package com.peldeto.mym.activity.home;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;

import com.github.aakira.expandablelayout.ExpandableLayout;
import com.github.aakira.expandablelayout.ExpandableLayoutListener;
import com.peldeto.mmx.user.iuser.bo.UserContractBO;
import com.peldeto.mmx.userprofile.implementation.service.UserProfileService;
import com.peldeto.mmx.userprofile.iuserprofile.event.UserContractsSuccessEvent;
import com.peldeto.mym.Parameters;
import com.peldeto.mym.activity.BaseFragment;
import com.peldeto.mym.activity.WebviewSimpleActivity;
import com.peldeto.mym.mypeugeot.R;
import com.peldeto.mym.utilities.AnimationUtils;
import com.peldeto.mym.utilities.SharedPreferencesHelper;

public class CardOnlyYouFragment extends BaseFragment {
    /**
     * Null until onActivityCreated, which is why click handlers check it first.
     */
    private CardOnlyYouListener mListener = null;
    private ViewGroup groupVertical;
    private ViewGroup root;

    // Views created by the button init methods
    private ViewGroup dsClubView;
    /**
     * Set only by initWithExpand; the expand listener toggles its visibility.
     */
    private TextView btnExpandOthers;
    private ExpandableLayout expandableLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = (ViewGroup) inflater.inflate(com.peldeto.mym.R.layout.layout_card_only_you, container, false);
        ImageView iconInfo = (ImageView) root.findViewById(R.id.icon_info);
        // The info icon is shown only when an "only you" webview URL is configured.
        if (!TextUtils.isEmpty(Parameters.getInstance(getContext()).getUrlOnlyYouWebview())) {
            iconInfo.setVisibility(View.VISIBLE);
            iconInfo.setOnClickListener(v -> {
                taggingRepository.pushClickEvent("HOME_ONLYYOU_INFO", "CLICK_INFO_BUTTON", "OPEN_ONLYYOU_INFO_WEBVIEW", "");
                Intent intent = new Intent(getContext(), WebviewSimpleActivity.class);
                intent.putExtra("arg_title", mRes.getString(com.peldeto.mym.R.string.Services_Menu_Title));
                intent.putExtra("arg_url", Parameters.getInstance(getContext()).getUrlOnlyYouWebview());
                startActivity(intent);
            });
            // mutate() gives this icon its own drawable state, so the white tint does not spread
            // to other views using the same resource.
            Drawable drawable = iconInfo.getDrawable();
            Drawable wrapped = DrawableCompat.wrap(drawable.mutate());
            DrawableCompat.setTint(wrapped, Color.WHITE);
        } else {
            iconInfo.setVisibility(View.GONE);
        }
        //ASSISTANCE
        TextView btnAssistance = (TextView) root.findViewById(com.peldeto.mym.R.id.btn_assistance);
        btnAssistance.setVisibility(View.VISIBLE);
        btnAssistance.setOnClickListener(v -> {
            if (null != mListener) {
                mListener.onAssistanceClicked();
            }
        });


        //CALL
        TextView btnCall = (TextView) root.findViewById(com.peldeto.mym.R.id.btn_call);
        // The title is built by formatting the Contact_Brand_Title string with the brand label.
        btnCall.setText(getString(com.peldeto.mym.R.string.Contact_Brand_Title, getString(com.peldeto.mym.R.string.VehicleSpecs_BrandLabel)));

        // The call button is shown only when a customer help phone number is stored.
        if (TextUtils.isEmpty(SharedPreferencesHelper.getInstance(getContext()).getCustomerHelpTel())) {
            btnCall.setVisibility(View.GONE);
        } else {
            btnCall.setVisibility(View.VISIBLE);
            btnCall.setOnClickListener(v -> {
                if (null != mListener)
                    mListener.onCallClicked();
            });
        }

        if (View.GONE == btnAssistance.getVisibility() && View.GONE == btnCall.getVisibility()) {
            root.findViewById(com.peldeto.mym.R.id.group_buttons).setVisibility(View.GONE);
        }

        // Its first two children stay fixed; the init methods remove and re-add every child after
        // them.
        groupVertical = (ViewGroup) root.findViewById(com.peldeto.mym.R.id.group);

        initButtons();
        return root;
    }

    private boolean showClub() {
        // The club shows when a Club V2 URL is stored; otherwise, if Club V2 is enabled and a VIN
        // is selected, a "club" contract with status 1 or 2 also shows it.
        boolean isClubV2URLEmpty = TextUtils.isEmpty(SharedPreferencesHelper.getInstance(getContext()).getClubV2URL());
        boolean showClub = !isClubV2URLEmpty;
        if (!showClub && SharedPreferencesHelper.getInstance(getContext()).isClubV2Enable()) {
            String vin = carRepository.getSelectedCarVin();
            if (!TextUtils.isEmpty(vin)) {
                UserContractBO userContractBO = UserProfileService.getInstance().getUserContract(getUserEmail(), vin, "club");
                if (null != userContractBO && (2 == userContractBO.getStatus() || 1 == userContractBO.getStatus())) {
                    showClub = true;//V2 enabled and club contract status is 1 or 2
                }
            }
        }
        return showClub;
    }

    private boolean showValet() {
        return SharedPreferencesHelper.getInstance(getContext()).isValetEnable();
    }

    private boolean showRent() {
        return SharedPreferencesHelper.getInstance(getContext()).isRentEnabe();
    }

    /**
     * Counts the enabled services; only all three (total 3 > 2) selects the expandable layout.
     */
    private boolean needExpand() {
        int total = 0;
        if (showClub()) total++;
        if (showRent()) total++;
        if (showValet()) total++;
        return 2 < total;
    }

    /**
     * Runs from onCreateView and on each refreshData, so both branches first clear the previously
     * added rows.
     */
    private void initButtons() {
        if (needExpand()) {
            initWithExpand();
        } else {
            initWithoutExpand();
        }
    }

    private void initWithoutExpand() {
        // Removes every child from index 2 on, e.g. 5 children lose the last 3, so a refresh
        // doesn't duplicate rows; with two or fewer children nothing is removed.
        if (groupVertical.getChildCount() >= 2) {
            groupVertical.removeViews(2, groupVertical.getChildCount() - 2);
        }
        // Rows are added in the order club, valet, rent, each inflated without attaching and then
        // added.
        if (showClub()) {
            dsClubView = (ViewGroup) LayoutInflater.from(getContext()).inflate(com.peldeto.mym.R.layout.item_card_onlyyou_club, groupVertical, false);
            groupVertical.addView(dsClubView);
            initClubView();
        }
        if (showValet()) {
            TextView btnValet = (TextView) LayoutInflater.from(getContext()).inflate(com.peldeto.mym.R.layout.item_card_onlyyou_button_single, groupVertical, false);
            groupVertical.addView(btnValet);
            initButtonValet(btnValet);
        }

        if (showRent()) {
            TextView btnRent = (TextView) LayoutInflater.from(getContext()).inflate(com.peldeto.mym.R.layout.item_card_onlyyou_button_single, groupVertical, false);
            groupVertical.addView(btnRent);
            initButtonRent(btnRent);
        }
    }

    /**
     * Expects dsClubView to have just been inflated. The club notification and "button" title
     * appear when the DS contract isn't valid and Club V2 is enabled; that same condition is sent
     * as the privilege flag, and the contract status is sent whenever this method runs.
     */
    private void initClubView() {
        View dsClubNotification = dsClubView.findViewById(com.peldeto.mym.R.id.dsClubNotificationView);
        TextView btnClubV2 = (TextView) dsClubView.findViewById(com.peldeto.mym.R.id.btn_club);

        boolean privilege;

        if (null != dsClubView) {
            dsClubView.setVisibility(View.VISIBLE);
            dsClubView.setOnClickListener(v -> {
                if (mListener != null) {
                    mListener.onClubClicked();
                }
            });

            if (!dsContractIsValid(getActivity()) && SharedPreferencesHelper.getInstance(getContext()).isClubV2Enable()) {
                dsClubNotification.setVisibility(View.VISIBLE);
                btnClubV2.setText(getString(com.peldeto.mym.R.string.Club_Button_Title));
            } else {
                dsClubNotification.setVisibility(View.INVISIBLE);
                btnClubV2.setText(getString(com.peldeto.mym.R.string.Club_Title));
            }
            privilege = !dsContractIsValid(getActivity()) && SharedPreferencesHelper.getInstance(getContext()).isClubV2Enable();
            salesforceManagerRepository.sendDSClubPrivilege(privilege);
        }
        salesforceManagerRepository.sendContractStatusDSClub(getContractStatusDSClub());
    }

    /**
     * Valet gets its title, visibility and click handler only when the valet preference is
     * enabled; the click is tagged and forwarded only when a listener exists.
     */
    private void initButtonValet(TextView btnValet) {
        if (SharedPreferencesHelper.getInstance(getContext()).isValetEnable()) {
            btnValet.setText(com.peldeto.mym.R.string.Services_Valet_Title);
            btnValet.setVisibility(View.VISIBLE);
            btnValet.setOnClickListener(v -> {
                if (null != mListener) {
                    taggingRepository.pushClickEvent("HOME_VALET", "CLICK_VALET_BUTTON", "OPEN_VALET_CARD", "");
                    mListener.onValetClicked();
                }
            });
        }
    }

    /**
     * Rent needs both the preference and a non-empty rent URL; otherwise the row keeps its
     * layout's defaults and has no click handler.
     */
    private void initButtonRent(TextView btnRent) {
        if (SharedPreferencesHelper.getInstance(getContext()).isRentEnabe() && !TextUtils.isEmpty(SharedPreferencesHelper.getInstance(getContext()).getRentURL())) {
            btnRent.setText(com.peldeto.mym.R.string.Services_Rent_Title);
            btnRent.setOnClickListener(v -> {
                if (null != mListener) {
                    mListener.onRentClicked();
                }
            });
        }
    }

    /**
     * Reached only when all three services are enabled, so the club row is always added here.
     */
    private void initWithExpand() {
        if (groupVertical.getChildCount() >= 2) {
            groupVertical.removeViews(2, groupVertical.getChildCount() - 2);
        }

        dsClubView = (ViewGroup) LayoutInflater.from(getContext()).inflate(com.peldeto.mym.R.layout.item_card_onlyyou_club, groupVertical, false);
        groupVertical.addView(dsClubView);
        initClubView();

        // With attachToRoot true, inflate returns groupVertical itself, so expandGroup is the
        // group and the lookups below find views in the content just appended.
        ViewGroup expandGroup = (ViewGroup) LayoutInflater.from(getContext()).inflate(com.peldeto.mym.R.layout.item_card_onlyyou_with_expand, groupVertical, true);
        btnExpandOthers = (TextView) root.findViewById(com.peldeto.mym.R.id.btn_others);
        ImageView iconExpand = (ImageView) root.findViewById(com.peldeto.mym.R.id.icon_expand);
        expandableLayout = (ExpandableLayout) root.findViewById(com.peldeto.mym.R.id.expandableLayout);

        // The expand and collapse toggles on the text and the icon are wired only when rent is
        // enabled with a URL; otherwise tapping them does nothing.
        if (SharedPreferencesHelper.getInstance(getContext()).isRentEnabe() && !TextUtils.isEmpty(SharedPreferencesHelper.getInstance(getContext()).getRentURL())) {
            btnExpandOthers.setOnClickListener(v -> {
                if (expandableLayout.isExpanded()) {
                    expandableLayout.collapse();
                } else {
                    expandableLayout.expand();
                }
            });

            iconExpand.setOnClickListener(v -> {
                if (expandableLayout.isExpanded()) {
                    expandableLayout.collapse();
                } else {
                    expandableLayout.expand();
                }
            });
            expandableLayout.setListener(new ExpandableLayoutListener() {
                @Override
                public void onAnimationStart() {

                }

                @Override
                public void onAnimationEnd() {

                }

                @Override
                public void onPreOpen() {
                    // The "others" button is hidden as the section opens, and onClosed fades it
                    // back in.
                    btnExpandOthers.setVisibility(View.GONE);
                }

                @Override
                public void onPreClose() {

                }

                @Override
                public void onOpened() {

                }

                @Override
                public void onClosed() {
                    AnimationUtils.showFadeIn(btnExpandOthers, 100);
                }
            });

        }

        // Inside the expandable section, a disabled service's button is hidden instead of being
        // removed.
        TextView btnValet = (TextView) expandGroup.findViewById(com.peldeto.mym.R.id.btn_valet);
        if (showValet()) {
            initButtonValet(btnValet);
        } else {
            btnValet.setVisibility(View.GONE);
        }

        TextView btnRent = (TextView) expandGroup.findViewById(R.id.btn_rent);
        if (showRent()) {
            initButtonRent(btnRent);
        } else {
            btnRent.setVisibility(View.GONE);
        }
    }

    /**
     * Public entry point that rebuilds the service rows from the current preferences and contract
     * state.
     */
    public void refreshData() {
        initButtons();
    }

    /**
     * Implemented by the parent fragment or, when there is none, by the host activity.
     */
    interface CardOnlyYouListener {
        void onClubClicked();
        void onAssistanceClicked();
        void onValetClicked();
        void onRentClicked();
        void onCallClicked();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The parent fragment takes precedence over the activity; a host that doesn't implement
        // the listener fails fast with a ClassCastException that names its class.
        if (null != getParentFragment()) {
            try {
                mListener = (CardOnlyYouListener) getParentFragment();
            } catch (ClassCastException e) {
                throw new ClassCastException(getParentFragment().getClass().getSimpleName() + " must implement CardOnlyYouListener");
            }
        } else {
            try {
                mListener = (CardOnlyYouListener) getActivity();
            } catch (ClassCastException e) {
                throw new ClassCastException(getActivity().getClass().getSimpleName() + " must implement CardOnlyYouListener");
            }
        }


    }

    public void onEvent(UserContractsSuccessEvent event) {
        // A contracts update can change showClub's result, so the rows are rebuilt.
        refreshData();
    }
}
