/*
 * A Robolectric test that builds the dispatch screen from an Intent naming a tab, with no user
 * signed in.
 */
package com.peldeto.mym.activity.login;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A notification's tap with no one signed in stays on the welcome page instead of the tabs. */
@RunWith(RobolectricTestRunner.class)
public class DispatchActivityTest {

    @Test
    public void aTapWithNoSignedInUserShowsTheWelcomePage() {
        Intent tap = new Intent(RuntimeEnvironment.getApplication(), DispatchActivity.class).putExtra("INIT_TAB", "CarInfoFragment");
        DispatchActivity dispatch = Robolectric.buildActivity(DispatchActivity.class, tap).setup().get();
        assertFalse(dispatch.isFinishing());
        // No activity was started, so the tab named in INIT_TAB was not opened; the dispatch
        // screen keeps running and holds the onboarding fragment itself.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(dispatch.getSupportFragmentManager().findFragmentById(com.peldeto.mym.R.id.fragment_container) instanceof OnboardingFragment);
    }
}
