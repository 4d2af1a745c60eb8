/*
 * Card that opens ServicesActivity when tapped, shown only when at least one service is available.
 * Visibility is decided once, in onCreateView, from the BaseFragment availability checks, using
 * the same rules as the menu entries.
 */
package com.peldeto.mym.activity.service;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseFragment;
import com.peldeto.mym.activity.home.HomeFragment;

@Deprecated
public class ServicesCardFragment extends BaseFragment implements View.OnClickListener {

    private ViewGroup root;

    public static ServicesCardFragment newInstance() {
        return new ServicesCardFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        this.root = (ViewGroup) inflater.inflate(R.layout.layout_card_services, container, false);
        root.setOnClickListener(this);


        boolean hasValet = hasCars() && valetServiceIsActive();
        boolean hasCars = hasCars();
        boolean hasRent = hasRentDS();
        boolean hasDS = hasDSPrivilege();

        // Shown when valet applies (cars and an active valet service), when hasDSPrivilege holds
        // with cars, or when hasRentDS holds. The visibility is set on the container passed in,
        // not on this fragment's root.
        if (hasValet || (hasDS && hasCars) || hasRent) {
            container.setVisibility(View.VISIBLE);
        } else {
            container.setVisibility(View.GONE);
        }

        return root;

    }

    public void refreshData() {
    }

    @Override
    public void onClick(View view) {
        boolean home = getParentFragment() instanceof HomeFragment;
        Intent intent = new Intent(getActivity(), ServicesActivity.class);
        // An empty stats string makes the menu show the default valet intro with an enabled card.
        intent.putExtra(ServicesActivity.CURRENT_STATS_KEY, "");

        getActivity().startActivity(intent);
    }
}
