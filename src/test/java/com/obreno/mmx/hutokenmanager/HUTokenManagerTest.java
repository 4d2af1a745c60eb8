/*
 * Exercises the head unit token manager against a local MockWebServer. Each test queues canned
 * HTTP responses and drives the manager through its callback API. It then checks the recorded
 * requests and the request count, which show which calls reached the network and which the manager
 * answered from what it kept. setUp builds a fresh manager for every test, with a signed-in fake
 * authentication aimed at the mock server. The helper methods wait on the main looper until a
 * success or a failure has arrived.
 */
package com.obreno.mmx.hutokenmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.util.Base64;

import com.obreno.mmx.hutokenmanager.callbacks.CEATokenCallback;
import com.obreno.mmx.hutokenmanager.callbacks.RCZNeedOTPCallback;
import com.obreno.mmx.hutokenmanager.callbacks.RCZTokenCallback;
import com.obreno.mmx.hutokenmanager.manager.HUTokenFactory;
import com.obreno.mmx.hutokenmanager.manager.IHUTokenManager;
import com.obreno.mmx.hutokenmanager.manager.models.HUTError;
import com.obreno.mmx.testing.FakeAuthent;
import com.obreno.mmx.testing.MainLooper;
import com.obreno.mmx.testing.TestAndroidKeyStore;
import com.peldeto.mmx.utility.logger.util.LogConfig;

import java.util.concurrent.atomic.AtomicReference;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Head unit tokens: the infotainment (CEA) token and the remote access (RCZ) token. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HUTokenManagerTest {

    /**
     * Each test gets its own instance, started in setUp and shut down in tearDown, so queued
     * responses and the request count never carry over between tests.
     */
    private final MockWebServer server = new MockWebServer();
    private IHUTokenManager manager;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LogConfig.get().setContext(app);
        // The key store and the logger context are in place before createInstance, so the manager
        // is never built without them.
        TestAndroidKeyStore.install();
        server.start();
        // The fake authentication gets the server's root URL, so every request the manager makes
        // lands on this server.
        manager = HUTokenFactory.Companion.createInstance(app, FakeAuthent.signedIn(server.url("/").toString()));
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Builds a CEA response whose token is the Base64 of a small JSON payload holding expiresIn.
     * For example, ceaToken(3600) yields a token that decodes to {"expiresIn":3600}. The
     * expired-token test passes 0 so the kept token is already stale.
     */
    private static String ceaToken(int expiresIn) {
        // NO_WRAP keeps the Base64 on one line, so it can sit inside the quoted JSON string.
        String payload = Base64.encodeToString(("{\"expiresIn\":" + expiresIn + "}").getBytes(), Base64.NO_WRAP);
        return "{\"token\":\"" + payload + "\",\"tokenSignature\":\"sig-1\"}";
    }

    /**
     * Slot 0 receives the token on success and slot 1 the error's toString on failure; the other
     * slot stays null.
     */
    private String[] getCEAToken(String uin) {
        String[] result = new String[2];
        manager.getCEAToken(uin, "car-data", 2, new CEATokenCallback() {
            @Override
            public void onSuccess(String token) {
                result[0] = token;
            }

            @Override
            public void onFailure(HUTError error) {
                result[1] = error.toString();
            }
        });
        // Waits until either callback has fired; without this the array would be read before the
        // asynchronous request returns.
        MainLooper.idleUntil(() -> result[0] != null || result[1] != null);
        return result;
    }

    @Test
    public void theCEATokenIsFetchedWithTheCVSTokenAndKeptUntilItExpires() throws Exception {
        server.enqueue(new MockResponse().setBody(ceaToken(3600)));

        String token = getCEAToken("UIN1")[0];
        assertTrue(token, token.contains("\"tokenSignature\":\"sig-1\""));
        RecordedRequest request = server.takeRequest();
        // Checks that the request carries client_id in the query, the bearer CVS token, the realm
        // header, and a JSON body built from the vehicle and version arguments.
        assertEquals("/connectedcar/v4/virtualkey/infotainment/token?client_id=client", request.getPath());
        assertEquals("Bearer cvs-1", request.getHeader("Authorization"));
        assertEquals("clientsB2CPeugeot", request.getHeader("x-introspect-realm"));
        assertEquals("{\"vehicle\":\"car-data\",\"version\":2}", request.getBody().readUtf8());

        // A second call for the same UIN must come from what the manager kept: the same token, and
        // still only one request on the server.
        assertEquals(token, getCEAToken("UIN1")[0]);
        assertEquals(1, server.getRequestCount());
    }

    @Test
    public void anExpiredCEATokenIsFetchedAgainAndServerErrorsAreReported() {
        // An expiresIn of 0 makes the first token stale at once, so the second call has to go to
        // the server and gets the queued 503.
        server.enqueue(new MockResponse().setBody(ceaToken(0)));
        server.enqueue(new MockResponse().setResponseCode(503).setBody("busy"));

        getCEAToken("UIN2");
        String[] second = getCEAToken("UIN2");
        assertNull(second[0]);
        // A non-success status arrives through onFailure as a ServerError holding the status code
        // and the body.
        assertEquals(new HUTError.ServerError(503, "busy").toString(), second[1]);
        assertEquals(2, server.getRequestCount());
    }

    @Test
    public void theRCZTokenNeedsTheOtpAndIsRefreshedOnRequest() throws Exception {
        // Two token responses are queued: the first answers the OTP sign-in and the second the
        // forced refresh.
        server.enqueue(new MockResponse().setBody("{\"access_token\":\"rcz-1\",\"refresh_token\":\"r-1\",\"expires_in\":3600}"));
        server.enqueue(new MockResponse().setBody("{\"access_token\":\"rcz-2\",\"refresh_token\":\"r-2\",\"expires_in\":3600}"));

        assertEquals("rcz-1", getRCZToken(false));
        // The test expects the first token request to use the fake authentication's OTP, otp-1, as
        // its password.
        assertTrue(server.takeRequest().getBody().readUtf8().contains("\"password\":\"otp-1\""));
        // Without forceRefresh the kept token comes back and no request is made.
        assertEquals("rcz-1", getRCZToken(false));
        // forceRefresh sends a refresh_token grant with the refresh token from the first response,
        // and the new access token replaces the old one.
        assertEquals("rcz-2", getRCZToken(true));
        String refresh = server.takeRequest().getBody().readUtf8();
        assertTrue(refresh, refresh.contains("\"refresh_token\":\"r-1\"") && refresh.contains("\"grant_type\":\"refresh_token\""));
        assertEquals(2, server.getRequestCount());
    }

    /**
     * Folds all three callbacks into one string: the token, "error ..." or "need otp". A test can
     * then check any outcome with one equality. onNeedOTP is not answered, so a need-OTP outcome
     * still ends the wait.
     */
    private String getRCZToken(boolean forceRefresh) {
        AtomicReference<String> result = new AtomicReference<>();
        manager.getRCZToken(forceRefresh, new RCZTokenCallback() {
            @Override
            public void onRCZTokenSuccess(String tokenRcz) {
                result.set(tokenRcz);
            }

            @Override
            public void onRCZTokenError(HUTError error) {
                result.set("error " + error);
            }

            @Override
            public void onNeedOTP(RCZNeedOTPCallback callback) {
                result.set("need otp");
            }
        });
        MainLooper.idleUntil(() -> result.get() != null);
        return result.get();
    }
}
