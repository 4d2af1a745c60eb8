/*
 * Checks that a waypoint received from the car is formatted with dots as decimal signs even when
 * the phone's default locale uses commas. It builds the launch-guidance signal from car JSON and
 * reads the first formatted waypoint string.
 */
package com.obreno.cd2.careasyapps.virtualExecutor.signals.navigation;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.obreno.cd2.careasyapps.devices.CeaDeviceType;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Locale;

/** The car's waypoints are written as "latitude_position:..,longitude_position:.." text. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NavigationLaunchGuidanceWaypointTest {

    @Test
    public void aWaypointFromTheCarKeepsADotAsDecimalSignOnAFrenchPhone() throws Exception {
        Locale before = Locale.getDefault();
        // France's locale writes decimals with a comma, so a locale-sensitive format of 48.8 to
        // six places would give 48,800000 instead of 48.800000.
        Locale.setDefault(Locale.FRANCE);
        try {
            JSONObject fromCar = new JSONObject("{\"navigation.launchGuidance\":{\"waypoints\":[{\"latitude\":48.8,\"longitude\":2.3}]}}");
            NavigationLaunchGuidanceWaypoint signal = new NavigationLaunchGuidanceWaypoint("navigation.launchGuidance", fromCar, CeaDeviceType.NAC_DEVICE_WAVE_4);
            assertEquals("latitude_position:48.800000,longitude_position:2.300000",
                    signal.getFinalParams().getJSONArray("CEA.Navigation.LaunchGuidanceWaypoint").getString(0));
        } finally {
            // Restores the JVM-wide default so later tests run under their usual locale.
            Locale.setDefault(before);
        }
    }
}
