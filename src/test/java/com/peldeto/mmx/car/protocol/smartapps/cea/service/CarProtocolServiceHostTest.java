/*
 * Constructing CarProtocolService writes the CEA server URL under "url" in the default shared
 * preferences, taken from the string resource for the Environment passed in. The two constructions
 * show that the argument decides the URL in both cases: with nothing saved, and with a different
 * environment already saved under "CEA_ENVIRONMENT".
 */
package com.peldeto.mmx.car.protocol.smartapps.cea.service;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.peldeto.mmx.car.protocol.smartapps.cea.R;
import com.peldeto.mmx.car.protocol.smartapps.cea.util.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The CEA server the service keeps under "url" is the one the resources name for the environment. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CarProtocolServiceHostTest {

    @Test
    public void theServerComesFromTheResourcesOfTheSavedEnvironment() {
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

        new CarProtocolService(app, Environment.PROD);
        // the argument chooses, also before any "CEA_ENVIRONMENT" is saved
        assertEquals(app.getString(R.string.cea_car_protocol_server_prod), prefs.getString("url", null));

        // The saved environment is PROD but the argument is PREPROD. The URL becomes the preprod
        // server, so the saved value does not override the argument.
        prefs.edit().putString("CEA_ENVIRONMENT", "PROD").apply();
        new CarProtocolService(app, Environment.PREPROD);
        assertEquals(app.getString(R.string.cea_car_protocol_server_preprod), prefs.getString("url", null));
    }
}
