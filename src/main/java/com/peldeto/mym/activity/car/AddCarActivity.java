/*
 * Runs a two-step add-vehicle flow inside one container. The first step is a plate-or-VIN lookup.
 * When the lookup finds a car, the mileage step replaces it and goes on the back stack. When the
 * mileage step reports the car added, the activity makes that VIN the user's selected car, sends a
 * click event and finishes with RESULT_OK. The toolbar's up button returns from the mileage step
 * to the lookup step.
 */
package com.peldeto.mym.activity.car;

import android.app.Activity;
import android.os.Bundle;
import androidx.appcompat.widget.Toolbar;
import android.view.MenuItem;
import android.view.WindowManager;

import com.peldeto.gtm.GTMService;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseActivity;
import com.peldeto.profile.interfaces.bo.UserCarBO;
import com.peldeto.profile.service.UserProfileService;

public class AddCarActivity extends BaseActivity implements AddCarMileageFragment.AddCarMileageFragmentListener, AddCarImmatOrVINFragment.AddCarImmatOrVINFragmentListener {

    /**
     * Public request code for callers that start this screen for a result; nothing in this class
     * reads it.
     */
    public static final int REQUEST_CODE_ACTION_ADD_CAR = 1015;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        setContentView(R.layout.activity_add_car);

        // The lookup fragment is added only on a fresh create; after recreation the fragment
        // manager restores the fragment it already had.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, new AddCarImmatOrVINFragment()).commit();
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {

        boolean result = false;
        // Up pops back to the lookup step only while the mileage step is stacked; with an empty
        // back stack the base class handles it.
        if (android.R.id.home == item.getItemId() && getSupportFragmentManager().getBackStackEntryCount()>0) {
            getSupportFragmentManager().popBackStack();
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    protected void onStart() {
        super.onStart();
        pushGTMOpenScreen("add-vehicle");
    }


    @Override
    public void onCarInfoSuccess(UserCarBO carBO) {
        // Stamps the signed-in user's email on the car before it is passed to the mileage step.
        carBO.setUserEmail(getUserEmail());
        // Adding to the back stack lets back or up return to the lookup with its screen intact.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, AddCarMileageFragment.newInstance(carBO)).addToBackStack(AddCarMileageFragment.class.getSimpleName()).commit();
    }

    @Override public void onCarAddedSuccess(UserCarBO userCarBO) {
        // we set the new added car as the selected one
        UserProfileService.getInstance(this).setSelectedCar(getUserEmail(), userCarBO.getVin());
        GTMService.getInstance(this).pushClickEvent("Forms::AddVehicle", "Validate::AddVehicle", getString(R.string.AddVehicle_VinValidate));
        // The result is set before finish so the caller sees RESULT_OK.
        setResult(Activity.RESULT_OK);
        finish();
    }
}
