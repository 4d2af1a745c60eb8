/*
 * Checks the link resolver against a local HTTP server: a short link redirects to a page whose
 * query carries a URL-encoded map link, and the resolver must follow the redirect and read
 * coordinates from it. Results arrive through a listener on the paused main looper, so a helper
 * polls and idles the looper until one arrives.
 */
package com.obreno.cd2.colon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.obreno.cd2.colon.models.ColonError;
import com.obreno.cd2.colon.models.Coordinates;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

/** A shared map link is followed to its full address, then read for its coordinates. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ColonTest {

    private HttpServer server;
    private String base;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which is read back to build base.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/short", exchange -> {
            // The Location is relative, so the client must resolve it against the server's
            // address; the encoded link parameter holds the coordinates the first test expects.
            exchange.getResponseHeaders().add("Location",
                    "/open?link=https%3A%2F%2Fwww.waze.com%2Ful%3Flatlng%3D48.8559%2C2.3601");
            exchange.sendResponseHeaders(302, -1);
            exchange.close();
        });
        // The root context catches every path not under /short, including the redirect target and
        // /page, with an empty 200 answer.
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private Object resolve(String url) throws InterruptedException {
        AtomicReference<Object> outcome = new AtomicReference<>();
        Colon.resolve(url, new Colon.ColonListener() {
            @Override
            public void onSuccess(Coordinates coordinates) {
                outcome.set(coordinates);
            }

            @Override
            public void onError(ColonError error) {
                outcome.set(error);
            }
        });
        // Polls at most 100 times with 50 ms sleeps, about five seconds, idling the paused main
        // looper each time so posted callbacks can run.
        for (int i = 0; i < 100 && outcome.get() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(outcome.get());
        return outcome.get();
    }

    @Test
    public void aShortLinkToAMapIsResolvedToItsCoordinates() throws Exception {
        assertEquals(new Coordinates(48.8559, 2.3601), resolve(base + "/short"));
    }

    @Test
    public void linksThatAreNotUrlsOrNotMapsAreRefused() throws Exception {
        assertEquals(ColonError.MalformedUrl.INSTANCE, resolve("not a link"));
        // A plain page with no redirect to a recognised map link yields ResolverNotFound.
        assertEquals(ColonError.ResolverNotFound.INSTANCE, resolve(base + "/page"));
    }
}
