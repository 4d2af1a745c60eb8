/*
 * Starts and hosts the alert details screen. launchActivity packs the alerts, price and operations
 * into intent extras under the fragment's own keys. onCreate unpacks them into
 * AlertDetailsFragment.newInstance on first creation.
 */
package com.peldeto.mym.activity.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.peldeto.bouser.mym.bo.OperationBO;
import com.peldeto.mmx.car.protocol.icarprotocol.bo.AlertBO;
import com.peldeto.mym.activity.FragmentWrapperActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Hosts the details of the car's alerts, with their price and the operations that fix them.
 */
public class AlertDetailsActivity extends FragmentWrapperActivity {

    public static void launchActivity(Context context, List<AlertBO> alertBOs, int price, List<OperationBO> operationBOs) {
        Intent intent = new Intent(context, AlertDetailsActivity.class);
        // The list is copied into an ArrayList because putParcelableArrayListExtra accepts only
        // that type. A null list stays null, so the fragment can receive null for either list.
        intent.putParcelableArrayListExtra(AlertDetailsFragment.EXTRA_BO_LIST, alertBOs == null ? null : new ArrayList<>(alertBOs));
        intent.putExtra(AlertDetailsFragment.EXTRA_PRICE, price);
        intent.putParcelableArrayListExtra(AlertDetailsFragment.EXTRA_OPERATION, operationBOs == null ? null : new ArrayList<>(operationBOs));
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            // A missing price extra reads as 0. This step is skipped after recreation because the
            // fragment manager restores the existing fragment.
            setContentFragment(AlertDetailsFragment.newInstance(
                    getIntent().getParcelableArrayListExtra(AlertDetailsFragment.EXTRA_BO_LIST),
                    getIntent().getIntExtra(AlertDetailsFragment.EXTRA_PRICE, 0),
                    getIntent().getParcelableArrayListExtra(AlertDetailsFragment.EXTRA_OPERATION)));
        }
    }
}
