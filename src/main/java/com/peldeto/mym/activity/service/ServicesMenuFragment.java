/*
 * Builds the services menu as cards inside the layout's container, rebuilding it on every onResume
 * so availability changes show after returning. addItem adds each card with a title, detail text,
 * an enabled flag and a Runnable run on tap. The valet stats string given to newInstance sets the
 * valet card's subtitle and whether that card is enabled.
 */
package com.peldeto.mym.activity.service;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseFragment;
import com.peldeto.mym.utilities.SharedPreferencesHelper;

public class ServicesMenuFragment extends BaseFragment {

    private ViewGroup parent;
    /**
     * An empty string means no stats: intro subtitle and an enabled card. Any other text becomes
     * the subtitle, and the card is disabled and dimmed.
     */
    private String currentValetServiceStats;

    private String startDateSA = "2016-08-19 00:00";
    private String endDateSA = "2016-10-17 02:00";

    public static ServicesMenuFragment newInstance(String currentValetServiceStats) {
        ServicesMenuFragment fragment = new ServicesMenuFragment();
        // The stats are also put in arguments, so a fragment recreated by the system still has them.
        fragment.currentValetServiceStats = currentValetServiceStats;
        Bundle args = new Bundle();
        args.putString("currentValetServiceStats", currentValetServiceStats);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.services_menu_fragment, container, false);
        parent = root.findViewById(com.peldeto.mym.mypeugeot.R.id.container);
        if (getArguments() != null) {
            currentValetServiceStats = getArguments().getString("currentValetServiceStats");
        }

        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    private void refresh() {
        // Clears the old cards first, so each resume does not append duplicates.
        parent.removeAllViews();

        if (valetServiceIsActive() && hasCars()) {
            // Example: stats "" gives the intro text and an enabled card; stats "abc" gives
            // subtitle "abc" and a disabled card.
            boolean noValetStats = currentValetServiceStats.equals("");
            String subtitle = getString(R.string.Services_ParkingValet_Intro);
            if (!noValetStats) {
                subtitle = currentValetServiceStats;
            }
            addItem(R.layout.item_service_card, getString(R.string.Services_ParkingValet_Title), subtitle, currentValetServiceStats.equals(""), new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(getActivity(), ValetServiceActivity.class);
                    startActivity(intent);
                }
            });
        }

        if (hasCars() && hasDSPrivilege()) {
            addItem(R.layout.item_service_card, getString(R.string.Services_Club_Title), getString(R.string.Services_Club_Intro), true, new Runnable() {
                @Override
                public void run() {
                    getActivity().startActivity(new Intent(getActivity(), WebviewDSClubActivity.class));
                }
            });
        }

        if (hasRentDS()) {
            addItem(R.layout.item_service_card_phone, getString(R.string.Services_Rent_Title), getString(R.string.Services_Rent_Intro), true, new Runnable() {
                @Override
                public void run() {
                    // Opens the stored rent URL with ACTION_VIEW; the tag is pushed after the
                    // start call.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(SharedPreferencesHelper.getInstance(getContext()).getRentURL()));
                    startActivity(intent);
                    taggingRepository.pushClickEvent("DS_SERVICES_RENT", "CLICK_PHONE", "CALL_DS_RENT", "");
                }
            });
        }
    }

    /**
     * Call and littleLabel views exist only in some card layouts, hence the null checks; title and
     * detail are expected in every layout used here. A disabled card is dimmed to 0.7 alpha, and
     * being disabled it does not fire its click.
     */
    private void addItem(int layoutId, String title, String detail, boolean activate, final Runnable onClick) {
        // Inflated against the parent without attaching, so the parent's layout params apply;
        // addView then appends the card after any already added.
        ViewGroup child = (ViewGroup) LayoutInflater.from(getContext()).inflate(layoutId, parent, false);
        TextView titleView = child.findViewById(androidx.work.R.id.title);
        TextView detailView = child.findViewById(R.id.detail);
        TextView call_detailView = child.findViewById(R.id.call);
        TextView littleLabelView = child.findViewById(R.id.littleLabel);

        if (call_detailView != null) call_detailView.setText(getString(R.string.DealerCard_ContactCall));
        if (littleLabelView != null) littleLabelView.setVisibility(View.GONE);

        child.setEnabled(activate);
        if (!activate) {
            child.setAlpha(0.7f);
        }

        titleView.setText(title);
        detailView.setText(detail);
        child.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClick.run();
            }
        });

        parent.addView(child);
    }

}
