/*
 * Opens TripFuelPriceDialogFragment with a starting price of 1.5 and a listener that collects the
 * validated strings, then types three values and taps the positive button after each. Zero and a
 * lone "." leave the dialog open, with zero also putting an error on the TextInputLayout. 1.8
 * closes the dialog and reaches the listener once, as the string of the value that UnitService
 * converts back to the stored unit.
 */
package com.peldeto.mym.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.textfield.TextInputLayout;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseActivity;
import com.peldeto.mym.utilities.UnitService;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The fuel price typed in the dialog is handed on in the stored unit; a price of zero or less is refused. */
@RunWith(RobolectricTestRunner.class)
public class TripFuelPriceDialogFragmentTest {

    public static class Screen extends BaseActivity {
    }

    @Test
    public void aPositivePriceIsHandedOnAndOthersAreNot() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        List<String> validated = new ArrayList<>();
        TripFuelPriceDialogFragment fragment = TripFuelPriceDialogFragment.newInstance(1.5f, "Fuel price");
        // The listener receives a String, and each one it receives is appended to the list.
        fragment.setListener(validated::add);
        fragment.show(screen.getSupportFragmentManager(), "fuel");
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) fragment.getDialog();
        EditText price = dialog.findViewById(R.id.edit_fuel_price);

        price.setText("0");
        dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
        assertNotNull(((TextInputLayout) dialog.findViewById(R.id.textInputLayout)).getError());
        // The tap did not dismiss the dialog, so the fragment's check kept it open after refusing
        // 0.
        assertTrue(dialog.isShowing());
        // text that is not a number, such as a lone decimal point, is refused the same way
        price.setText(".");
        dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
        assertTrue(dialog.isShowing());

        price.setText("1.8");
        dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
        // The expected value comes from the same UnitService conversion, so the test holds
        // whatever unit the app has set.
        float stored = UnitService.getInstance(screen).getUnconvertedPricePerConsumptionUnit(1.8f);
        // Exactly one entry shows that the two refused attempts handed nothing on.
        assertEquals(java.util.Arrays.asList(String.valueOf(stored)), validated);
        assertFalse(dialog.isShowing());
    }
}
