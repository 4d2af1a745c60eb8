/*
 * Opens EditValueDialogFragment from a minimal BaseActivity subclass and checks that its edit
 * field starts with the current value passed to newInstance.
 */
package com.peldeto.mym.dialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The dialog opens on the current value it is given, ready to be edited. */
@RunWith(RobolectricTestRunner.class)
public class EditValueDialogFragmentTest {

    /**
     * Public and static so that Robolectric can create the activity by reflection.
     */
    public static class Screen extends BaseActivity {
    }

    @Test
    public void theEditFieldStartsWithTheCurrentValue() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        EditValueDialogFragment fragment = EditValueDialogFragment.newInstance("Phone", "+32 470 00 00 01",
                "Your phone number", null, "Phone");
        // show only queues the fragment transaction; idling the main looper runs it, so getDialog
        // returns the created dialog.
        fragment.show(screen.getSupportFragmentManager(), "dialog-phone");
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) fragment.getDialog();

        // The value field is looked up by the id edit_fuel_price.
        assertEquals("+32 470 00 00 01", ((EditText) dialog.findViewById(R.id.edit_fuel_price)).getText().toString());
    }
}
