/*
 * Builds the dashboard view shown while a car order is in progress and lets callers refresh its
 * car picture. onCreateView inflates the order layout, sets the in-progress label and shows or
 * hides brand-specific views using the inherited isCitroen and isDS checks. refreshData hands the
 * selected car to the inherited refreshImage.
 */
package com.peldeto.mym.activity.home;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldeto.mym.R;
import com.peldeto.mmx.user.iuser.bo.UserCarBO;

public class DashboardCarOrderFragment extends AbstractDashboardCarFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

	    ViewGroup layoutDashboardOrder = (ViewGroup) inflater.inflate(R.layout.layout_home_dashboard_order,container,false );
		TextView label = (TextView) layoutDashboardOrder.findViewById(R.id.bta_standby_text);
		label.setText(R.string.Dashboard_CommandInProgress_Text);

        TextView txtMy = (TextView) layoutDashboardOrder.findViewById(R.id.txt_dashboard_my);
	    if( isCitroen() ) {
		    txtMy.setVisibility(View.VISIBLE);
	    } else {
		    // INVISIBLE rather than GONE keeps the view's space, so the layout does not shift
		    // between brands.
		    txtMy.setVisibility(View.INVISIBLE);
	    }

        // Stored in the inherited field rather than a local, so it stays reachable after this
        // method returns.
        imageDashboardCar = (ImageView) layoutDashboardOrder.findViewById(R.id.img_dashboard);

        // The halo is only ever made visible here; for other brands it keeps whatever visibility
        // the layout declares.
        if( isDS() ) {
            View view = layoutDashboardOrder.findViewById(R.id.img_car_halo);
            view.setVisibility(View.VISIBLE);
        }

	    return layoutDashboardOrder;
	}

	/**
	 * Only the image is updated; the label and brand views set in onCreateView are left as they
	 * are.
	 */
	public void refreshData(UserCarBO selectedCar)	{
		
		this.refreshImage(selectedCar);
		
	} 
}
