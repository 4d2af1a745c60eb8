/*
 * Reads the library's information with CarEasyAppsInfoReader, using the Robolectric application as
 * context, and checks the log text.
 */
package com.obreno.cd2.careasyapps;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The library's version information is read from its raw resource info. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CarEasyAppsInfoReaderTest {

    @Test
    public void theVersionIsReadFromTheRawInfo() {
        String log = new CarEasyAppsInfoReader(RuntimeEnvironment.getApplication()).readDataFromFile().getLogInfo();
        // The log text doubles as the assertion message, so a failure shows what was read.
        assertTrue(log, log.contains("version: 1.0.0"));
    }
}
