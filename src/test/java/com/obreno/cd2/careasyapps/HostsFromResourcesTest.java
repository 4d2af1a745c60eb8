/*
 * A local HttpServer listens on the port of the internet_check_url resource and records each
 * request's path with its query. It answers the check path with 204 or, once checkStatus changes,
 * with a page; paths under /what3words/ get fixed coordinates, and anything else gets 404.
 * CarEasyApps is set up only after the server has started. The looper is paused, so await idles
 * the main looper by hand while polling for the library's callbacks.
 */
package com.obreno.cd2.careasyapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.obreno.cd2.colon.models.ColonError;
import com.obreno.cd2.colon.models.Coordinates;
import com.obreno.cd2.colon.resolver.Resolver;
import com.obreno.cd2.colon.resolver.What3Words;
import com.obreno.mmx.internethandler.InternetAvailabilityChecker;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

/**
 * The outside hosts come from the resources: a server on this machine, at the address the resources
 * name, answers the internet check and the what3words conversion once CarEasyApps is set up.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class HostsFromResourcesTest {

    private HttpServer server;
    /**
     * Copy-on-write, because the server's handler thread adds entries while the test thread reads
     * them.
     */
    private final List<String> requests = new CopyOnWriteArrayList<>();
    /**
     * Volatile, because the test thread writes it and the server thread reads it. 204 stands for a
     * working connection.
     */
    private volatile int checkStatus = 204;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        URI check = URI.create(app.getString(R.string.internet_check_url));
        // Binds all interfaces at the port the resource URL names. A backlog of 0 takes the system
        // default.
        server = HttpServer.create(new InetSocketAddress(check.getPort()), 0);
        server.createContext("/", exchange -> {
            requests.add(exchange.getRequestURI().toString());
            String path = exchange.getRequestURI().getPath();
            if (path.equals(check.getPath())) {
                if (checkStatus == 204) {
                    exchange.getResponseHeaders().set("Content-Length", "0");
                    // A length of -1 sends no body at all, which is what a 204 answer carries.
                    exchange.sendResponseHeaders(204, -1);
                } else {
                    // a page served in place of the check (a captive portal)
                    byte[] page = "<html></html>".getBytes(StandardCharsets.UTF_8);
                    // Any status other than 204, here 200 with HTML, must be read as no
                    // connection.
                    exchange.sendResponseHeaders(checkStatus, page.length);
                    exchange.getResponseBody().write(page);
                }
            } else if (path.startsWith("/what3words/")) {
                byte[] body = "{\"coordinates\":{\"lat\":51.5208,\"lng\":-0.1953}}".getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
            } else {
                exchange.sendResponseHeaders(404, -1);
            }
            // Closing the exchange finishes the response so the client sees it complete.
            exchange.close();
        });
        server.start();
        // Created after server.start, so the library's first requests already find the server
        // listening.
        new CarEasyApps(app.getPackageName(), app);
    }

    @After
    public void tearDown() {
        // Stops at once, freeing the port for the next test's server.
        server.stop(0);
    }

    /**
     * Polls up to 200 times at 25 ms, about 5 seconds, idling the main looper each time, since in
     * paused mode posted callbacks run only when idled. It fails if the value is still null at the
     * end.
     */
    private static <T> T await(AtomicReference<T> outcome) throws InterruptedException {
        for (int i = 0; i < 200 && outcome.get() == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(outcome.get());
        return outcome.get();
    }

    @Test
    public void aNetworkChangeIsCheckedAtTheResourcesHost() throws Exception {
        AtomicReference<Boolean> connected = new AtomicReference<>();
        InternetAvailabilityChecker checker = InternetAvailabilityChecker.getInstance();
        // The listener stores each reported state in connected.
        checker.addInternetConnectivityListener(connected::set);

        checker.onNetworkChange(true);
        assertTrue(await(connected));
        // Shows the check was made at the /generate_204 path of the resources' host.
        assertTrue(requests.contains("/generate_204"));

        // The server now answers the check with a 200 page. connected is cleared first so that
        // await waits for the new answer and not the old true.
        checkStatus = 200;
        connected.set(null);
        checker.onNetworkChange(true);
        assertFalse(await(connected));
    }

    @Test
    public void aWhat3WordsLinkIsConvertedAtTheResourcesHost() throws Exception {
        AtomicReference<Object> outcome = new AtomicReference<>();
        // The three words come from the link's path.
        new What3Words("https://what3words.com/index.home.raft").resolve(new Resolver.ResolveListener() {
            @Override
            public void onSuccess(Coordinates coordinates) {
                outcome.set(coordinates);
            }

            @Override
            public void onError(ColonError error) {
                outcome.set(error);
            }
        });
        // Read straight after resolve without await, so the result must already have been
        // delivered when resolve returns.
        assertEquals(new Coordinates(51.5208, -0.1953), outcome.get());
        // The last recorded request carries the three words as the words query parameter.
        assertTrue(requests.get(requests.size() - 1).endsWith("words=index.home.raft"));
    }
}
