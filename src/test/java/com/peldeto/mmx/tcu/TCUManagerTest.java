/*
 * Tests the manager that fetches a car's head units from a local HTTP server. A first lookup by
 * VIN goes to the server, and a second lookup is answered with no new request. A refresh that gets
 * a 500 reaches the callback as a server error. The HTTP client's certificate pinner refuses a
 * system-trusted certificate for the devices host, and a blank or short VIN fails before any
 * request. The shared callback stores its result or error in fields, which awaitAnswer polls while
 * it idles the main looper.
 */
package com.peldeto.mmx.tcu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.peldeto.mmx.LocalServer;
import com.peldeto.mmx.tcu.callback.TCUCallback;
import com.peldeto.mmx.tcu.interactors.models.Device;
import com.peldeto.mmx.tcu.manager.TCUManager;
import com.peldeto.mmx.tcu.network.RetrofitBuilder;
import com.peldeto.mmx.tcu.utils.Constants;
import com.peldeto.mmx.tcu.utils.TCUError;
import com.peldeto.mmx.utility.logger.util.Logger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.time.Duration;
import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

/** The head units of a car, as the TCU manager reads them from the devices server and caches them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TCUManagerTest {

    private static final String VIN = "VF3ABCDEFGH123456";
    /**
     * Two devices: one UIN_GENERIC with full hardware and one BTA with only a UIN; the first test
     * expects the result to hold just the first one.
     */
    private static final String DEVICES = "{\"_embedded\":{\"devices\":["
            + "{\"hardware\":{\"uin\":\"U1\",\"wave\":\"W\",\"dataModelType\":\"UIN_GENERIC\",\"model\":\"NAC\",\"region\":\"EU\",\"version\":\"2\",\"protocol\":\"cea\"}},"
            + "{\"hardware\":{\"uin\":\"T1\",\"dataModelType\":\"BTA\"}}]}}";

    private LocalServer server;
    private TCUManager manager;
    private List<Device> devices;
    private TCUError error;

    /**
     * All tests share this callback, and each answer overwrites its field, so a test resets
     * devices to null before a second call to tell a fresh answer from the previous one.
     */
    private final TCUCallback<List<Device>> callback = new TCUCallback<List<Device>>() {
        @Override
        public void onSuccess(List<Device> result) {
            devices = result;
        }

        @Override
        public void onFailure(TCUError e) {
            error = e;
        }
    };

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Logger.get(app);
        server = new LocalServer();
        // The manager is pointed at the local server's URL with the client id "client", which the
        // first test finds in the request's query string.
        manager = new TCUManager(app, "client", server.url());
    }

    @After
    public void tearDown() {
        server.close();
    }

    /**
     * Polls for up to 5 seconds, idling the Robolectric main looper so callbacks posted to it can
     * run. It returns quietly on timeout, so a late answer shows up as a null field in the asserts
     * that follow.
     */
    private void awaitAnswer() throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (devices == null && error == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }

    @Test
    public void headUnitsOfTheCarAreFetchedOnceThenReadFromTheCache() throws Exception {
        server.enqueue(200, DEVICES);
        manager.getDevicesByVin(VIN, callback);
        awaitAnswer();

        assertEquals(1, devices.size());
        Device device = devices.get(0);
        assertEquals("U1", device.getUin());
        assertEquals("cea", device.getProtocol());
        assertTrue(server.requests.get(0).startsWith("GET /applications/miseco/v1/vehicles/" + VIN + "/devices?client_id=client"));

        // Cleared so that awaitAnswer waits for the second answer instead of returning at once; a
        // request count still at 1 afterwards shows the cache served it.
        devices = null;
        manager.getDevicesByVin(VIN, callback);
        awaitAnswer();
        assertEquals("U1", devices.get(0).getUin());
        assertEquals(1, server.requestCount());
    }

    @Test
    public void serverRefusalReachesTheCallerWithItsStatusAndBody() throws Exception {
        server.enqueue(500, "{\"message\":\"down\"}");
        manager.refreshDevicesByVin(VIN, callback);
        awaitAnswer();

        // The cast fails the test if the error is any other TCUError kind.
        TCUError.ServerError serverError = (TCUError.ServerError) error;
        assertEquals(500, serverError.getStatus());
        assertTrue(serverError.getBody().contains("down"));
    }

    @Test
    public void aTrustedCertificateOutsideThePinsIsRefusedForTheDevicesDomain() throws Exception {
        // Builds the client as the app does and takes its OkHttp client back from the Retrofit
        // call factory, so the pinner can be checked directly without a TLS connection.
        OkHttpClient client = (OkHttpClient) RetrofitBuilder.Companion
                .create(RuntimeEnvironment.getApplication(), HttpUrl.get(server.url())).callFactory();
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init((KeyStore) null);
        // The first issuer accepted by the platform's default trust store: a certificate the
        // system trusts but that is not among the pins.
        X509Certificate trusted = ((X509TrustManager) trust.getTrustManagers()[0]).getAcceptedIssuers()[0];
        // Replaces the wildcard of the pinned domain with "api" to get a concrete host that the
        // pinner's pattern matches.
        String host = Constants.CERTIFICATE_SETTINGS.DOMAIN.replace("*", "api");

        assertThrows(SSLPeerUnverifiedException.class, () -> client.certificatePinner().check(host, List.of(trusted)));
    }

    @Test
    public void blankOrMalformedVinIsRefusedWithoutACall() {
        // These refusals come back synchronously: the error is asserted with no wait, and the
        // server sees no request.
        manager.getDevicesByVin(" ", callback);
        assertTrue(error instanceof TCUError.MissingParams);
        // A four-character VIN is not blank, so it gets InvalidParams rather than MissingParams.
        manager.getDevicesByVin("VF3I", callback);
        assertTrue(error instanceof TCUError.InvalidParams);
        assertEquals(0, server.requestCount());
    }
}
