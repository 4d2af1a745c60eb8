/*
 * Covers the push notification path. A message delivered to MmxGcmListenerService is posted on the
 * default EventBus as the event type of its category, and a Received subscriber collects those
 * events. Enabling push while offline turns on PnmNetWorkChangeReceiver instead of starting
 * registration; once the network is back, that receiver turns itself off and starts
 * MmxRegistrationIntentService. The PushNotificationManager singleton is reset by reflection
 * before each test, and everything registered on the bus is unregistered after it.
 */
package com.peldeto.mmx.pnm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.peldeto.mmx.pnm.event.AlertNotificationEvent;
import com.peldeto.mmx.pnm.event.DefaultNotificationEvent;
import com.peldeto.mmx.pnm.event.NotificationBaseEvent;
import com.peldeto.mmx.pnm.network.PnmNetWorkChangeReceiver;
import com.peldeto.mmx.pnm.service.MmxGcmListenerService;
import com.peldeto.mmx.pnm.service.MmxRegistrationIntentService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import de.greenrobot.event.EventBus;

/** Push notifications: a received message becomes the event of its category; registration waits for the network. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PushNotificationTest {

    /**
     * Public with an onEvent method so the EventBus of this library can find and call it. Taking
     * the base type, it collects events of every notification subclass in posting order.
     */
    public static class Received {
        final List<NotificationBaseEvent> events = new ArrayList<>();

        public void onEvent(NotificationBaseEvent event) {
            events.add(event);
        }
    }

    private final Received received = new Received();
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Clearing the static instance makes getInstance build a manager for this test's
        // application instead of reusing one from an earlier test.
        Field instance = PushNotificationManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        EventBus.getDefault().register(received);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(received);
        // The manager instance is unregistered as well, so no subscriber from this test is left on
        // the shared default bus.
        EventBus.getDefault().unregister(PushNotificationManager.getInstance(app));
    }

    private void receive(String type) {
        // Mimics a delivered push: the sender under "from", the category, and the message text.
        Intent message = new Intent(app, MmxGcmListenerService.class)
                .putExtra("from", "sender")
                .putExtra(PushNotificationManager.DATA_CATEGORY_FIELD, type)
                .putExtra(PushNotificationManager.DATA_MESSAGE_FIELD, "Oil change due");
        // Creates the service and starts it directly with the message, so it handles that one
        // intent synchronously.
        Robolectric.buildService(MmxGcmListenerService.class, message).create().startCommand(0, 1);
    }

    @Test
    public void aReceivedMessageIsPostedAsTheEventOfItsCategory() {
        receive(PushNotificationManager.TYPE_NOTIF_ALERT);
        // A category other than the alert one, which is expected to fall back to
        // DefaultNotificationEvent.
        receive("42");

        // Both events are already on the list when this line runs, in delivery order, so posting
        // happens before receive returns.
        assertEquals(2, received.events.size());
        NotificationBaseEvent alert = received.events.get(0);
        assertTrue(alert instanceof AlertNotificationEvent);
        assertEquals("sender", alert.getFrom());
        assertEquals("Oil change due", alert.getData().getString(PushNotificationManager.DATA_MESSAGE_FIELD));
        assertTrue(received.events.get(1) instanceof DefaultNotificationEvent);
    }

    @Test
    public void enablingPushOfflineWaitsForTheNetworkThenRegisters() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network, so registration cannot happen yet.
        shadowOf(cm).setActiveNetworkInfo(null);
        PushNotificationManager manager = PushNotificationManager.getInstance(app);
        manager.initialize("token", new HashMap<String, String>());
        ComponentName receiver = new ComponentName(app, PnmNetWorkChangeReceiver.class);

        manager.setPushNotificationEnabled(true);

        // The receiver is enabled and no service is started, so registration is deferred until the
        // network returns.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, app.getPackageManager().getComponentEnabledSetting(receiver));
        assertNull(shadowOf(app).getNextStartedService());

        // The network is restored as a connected Wi-Fi network, and the receiver is called
        // directly instead of waiting for a broadcast.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        new PnmNetWorkChangeReceiver().onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));

        // Once online, the receiver disables itself and starts the registration service with the
        // REGISTER action.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, app.getPackageManager().getComponentEnabledSetting(receiver));
        Intent registration = shadowOf(app).getNextStartedService();
        assertEquals(MmxRegistrationIntentService.class.getName(), registration.getComponent().getClassName());
        assertEquals("com.peldeto.mmx.pnm.service.action.REGISTER", registration.getAction());
    }
}
