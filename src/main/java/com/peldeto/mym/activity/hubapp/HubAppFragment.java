/*
 * Lists hub apps under a fixed header text and hands them to HubAppAdapter. A boolean stored by
 * newInstance decides whether the list holds the apps for the selected car or the apps for the
 * user.
 */
package com.peldeto.mym.activity.hubapp;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseFragment;
import com.peldeto.mym.utilities.Application;
import com.peldeto.mym.utilities.HubAppsHelper;

import java.util.List;

public class HubAppFragment extends BaseFragment {

    private ListView appList;
    private TextView txtHeader;

    private static final String EXTRA_FOR_CURRENT_CAR = "EXTRA_FOR_CURRENT_CAR";

    public static HubAppFragment newInstance(boolean forCurrentCar) {
        HubAppFragment fragment = new HubAppFragment();

        Bundle bundle = new Bundle();
        bundle.putBoolean(EXTRA_FOR_CURRENT_CAR, forCurrentCar);

        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_hub_app, container, false);
        appList = root.findViewById(R.id.listView);

        // Inflated without a parent because ListView manages the header's layout; disabling it
        // keeps the header from reacting like a selectable row.
        txtHeader = (TextView) inflater.inflate(R.layout.layout_hub_app_header, null);
        txtHeader.setClickable(false);
        txtHeader.setEnabled(false);
        txtHeader.clearFocus();
        // The header is added before the adapter is set in onActivityCreated, and it shifts
        // adapter positions by one within the ListView.
        appList.addHeaderView(txtHeader);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        txtHeader.setText(R.string.Vehicle_HubApp_Text);
        List<Application> apps;

        // Expects arguments created by newInstance; the flag defaults to false, which gives the
        // user-wide list.
        boolean forCarOnly = getArguments().getBoolean(EXTRA_FOR_CURRENT_CAR, false);

        if (forCarOnly)
            apps = new HubAppsHelper(getContext()).getAppsForSelectedCar();
        else
            apps = new HubAppsHelper(getContext()).getAppsForUser();

        appList.setAdapter(new HubAppAdapter(getContext(), apps));
    }
}
