/*
 * Shows InfoDialogFragment on a plain FragmentActivity and checks that the AlertDialog displays
 * the title and message given to newInstance and that its negative button dismisses it.
 */
package com.peldeto.mym.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The info pop-up that screens open with a title and a message, closed by its one button. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class InfoDialogFragmentTest {

    @Test
    public void showsTitleAndMessageAndClosesOnItsButton() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();

        InfoDialogFragment fragment = InfoDialogFragment.newInstance("Trips updated", "Your trips are up to date");
        fragment.show(activity.getSupportFragmentManager(), "info");
        // Runs the show transaction now; idling the looper then runs the work the dialog posts, so
        // it is showing before the checks.
        activity.getSupportFragmentManager().executePendingTransactions();
        ShadowLooper.idleMainLooper();

        Dialog dialog = fragment.getDialog();
        assertTrue(dialog.isShowing());
        // These view ids come from the mypeugeot R class, not from com.peldeto.mym.R.
        assertEquals("Trips updated", ((TextView) dialog.findViewById(com.peldeto.mym.mypeugeot.R.id.txt_title)).getText().toString());
        assertEquals("Your trips are up to date", ((TextView) dialog.findViewById(com.peldeto.mym.mypeugeot.R.id.txt_description)).getText().toString());

        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Dismissal is processed on the main looper, so it is idled before isShowing is read.
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
    }
}
