/*
 * Drives three starts of the app against the local server, changing the static
 * Settings.availability before each one: a first start that picks the first country and reaches
 * onboarding, a start while the service is down, and a start while an update is required. Each
 * start goes through StartAppTest.startApp, which follows the launcher's screens in turn, and the
 * test checks the last screen shown.
 */
package com.peldeto.mym;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.peldeto.mym.activity.home.MaintenanceMessageActivity;
import com.peldeto.mym.activity.login.OnBoardingActivity;
import com.peldeto.mym.activity.settings.UpdateMandatoryActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;

import localserver.Settings;

/**
 * The start when the back office says its service is down, then when it requires a newer app: the
 * launcher stops at the maintenance message, then at the mandatory update, which opens the store.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = StartAppTest.RetrofitOnAndroid.class, instrumentedPackages = "retrofit2")
public class ServiceDownJobTest {

    @Rule
    public final LocalServer server = new LocalServer();

    @After
    public void asPlanned() {
        // Settings.availability is static and outlives the test, so it is put back here or later
        // tests would start down or needing an update.
        Settings.availability = Settings.Availability.AS_PLANNED;
    }

    @Test
    public void theStartStopsAtTheServiceDownThenAtTheUpdateRequired() throws Exception {
        // the first start chooses the first country, the app asks the service's availability on the next ones
        StartAppTest.current = null;
        // current is cleared just above so that follow does not pause or stop a screen left in
        // front by an earlier test.
        Activity countries = StartAppTest.last(StartAppTest.startApp("down"));
        StartAppTest.waitFor(countries, R.id.radioButton, "countries").performClick();
        countries.findViewById(R.id.languageSelection).performClick();
        // Picking the country starts the next screen; follow gets a fresh list because only its
        // last screen is checked.
        assertEquals(OnBoardingActivity.class, StartAppTest.last(StartAppTest.follow(StartAppTest.nextStarted(RuntimeEnvironment.getApplication()), "down", new ArrayList<>())).getClass());

        // Set before the start, because this start is one of the next ones that ask the service's
        // availability.
        Settings.availability = Settings.Availability.DOWN;
        Activity down = StartAppTest.last(StartAppTest.startApp("down"));
        assertEquals(MaintenanceMessageActivity.class, down.getClass());
        assertEquals(down.getString(R.string.Move2Cloud_maintenance_title),
                ((TextView) down.findViewById(com.peldeto.mym.mypeugeot.R.id.txt_title)).getText().toString());
        assertFalse(down.findViewById(R.id.btn_maintenance_cancel).isShown());

        Settings.availability = Settings.Availability.UPDATE_REQUIRED;
        Activity update = StartAppTest.last(StartAppTest.startApp("update"));
        assertEquals(UpdateMandatoryActivity.class, update.getClass());
        assertEquals(update.getString(R.string.common_Update_Required), ((TextView) update.findViewById(R.id.txt_title_update)).getText().toString());
        update.findViewById(R.id.btn_update).performClick();
        // getNextStartedActivity takes the intent the update button started: a VIEW intent whose
        // URI ends with this app's package name, so it opens the app's page.
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString(), store.getDataString().endsWith(update.getPackageName()));
    }
}
