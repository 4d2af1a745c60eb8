/*
 * Drives the back-office client against LocalServer and collects what the client posts on the
 * default greenrobot EventBus. Each listVehicles call is expected to take the next enqueued
 * response, so the order of the enqueue calls fixes what each call sees: a list of cars, a call
 * error with its code and label, then an expired token. next() waits for the main looper to
 * deliver an event, and each test unregisters its listener in finally so later tests on the shared
 * default bus do not feed into it. The recorded request line shows how culture, width and version
 * end up in the query.
 */
package com.peldeto.bouser.mym.impl.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.peldeto.bouser.mym.event.BOListVehiclesSuccessEvent;
import com.peldeto.bouser.mym.bo.UserCarMergeBO;
import com.peldeto.mmx.LocalServer;
import com.peldeto.mmx.user.iuser.bo.EnumCarMaker;
import com.peldeto.mmx.user.iuser.event.BOListVehiclesErrorEvent;
import com.peldeto.mmx.user.iuser.event.BOTokenInvalidEvent;
import com.peldeto.mmx.utility.logger.util.Logger;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The back-office client, pointed at a server on this machine: the user's cars and its errors. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BOUserServiceTest {

    /**
     * EventBus finds these methods by the name onEvent and by their parameter type; every event
     * received is kept in arrival order for next() to take.
     */
    public static class Listener {
        final List<Object> events = new ArrayList<>();

        public void onEvent(BOListVehiclesSuccessEvent event) {
            events.add(event);
        }

        public void onEvent(BOListVehiclesErrorEvent event) {
            events.add(event);
        }

        public void onEvent(BOTokenInvalidEvent event) {
            events.add(event);
        }
    }

    /**
     * Polls up to 500 times, idling the main looper so posted deliveries run and then sleeping 10
     * ms, about 5 s in all; if nothing arrives, remove(0) throws IndexOutOfBoundsException and the
     * test fails.
     */
    private static Object next(Listener listener) throws InterruptedException {
        for (int i = 0; i < 500 && listener.events.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return listener.events.remove(0);
    }

    @Test
    public void theUsersCarsAreReadAndErrorsAndStaleTokensReported() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Logger.get(app);
        Listener listener = new Listener();
        EventBus.getDefault().register(listener);
        try (LocalServer server = new LocalServer()) {
            // The first entry is a car given with a lowercase vin and lowercase eligibilities; the
            // second has only a command and no vin, so it becomes an order.
            server.enqueue(200, "{\"success\":[{\"vin\":\"vf3abcdefgh123456\",\"label\":\"208\",\"eligibility\":[\"bta\",\"o2c\"]},"
                    + "{\"command\":\"C42\"}]}");
            server.enqueue(200, "{\"success\":[],\"errors\":{\"217\":\"Unknown user\"}}");
            server.enqueue(200, "{\"success\":[],\"errors\":{\"110\":\"Token expired\"}}");
            BOUserService service = BOUserService.getInstance(app);
            // The base URL ends with mym/, while the recorded request path further down starts at
            // /api with no mym segment.
            service.initialize("AP_FR_ESP", "fr_FR", server.url() + "mym/", 5, EnumCarMaker.PEUGEOT, "1.0", "certificate.p12");
            service.setTokens("token", null);

            service.listVehicles("a@b.c", 1);
            List<UserCarMergeBO> cars = ((BOListVehiclesSuccessEvent) next(listener)).getUserCars();
            assertEquals("VF3ABCDEFGH123456", cars.get(0).getVin());
            // The vin comes back upper-cased, bta comes back as BTA2, and o2c keeps its case.
            assertEquals(Arrays.asList("BTA2", "o2c"), cars.get(0).getProtocolsEligibility());
            assertTrue(cars.get(1).isOrder());
            // width=1 is listVehicles' second argument, culture and v=1.0 come from initialize,
            // and no other parameter is added.
            assertEquals("POST /api/v1/user/vehicles?culture=fr_FR&width=1&v=1.0", server.requests.get(0));

            service.listVehicles("a@b.c", 1);
            BOListVehiclesErrorEvent error = (BOListVehiclesErrorEvent) next(listener);
            // The errors map's key, a string in the JSON, comes back as the int code 217 with its
            // label.
            assertEquals(217, error.getErrorCode());
            assertEquals("Unknown user", error.getErrorLabel());

            // a stale token is reported as such, not as the call's error
            service.listVehicles("a@b.c", 1);
            assertTrue(next(listener) instanceof BOTokenInvalidEvent);
        } finally {
            EventBus.getDefault().unregister(listener);
        }
    }

    @Test
    public void aStaleTokenAmongOtherErrorsIsReportedOnceAndOnlyAsSuch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Logger.get(app);
        Listener listener = new Listener();
        EventBus.getDefault().register(listener);
        try (LocalServer server = new LocalServer()) {
            // The token code 110 comes with a second error in the same response; only the token
            // event may reach the listener.
            server.enqueue(200, "{\"success\":[],\"errors\":{\"110\":\"Token expired\",\"217\":\"Unknown user\"}}");
            BOUserService service = BOUserService.getInstance(app);
            service.initialize("AP_FR_ESP", "fr_FR", server.url() + "mym/", 5, EnumCarMaker.PEUGEOT, "1.0", "certificate.p12");
            service.setTokens("token", null);

            service.listVehicles("a@b.c", 1);
            assertTrue(next(listener) instanceof BOTokenInvalidEvent);
            // Once the token event is taken, the list must already be empty: no vehicles error was
            // posted beside it.
            assertEquals(Arrays.asList(), listener.events);
        } finally {
            EventBus.getDefault().unregister(listener);
        }
    }
}
