/*
 * Robolectric tests that build the status screen through open() from an Intent whose only extra is
 * an int error code, then read its texts through text(). Code 0 counts as success, while both
 * non-zero codes tested are failures that keep the retry button.
 */
package com.peldeto.mym.activity.send2nav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.peldeto.mym.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The status screen shown once a destination was sent to the car: success, the known failure
 * codes, and the retry that sends the user back to try again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SendToNavStatusActivityTest {

    @Test
    public void successHidesTheRetry() {
        SendToNavStatusActivity activity = open(0);

        assertEquals(activity.getString(R.string.Send2Nav_success), text(activity, R.id.send2nav_status_subtitle));
        assertEquals(View.GONE, activity.findViewById(R.id.send2nav_status_btn_retry).getVisibility());
    }

    @Test
    public void failuresKeepTheRetryWhichAsksTheCallerToSendAgain() {
        // 2304 has a message of its own, shown as the subtitle, and the retry button stays
        // visible.
        SendToNavStatusActivity vinMismatch = open(2304);
        assertEquals(vinMismatch.getString(R.string.Send2Nav_Error_VinMismatch), text(vinMismatch, R.id.send2nav_status_subtitle));
        assertEquals(View.VISIBLE, vinMismatch.findViewById(R.id.send2nav_status_btn_retry).getVisibility());

        // a code with no message of its own shows the one named after it, none here
        SendToNavStatusActivity unknown = open(9999);
        // For 9999 the title falls back to the generic failure title and the subtitle is left
        // empty.
        assertEquals(unknown.getString(R.string.AssistanceCard_Form_ConfirmationPage_Fail_Title), text(unknown, R.id.send2nav_status_title));
        assertEquals("", text(unknown, R.id.send2nav_status_subtitle));

        // Retry answers the caller with RESULT_OK and closes the screen, leaving the new attempt
        // to the caller.
        unknown.findViewById(R.id.send2nav_status_btn_retry).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(unknown).getResultCode());
        assertTrue(unknown.isFinishing());
    }

    /**
     * The code goes in under EXTRA_CODE_ERROR as an int, and setup() runs the lifecycle through
     * resume, so the texts are bound before the assertions read them.
     */
    private static SendToNavStatusActivity open(int errorCode) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SendToNavStatusActivity.class)
                .putExtra(SendToNavStatusActivity.EXTRA_CODE_ERROR, errorCode);
        return Robolectric.buildActivity(SendToNavStatusActivity.class, intent).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
