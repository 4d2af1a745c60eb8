/*
 * Feeds ConfigurationDateMonth a result map as a HARMAN_DEVICE would send it, with the date under
 * "system.datetime". It checks that parseResult returns the month under the signal's own name.
 */
package com.obreno.cd2.careasyapps.virtualExecutor.signals.configuration;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.obreno.cd2.careasyapps.devices.CeaDeviceType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.Map;

/** The head unit gives its date as "yyyy-MM-ddTHH:mm:ssZ" text; the month is read from it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConfigurationDateMonthTest {

    @Test
    public void aDateInMayFromTheHeadUnitGivesMonthFive() {
        ConfigurationDateMonth signal = new ConfigurationDateMonth("CEA.Configuration.DateMonth", null, CeaDeviceType.HARMAN_DEVICE);
        Map parsed = signal.parseResult(Collections.singletonMap("system.datetime", "2026-05-20T12:00:00Z"));
        // May parses to 5, a month count starting at 1 rather than Calendar's zero-based 4.
        assertEquals(5, parsed.get("CEA.Configuration.DateMonth"));
    }
}
