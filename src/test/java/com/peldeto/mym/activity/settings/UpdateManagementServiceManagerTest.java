/*
 * A Robolectric test that builds the availability rules from JSON with Gson and asks the manager
 * whether the installed app falls below the mandatory minimum.
 */
package com.peldeto.mym.activity.settings;

import static org.junit.Assert.assertFalse;

import android.app.Application;

import com.google.gson.Gson;
import com.peldeto.bouser.mym.bo.ManagementUpdateValues;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The update rules of the availability call against this app's version, 1.32.2. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UpdateManagementServiceManagerTest {

    @Test
    public void anAppAtOrAboveTheMinimumVersionNeedsNoMandatoryUpdate() {
        // Epoch seconds one day (86400 s) in the past, so the rules' start date has already
        // passed.
        long yesterday = System.currentTimeMillis() / 1000 - 86400;
        // 1.4.0 is below 1.32.2 when parts compare as numbers (4 < 32) but above it as text ("4" >
        // "3"); the equal minimum covers the boundary.
        for (String minimum : new String[]{"1.4.0", "1.32.2"}) {
            ManagementUpdateValues rules = new Gson().fromJson("{\"os_version_min\":\"5\",\"mym_version_min\":\"" + minimum
                    + "\",\"mym_version_online\":\"1.32.2\",\"start_date_nr\":" + yesterday + "}", ManagementUpdateValues.class);
            UpdateManagementServiceManager manager = new UpdateManagementServiceManager(RuntimeEnvironment.getApplication(), rules);
            assertFalse("minimum " + minimum, manager.isMandatoryUpdateMymObsolete());
        }
    }
}
