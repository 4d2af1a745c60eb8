package com.peldeto.mym.vehicle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.MutableLiveData;

import com.google.android.material.textfield.TextInputLayout;
import com.peldeto.mym.R;
import com.peldeto.mym.vehicle.domain.entities.CheckVinState;
import com.peldeto.mym.vehicle.view.activities.AddCarActivity;
import com.peldeto.mym.vehicle.view.viewmodel.AddCarActivityViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.androidx.viewmodel.compat.ViewModelCompat;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * What the add-by-VIN screen makes of the VIN check's answers that a first add does not meet: a car
 * already in the account, a VIN of another brand of the group (the offer of that brand's app), an
 * error the check could not read; and a VIN typed anew after an error clears it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AddCarByVinErrorsTest {

    @Test
    public void eachAnswerOfTheVinCheckShowsItsErrorOrOffer() {
        AddCarActivity add = Robolectric.buildActivity(AddCarActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        AddCarActivityViewModel model = ViewModelCompat.getViewModel(add, AddCarActivityViewModel.class);
        @SuppressWarnings("unchecked")
        MutableLiveData<CheckVinState> answer = (MutableLiveData<CheckVinState>) model.getStateVIN();
        TextInputLayout field = add.findViewById(R.id.textInputLayoutVIN);
        Button validate = add.findViewById(R.id.btn_validate);

        model.checkVINPattern("VM1AA2B3C4D567890");
        assertTrue(validate.isEnabled());
        answer.setValue(CheckVinState.ALREADY_ADDED);
        assertEquals(add.getString(R.string.alert_already_added), String.valueOf(field.getError()));

        model.checkVINPattern("VM1AA2B3C4D56789");
        assertNull(field.getError());
        answer.setValue(CheckVinState.UKNOWN_ERROR);
        assertEquals(add.getString(R.string.alert_vin_invalide_format), String.valueOf(field.getError()));

        answer.setValue(CheckVinState.NOT_PART_OF_BRAND_OP);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(offer.isShowing());
        assertEquals(add.getString(R.string.AddVehicle_Popin), ((TextView) offer.findViewById(android.R.id.message)).getText().toString());
    }
}
