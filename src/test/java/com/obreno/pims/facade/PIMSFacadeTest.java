/*
 * Tests PIMSFacade on Robolectric against an OkHttp MockWebServer. setUp starts the server, points
 * the preprod CVS URL at it and configures authentication with the server's base; tearDown
 * restores the URL and stops the server. Sign-in results come back through Outcome, which stores
 * the success value or the error and idles the main looper until one is set. Other tests check the
 * long-range remote commands and logout, whose answers are asserted right after the call, and the
 * car-protocol strategy's trip listing.
 */
package com.obreno.pims.facade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.obreno.mmx.authent.AMError;
import com.obreno.mmx.authent.enums.AuthentEnv;
import com.obreno.mmx.authent.enums.Brand;
import com.obreno.mmx.basicauthcvs.enums.BasicCVSUrl;
import com.obreno.mmx.longrangeremote.callbacks.LRRLogoutCallback;
import com.obreno.mmx.longrangeremote.enums.Environment;
import com.obreno.mmx.longrangeremote.util.LRRError;
import com.obreno.mmx.longrangeremote.callbacks.LRRNeedOTPCallback;
import com.obreno.mmx.testing.MainLooper;
import com.obreno.pims.core.callbacks.AuthentManagerCallback;
import com.obreno.pims.core.callbacks.LRRCommandCallback;
import com.peldeto.mmx.car.protocol.icarprotocol.service.CarProtocolInterfaceService;
import com.peldeto.mmx.car.protocol.smartapps.service.CarProtocolService;
import com.peldeto.mmx.car.protocol.strategy.bo.EnumProtocol;
import com.peldeto.mmx.car.protocol.strategy.exception.UnknownCarException;
import com.peldeto.mmx.utility.logger.util.LogConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.Unit;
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

/** The PIMS facade as the app's data source builds it: sign-in against a local CVS server, remote commands. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PIMSFacadeTest {

    private final MockWebServer server = new MockWebServer();
    private String savedUrl;
    private PIMSFacade facade;

    @Before
    public void setUp() throws Exception {
        LogConfig.get().setContext(RuntimeEnvironment.getApplication());
        server.start();
        // The enum constant's URL is shared state for the whole JVM, so it is saved here and put
        // back in tearDown.
        savedUrl = BasicCVSUrl.PREPROD_PEUGEOT.getEnvUrl();
        String base = server.url("/").toString();
        // server.url("/") ends with a slash, which is dropped here. The CVS URL is then the bare
        // server root, while the authentication base keeps the slash.
        BasicCVSUrl.PREPROD_PEUGEOT.setEnvUrl(base.substring(0, base.length() - 1));
        facade = new PIMSFacade(RuntimeEnvironment.getApplication());
        facade.configureAuthentManager(AuthentEnv.PREPROD, base, Brand.PEUGEOT, "client", "secret");
    }

    @After
    public void tearDown() throws Exception {
        BasicCVSUrl.PREPROD_PEUGEOT.setEnvUrl(savedUrl);
        server.shutdown();
    }

    /** The callback's outcome: the value on success, the error on failure. */
    private static final class Outcome<T> implements AuthentManagerCallback<T> {
        /**
         * Atomic because callbacks may land on another thread. A null success value would look
         * like no answer and make await time out.
         */
        final AtomicReference<Object> result = new AtomicReference<>();

        @Override
        public void onSuccess(T value) {
            result.set(value);
        }

        @Override
        public void onFailure(AMError error) {
            result.set(error);
        }

        Object await() {
            MainLooper.idleUntil(() -> result.get() != null);
            return result.get();
        }
    }

    private Object signIn(String login, String password) {
        Outcome<Unit> outcome = new Outcome<>();
        facade.authenticateUser(login, password, outcome);
        return outcome.await();
    }

    @Test
    public void signInThenTheCvsTokenComesFromTheServer() throws Exception {
        // One canned token response, so the sign-in may use only this one request.
        server.enqueue(new MockResponse().setBody("{\"access_token\":\"access-1\",\"refresh_token\":\"refresh-1\","
                + "\"scope\":\"openid\",\"token_type\":\"Bearer\",\"expires_in\":3600,\"id_token\":\"h.e30.s\"}"));

        // The login is expected to be trimmed and lower-cased before it is sent, and the sign-in
        // answers with a Unit success.
        assertEquals(Unit.INSTANCE, signIn(" User@Mail ", "pwd"));
        RecordedRequest request = server.takeRequest();
        String body = request.getBody().readUtf8();
        // The form body encodes @ as %40.
        assertTrue(body, body.contains("username=user%40mail") && body.contains("password=pwd"));

        Outcome<String> token = new Outcome<>();
        facade.getCVSToken(token);
        // The CVS token handed out is the access token from the sign-in response.
        assertEquals("access-1", token.await());
    }

    @Test
    public void signInReportsMissingParametersAndServerRefusals() {
        // A blank password is refused as MissingParams naming it, before any request reaches the
        // server. AMError compares by value.
        assertEquals(new AMError.MissingParams("password"), signIn("user", " "));
        assertEquals(0, server.getRequestCount());

        // A 500 reply gives some AMError after exactly one request.
        server.enqueue(new MockResponse().setResponseCode(500).setBody("down"));
        Object refused = signIn("user", "pwd");
        assertTrue(String.valueOf(refused), refused instanceof AMError);
        assertEquals(1, server.getRequestCount());
    }

    @Test
    public void remoteCommandsFailAsNotConfiguredBeforeTheRemoteIsSetUp() {
        List<Object> results = new ArrayList<>();
        LRRCommandCallback<Object> callback = new LRRCommandCallback<Object>() {
            @Override
            public void onResult(Object result) {
                results.add(result);
            }

            @Override
            public void onSuccess(Object result) {
                results.add(result);
            }

            @Override
            public void onFailure(LRRError error) {
                results.add(error);
            }

            @Override
            public void onNeedOTP(LRRNeedOTPCallback listener) {
                results.add(listener);
            }
        };
        // No configureLRR call comes before these. Each must answer NotConfigured before
        // returning, since results is checked without idling.
        facade.sendHornCommand(callback);
        facade.sendWarningCommand(callback);
        facade.scheduleImmediateCharging(true, callback);

        // List.of compares in order: one NotConfigured per command and no other callback.
        assertEquals(List.of(LRRError.NotConfigured.INSTANCE, LRRError.NotConfigured.INSTANCE, LRRError.NotConfigured.INSTANCE), results);
    }

    @Test
    public void aLongRangeRemoteLogoutIsAnsweredOnce() {
        // With the remote configured but never signed in, logout still answers success, exactly
        // once and before returning.
        facade.configureLRR(Environment.PREPROD);
        List<Object> results = new ArrayList<>();
        facade.logoutLRR(new LRRLogoutCallback() {
            @Override
            public void onSuccess() {
                results.add(Unit.INSTANCE);
            }

            @Override
            public void onError(LRRError error) {
                results.add(error);
            }
        });

        assertEquals(List.of(Unit.INSTANCE), results);
    }

    @Test
    public void smartAppsListTheTripsOfAnAddedCarAndRefuseAnUnknownOne() throws Exception {
        HashMap<EnumProtocol, CarProtocolInterfaceService> protocols = new HashMap<>();
        // Only the SMARTAPPS_V1 protocol is registered, and the car is added with it.
        protocols.put(EnumProtocol.SMARTAPPS_V1, new CarProtocolService(RuntimeEnvironment.getApplication()));
        facade.initCarProtocolStrategy(protocols);
        facade.addCar("VF3ABCDEFGH", List.of(EnumProtocol.SMARTAPPS_V1));

        // A known car with no recorded trips gives an empty list.
        assertTrue(facade.listTrips("VF3ABCDEFGH").isEmpty());
        try {
            facade.listTrips("VF3UNKNOWN");
            // Thrown inside the try but not an UnknownCarException, so it escapes the catch and
            // fails the test.
            throw new AssertionError("an unknown car was listed");
        } catch (UnknownCarException expected) {
            // the car was never added
        }
    }
}
