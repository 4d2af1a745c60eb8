/*
 * Checks that connectivity broadcasts reach only the receiver that InternetAvailabilityChecker
 * registers at runtime. With every shadow network cleared, one broadcast delivers exactly one
 * false to the added listener. After the listeners are removed, a second broadcast adds nothing.
 */
package com.obreno.mmx.internethandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * A network change reaches the receiver the checker registers, with its listener set; the
 * manifest declares none that would get the broadcast without one.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkChangeTest {

    @Test
    public void aLostNetworkIsToldToTheCheckersListenersOnly() {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        // With no networks left, the checker sees no connection, so the broadcast reports false.
        shadowOf(connectivity).clearAllNetworks();
        List<Boolean> heard = new ArrayList<>();
        InternetAvailabilityChecker checker = InternetAvailabilityChecker.init(app);
        checker.addInternetConnectivityListener(heard::add);

        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Broadcasts are delivered through the main looper, so it is idled before the listener
        // list is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(false), heard);

        checker.removeAllInternetConnectivityChangeListeners();
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        // The size check shows the second broadcast reached no listener. The loop shows no
        // statically registered NetworkChangeReceiver would have picked it up either.
        assertEquals(1, heard.size());
        for (BroadcastReceiver receiver : shadowOf(app).getReceiversForIntent(new Intent(ConnectivityManager.CONNECTIVITY_ACTION))) {
            assertFalse(receiver instanceof NetworkChangeReceiver);
        }
    }
}
