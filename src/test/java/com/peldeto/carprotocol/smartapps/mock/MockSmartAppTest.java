/*
 * Subscribes a collector to the default EventBus and asks the mock head unit to disconnect. It
 * then waits up to about five seconds for the first connection event, which must be the
 * disconnected one.
 */
package com.peldeto.carprotocol.smartapps.mock;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.peldeto.carprotocol.interfaces.event.CarProtocolCarConnectedEvent;
import com.peldeto.carprotocol.interfaces.event.CarProtocolCarDisconnectedEvent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import de.greenrobot.event.EventBus;

/** The mock head unit's connection events, as a screen without a car would receive them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MockSmartAppTest {

    public static class Received {
        /**
         * A copy-on-write list lets events be added from whichever thread delivers them while the
         * test thread polls it.
         */
        final List<Object> events = new CopyOnWriteArrayList<>();

        public void onEvent(CarProtocolCarConnectedEvent event) {
            events.add(event);
        }

        public void onEvent(CarProtocolCarDisconnectedEvent event) {
            events.add(event);
        }
    }

    @Test
    public void aMockDisconnectionSignalsTheCarDisconnected() throws Exception {
        Received received = new Received();
        EventBus.getDefault().register(received);
        try {
            MockSmartApp.mockDisconnection(RuntimeEnvironment.getApplication());
            // Polls 500 times at 10 ms each; if nothing arrives, get(0) below throws and fails the
            // test.
            for (int i = 0; i < 500 && received.events.isEmpty(); i++) {
                Thread.sleep(10);
            }
            assertEquals(CarProtocolCarDisconnectedEvent.class, received.events.get(0).getClass());
        } finally {
            // Unregistering keeps this subscriber off the process-wide bus for later tests.
            EventBus.getDefault().unregister(received);
        }
    }
}
