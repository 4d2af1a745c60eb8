/*
 * Opens MaintenanceDeclarationActivity in Robolectric with a step in its intent and confirms the
 * date picker. It then types mileages and checks that the validate button gets a click listener
 * only once the mileage is a whole number. The date is set first, so the mileage is the one field
 * the test varies.
 */
package com.peldeto.mym.maintenance;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.peldeto.bouser.mym.bo.MaintenanceStepBO;
import com.peldeto.mym.R;
import com.peldeto.mym.maintenance.view.activities.MaintenanceDeclarationActivity;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The declaration form of a step, as the user types its mileage. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MaintenanceDeclarationTest {

    @Test
    public void aMileageOfALoneSeparatorLeavesTheFormToFill() {
        MaintenanceStepBO step = new MaintenanceStepBO();
        step.setCategory(2);
        step.setTheoricDate(new Date());
        step.setMileageTheo(30000);
        // The step goes under the "EXTRA" key, and "DETAIL" is passed under "TYPE".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MaintenanceDeclarationActivity.class)
                .putExtra("EXTRA", step).putExtra("TYPE", "DETAIL");
        Activity declare = Robolectric.buildActivity(MaintenanceDeclarationActivity.class, intent).setup().get();
        // The main looper is idled after each UI action so that posted work, such as showing the
        // dialog, runs before the next step reads the views.
        shadowOf(Looper.getMainLooper()).idle();
        declare.findViewById(R.id.edit_date).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        EditText mileage = declare.findViewById(R.id.edit_mileage);

        // A lone "." (a decimal mileage begun): no mileage yet, and the form stays open.
        mileage.setText(".");
        // A null click listener on the validate button is how the test sees that the form cannot
        // yet be sent.
        assertNull(shadowOf((View) declare.findViewById(R.id.btn_validate)).getOnClickListener());

        mileage.setText("30500");
        // With "30500" typed, the validate button now has a listener.
        assertNotNull(shadowOf((View) declare.findViewById(R.id.btn_validate)).getOnClickListener());
    }
}
