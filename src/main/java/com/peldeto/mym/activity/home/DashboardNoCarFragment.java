/*
 * Shows the dashboard placeholder for a user with no car, with one button that opens the add-car
 * screen. A click starts AddCarActivity for a result through the hosting activity, then pushes a
 * Home click event to GTMService labelled with the button's current text.
 */
package com.peldeto.mym.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.peldeto.gtm.GTMService;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseFragment;
import com.peldeto.mym.activity.car.AddCarActivity;

public class DashboardNoCarFragment extends BaseFragment {

    /**
     * Category passed to GTMService for the click event this fragment reports.
     */
    private static final String GTM_EVENT_CATEGORY_HOME = "Home";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup viewGroup = (ViewGroup) inflater.inflate(R.layout.layout_ajout_vh,container,false );

        // Declared final so the anonymous click listener can read its text.
        final Button btnAddCar = (Button) viewGroup.findViewById(R.id.btn_AjoutVh);

        btnAddCar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentAddCar = new Intent(getActivity(), AddCarActivity.class);
                // Launched from the host activity rather than the fragment, so the result with
                // this request code arrives in the activity's onActivityResult, not this
                // fragment's.
                DashboardNoCarFragment.this.getActivity().startActivityForResult(intentAddCar, AddCarActivity.REQUEST_CODE_ACTION_ADD_CAR);
                GTMService.getInstance(getContext()).pushClickEvent(GTM_EVENT_CATEGORY_HOME,"Redirection",btnAddCar.getText().toString());
            }
        });

        return viewGroup;
    }

}
