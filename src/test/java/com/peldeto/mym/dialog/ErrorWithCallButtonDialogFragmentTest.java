/*
 * Exercises BaseActivity.showErrorWithCallButton through a minimal subclass. The help-line number
 * is first written to the default shared preferences under PREF_CUSTOMERHELP_TEL; the dialog is
 * then found by the tag "dialog", and its title, message, call and close views are driven by id,
 * while an AtomicInteger counts how often the close callback runs.
 */
package com.peldeto.mym.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseActivity;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A screen's error with a call button shows the error, dials the brand's help line and reports its closing. */
@RunWith(RobolectricTestRunner.class)
public class ErrorWithCallButtonDialogFragmentTest {

    public static class Screen extends BaseActivity {
    }

    @Test
    public void theErrorDialogDialsTheHelpLineAndReportsItsClosing() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        // commit writes synchronously, so the number is stored before the call button is tapped.
        PreferenceManager.getDefaultSharedPreferences(screen).edit()
                .putString("PREF_CUSTOMERHELP_TEL", "0800123456").commit();
        AtomicInteger closed = new AtomicInteger();

        // without a message nothing is shown
        screen.showErrorWithCallButton("Title", "", closed::incrementAndGet);
        // Idling first lets any queued transaction run, so the null result means that no dialog
        // was added at all.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(screen.getSupportFragmentManager().findFragmentByTag("dialog"));

        screen.showErrorWithCallButton("Service unavailable", "Call us", closed::incrementAndGet);
        shadowOf(Looper.getMainLooper()).idle();
        View dialog = ((ErrorWithCallButtonDialogFragment) screen.getSupportFragmentManager()
                .findFragmentByTag("dialog")).getView();
        assertEquals("Service unavailable", ((TextView) dialog.findViewById(R.id.error_title)).getText().toString());
        assertEquals("Call us", ((TextView) dialog.findViewById(R.id.error_message)).getText().toString());

        dialog.findViewById(R.id.error_call_button).performClick();
        Intent dial = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // ACTION_DIAL opens the dialer with the number filled in, taken from the stored preference
        // and placed in a tel: URI.
        assertEquals("tel:0800123456", dial.getDataString());

        dialog.findViewById(R.id.error_close).performClick();
        // The count is exactly 1: the earlier call with an empty message never ran the callback,
        // and the close tap ran it once.
        assertEquals(1, closed.get());
    }

    @Test
    public void anErrorWithoutTitleNorCloseCallbackIsShown() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();

        // Both the title and the close callback are null.
        screen.showErrorWithCallButton(null, "Call us", null);
        shadowOf(Looper.getMainLooper()).idle();
        View dialog = ((ErrorWithCallButtonDialogFragment) screen.getSupportFragmentManager()
                .findFragmentByTag("dialog")).getView();
        assertEquals("Call us", ((TextView) dialog.findViewById(R.id.error_message)).getText().toString());
        // There is no assertion after this tap; the test passes as long as closing with a null
        // callback throws nothing.
        dialog.findViewById(R.id.error_close).performClick();
    }
}
