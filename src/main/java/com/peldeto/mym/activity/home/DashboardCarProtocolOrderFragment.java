/*
 * Shows a fixed dashboard for a connected car while its service order is still in progress. It has
 * a grey fuel bar, dash values for fuel and autonomy, a standby message and a button that opens
 * ConnectedServicesTabActivity. Only the car image follows the selected car, through refreshData;
 * everything else is set once in onCreateView.
 */
package com.peldeto.mym.activity.home;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.base.view.activities.ConnectedServicesTabActivity;
import com.peldeto.mmx.user.iuser.bo.UserCarBO;
import com.peldeto.mym.R;

import me.zhanghai.android.materialprogressbar.HorizontalProgressDrawable;

public class DashboardCarProtocolOrderFragment extends AbstractDashboardCarFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ViewGroup dashboardView = (ViewGroup) inflater.inflate(R.layout.layout_home_dashboard_connected_order, container, false);

        ProgressBar progressFuelLevel = dashboardView.findViewById(R.id.progress_dashboard_fuel);
        // The bar's drawable is replaced with the library's HorizontalProgressDrawable. Its first
        // layer is then tinted grey with SRC_IN, which keeps the layer's shape but paints it in
        // that colour.
        progressFuelLevel.setProgressDrawable(new HorizontalProgressDrawable(getActivity()));
        ((HorizontalProgressDrawable) progressFuelLevel.getProgressDrawable()).getDrawable(0).setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_IN);
        TextView txtOrderFuel = dashboardView.findViewById(R.id.txt_dashboard_fuel_value);
        // Placeholder values, since no fuel data exists until the order completes.
        txtOrderFuel.setText("-  %");

        TextView txtOrderFuelAutonomy = dashboardView.findViewById(R.id.txt_dashboard_fuel_autonomy_value);
        txtOrderFuelAutonomy.setText(String.format("-  %s", getString(R.string.Common_DistanceUnit)));

        View btnDisplay = dashboardView.findViewById(R.id.notifications_bubble_btn_discover);
        // The discover button opens the connected services tab screen.
        btnDisplay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent notifIntent = new Intent(getActivity(), ConnectedServicesTabActivity.class);
                startActivity(notifIntent);
            }
        });
        TextView btaStandByText = dashboardView.findViewById(R.id.bta_standby_text);
        btaStandByText.setText(R.string.Dashboard_CommandInProgress_Text);

        View txtDashboardMy = dashboardView.findViewById(R.id.txt_dashboard_my);
        if (isCitroen()) {
            txtDashboardMy.setVisibility(View.VISIBLE);
        } else {
            txtDashboardMy.setVisibility(View.INVISIBLE);
        }
        imageDashboardCar = dashboardView.findViewById(com.peldeto.mym.mypeugeot.R.id.img_dashboard);
        if (isDS()) {
            dashboardView.findViewById(R.id.img_car_halo).setVisibility(View.VISIBLE);
        }
        return dashboardView;
    }

    /**
     * Only the car image changes with the selected car.
     */
    public void refreshData(UserCarBO selectedCar) {
        refreshImage(selectedCar);
    }
}
