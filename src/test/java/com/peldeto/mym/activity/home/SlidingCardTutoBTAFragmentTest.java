/*
 * A Robolectric test that shows the tutorial sheet as a dialog fragment on a plain
 * FragmentActivity and drives its views through that dialog.
 */
package com.peldeto.mym.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.peldeto.mym.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The BTA tutorial sheet that the base screens show: its title folds the text, its button closes it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SlidingCardTutoBTAFragmentTest {

    @Test
    public void titleFoldsTheDescriptionAndTheButtonClosesTheSheet() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SlidingCardTutoBTAFragment sheet = SlidingCardTutoBTAFragment.getInstance();
        sheet.show(activity.getSupportFragmentManager(), SlidingCardTutoBTAFragment.TAG);
        // show() only queues a transaction; executing it and idling the main looper creates and
        // shows the dialog, so getDialog() below returns it.
        activity.getSupportFragmentManager().executePendingTransactions();
        ShadowLooper.idleMainLooper();

        Dialog dialog = sheet.getDialog();
        assertTrue(dialog.isShowing());
        View description = dialog.findViewById(R.id.txt_overlay_description);
        assertEquals(View.VISIBLE, description.getVisibility());

        // Each click on the title flips the description between VISIBLE and GONE, so two clicks
        // restore the starting state.
        dialog.findViewById(R.id.txt_overlay_title).performClick();
        assertEquals(View.GONE, description.getVisibility());
        dialog.findViewById(R.id.txt_overlay_title).performClick();
        assertEquals(View.VISIBLE, description.getVisibility());

        dialog.findViewById(R.id.button_understood).performClick();
        // The dismissal is processed on the main looper, so it is idled before checking that the
        // dialog has closed.
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
    }
}
