/*
 * Shows a static dashboard for a car without the connected protocol while an order is pending.
 * onCreateView inflates the order layout and shows the label and halo according to isCitroen() and
 * isDS(). refreshData only updates the car image, since this layout has no mileage or maintenance
 * values to fill.
 */
package com.peldeto.mym.activity.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.peldeto.mmx.user.iuser.bo.UserCarBO;
import com.peldeto.mym.R;

public class DashboardCarNoProtocolOrderFragment extends AbstractDashboardCarFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ViewGroup dashboardView = (ViewGroup) inflater.inflate(R.layout.layout_home_dashboard_noneligible_order, container, false);

        TextView txtDashboardMy = dashboardView.findViewById(R.id.txt_dashboard_my);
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
     * Only the image changes with the selected car; the rest of the layout stays as inflated.
     */
    public void refreshData(UserCarBO selectedCar) {
        refreshImage(selectedCar);
    }
}
