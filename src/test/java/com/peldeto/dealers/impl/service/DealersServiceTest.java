/*
 * Runs DealersService against a LocalServer that answers three queued bodies in order: a dealer, a
 * list of places and an error. Each service call ends in an event on the default EventBus, which a
 * listener collects. The next method waits for that event while letting the main looper run. The
 * calls and the queued answers must therefore stay in the same order.
 */
package com.peldeto.dealers.impl.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.peldeto.mmx.LocalServer;
import com.peldeto.mmx.dealers.idealers.bo.DealerBO;
import com.peldeto.mmx.dealers.idealers.bo.PlaceBO;
import com.peldeto.mmx.dealers.idealers.event.DealerFoundEvent;
import com.peldeto.mmx.dealers.idealers.event.DealersErrorEvent;
import com.peldeto.mmx.dealers.idealers.event.PlacesFoundEvent;
import com.peldeto.mmx.utility.logger.util.Logger;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Dealer search through the dealers web service, here on this machine. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DealersServiceTest {

    public static class Listener {
        /**
         * Events are kept in arrival order and removed from the front by next.
         */
        final List<Object> events = new ArrayList<>();

        public void onEvent(DealerFoundEvent event) {
            events.add(event);
        }

        public void onEvent(PlacesFoundEvent event) {
            events.add(event);
        }

        public void onEvent(DealersErrorEvent event) {
            events.add(event);
        }
    }

    /**
     * Runs up to 500 rounds of queued main-looper tasks with a 10 ms sleep after each, about five
     * seconds in all. If no event came, remove(0) throws IndexOutOfBoundsException.
     */
    private static Object next(Listener listener) throws InterruptedException {
        for (int i = 0; i < 500 && listener.events.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return listener.events.remove(0);
    }

    @Test
    public void aDealerAndThePlacesOfAnAddressAreFound() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Logger.get(app);
        Listener listener = new Listener();
        EventBus.getDefault().register(listener);
        try (LocalServer server = new LocalServer()) {
            // The dealer body carries an APV rating of 4.5 over 12 reviews and no VN rating block.
            server.enqueue(200, "{\"success\":{\"site_geo\":\"D1\",\"name\":\"Garage du Centre\",\"culture\":\"fr_FR\","
                    + "\"coordinates\":{\"latitude\":48.85,\"longitude\":2.35},\"business\":[{\"code\":\"APV\",\"label\":\"After sales\"}],"
                    + "\"note\":{\"apv\":{\"note\":4.5,\"total\":12},\"url_apv\":\"https://localhost/reviews\"}}}");
            server.enqueue(200, "{\"success\":{\"Count\":1,\"Places\":[{\"formatted_name\":\"Paris, France\",\"latitude\":48.85,"
                    + "\"longitude\":2.35,\"postal_code\":\"75001\",\"country\":\"FR\"}]}}");
            // An error body with no success block, answering the third request.
            server.enqueue(200, "{\"errors\":{\"404\":\"Unknown dealer\"}}");
            DealersService service = DealersService.getInstance();
            // The server's URL, with its trailing slash, is the base of every request.
            service.initialize(app, server.url(), "fr_FR", null, null, "AP_FR_ESP", "1.0", "certificate.p12");

            service.getDealerById("D1", "APV");
            DealerBO dealer = ((DealerFoundEvent) next(listener)).getDealer();
            assertEquals("Garage du Centre", dealer.getName());
            assertEquals(4.5f, dealer.getNoteApv(), 0f);
            assertEquals(12, dealer.getTotalApv());
            // no VN rating block: -1
            assertEquals(-1, dealer.getTotalVn());
            // The first recorded request shows the dealer id in the path, with the culture and
            // version as query parameters.
            assertEquals("GET /api/v1/dealers/D1?culture=fr_FR&v=1.0", server.requests.get(0));

            // The second queued body answers this search, so the first place read is Paris,
            // France.
            service.findDealersAroundAddress("Paris", 10, null);
            PlaceBO place = ((PlacesFoundEvent) next(listener)).getPlaces().get(0);
            assertEquals("Paris, France", place.getName());
            assertEquals("75001", place.getZipCode());

            // a dealer that cannot be read is reported as an unexpected error
            service.getDealerById("D2", "APV");
            assertEquals(DealersErrorEvent.ERROR_UNEXPECTED, ((DealersErrorEvent) next(listener)).getErrorCode());
        } finally {
            EventBus.getDefault().unregister(listener);
        }
    }
}
