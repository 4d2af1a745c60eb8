/*
 * Tests the CVS sign-in manager against a mock token server: a password grant stores the access
 * and refresh tokens and the customer ID, a valid token is served from cache, an expired one is
 * refreshed with the refresh token, and a refused refresh drops the tokens. The preproduction URL
 * entry is pointed at the mock server for each test and restored afterwards. Callbacks are Kotlin
 * functions, so each lambda returns Unit, and the helpers idle the main looper until a result is
 * stored.
 */
package com.obreno.mmx.basicauthcvs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.util.Base64;

import org.robolectric.RuntimeEnvironment;

import com.obreno.mmx.basicauthcvs.enums.BCVSError;
import com.obreno.mmx.basicauthcvs.enums.BasicCVSBrand;
import com.obreno.mmx.basicauthcvs.enums.BasicCVSEnv;
import com.obreno.mmx.basicauthcvs.enums.BasicCVSUrl;
import com.obreno.mmx.basicauthcvs.manager.BasicAuthCVSManager;
import com.obreno.mmx.basicauthcvs.manager.result.BasicCVSResult;
import com.obreno.mmx.testing.MainLooper;
import com.peldeto.mmx.utility.logger.util.LogConfig;

import java.nio.charset.StandardCharsets;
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
import org.robolectric.annotation.Config;

/** Signing in against the CVS server and handing out its tokens. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BasicAuthCVSManagerTest {

    private final MockWebServer server = new MockWebServer();
    private String savedUrl;
    private BasicAuthCVSManager manager;

    @Before
    public void setUp() throws Exception {
        LogConfig.get().setContext(RuntimeEnvironment.getApplication());
        server.start();
        savedUrl = BasicCVSUrl.PREPROD_PEUGEOT.getEnvUrl();
        String base = server.url("/").toString();
        // Trailing slash removed so request paths such as /am/oauth2/access_token come out as the
        // test expects.
        BasicCVSUrl.PREPROD_PEUGEOT.setEnvUrl(base.substring(0, base.length() - 1));
        // The client ID and secret given here appear in the Basic header of the token request, and
        // the scope matches the one in the token answers.
        manager = new BasicAuthCVSManager(RuntimeEnvironment.getApplication(), "client", "secret",
                "openid profile", BasicCVSEnv.PREPROD, BasicCVSBrand.PEUGEOT);
    }

    @After
    public void tearDown() throws Exception {
        BasicCVSUrl.PREPROD_PEUGEOT.setEnvUrl(savedUrl);
        server.shutdown();
    }

    /**
     * expiresIn is copied into expires_in, so a negative value yields a token that is already
     * expired when stored.
     */
    private static String tokenJson(String accessToken, int expiresIn) {
        String payload = "{\"sub\":\"customer-42\",\"exp\":2000000000,\"aud\":[\"client\"]}";
        String idToken = "h." + Base64.encodeToString(payload.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP | Base64.URL_SAFE) + ".s";
        return "{\"access_token\":\"" + accessToken + "\",\"refresh_token\":\"refresh-1\",\"scope\":\"openid profile\","
                + "\"token_type\":\"Bearer\",\"expires_in\":" + expiresIn + ",\"id_token\":\"" + idToken + "\"}";
    }

    private BasicCVSResult<String> signIn(String login, String password) {
        AtomicReference<BasicCVSResult<String>> result = new AtomicReference<>();
        manager.getBasicTokenCVS(login, password, r -> {
            result.set(r);
            // Kotlin function types return Unit, so the Java lambda must return its instance.
            return Unit.INSTANCE;
        });
        MainLooper.idleUntil(() -> result.get() != null);
        return result.get();
    }

    private BasicCVSResult<String> cvsToken() {
        AtomicReference<BasicCVSResult<String>> result = new AtomicReference<>();
        manager.getCVSToken(r -> {
            result.set(r);
            return Unit.INSTANCE;
        });
        MainLooper.idleUntil(() -> result.get() != null);
        return result.get();
    }

    @Test
    public void signInKeepsTheTokensAndTheCustomerId() throws Exception {
        server.enqueue(new MockResponse().setBody(tokenJson("access-1", 3600)));

        assertEquals(new BasicCVSResult.Success<>("access-1"), signIn("user@mail", "pwd"));
        RecordedRequest request = server.takeRequest();
        assertEquals("/am/oauth2/access_token", request.getPath());
        // Client credentials go as HTTP Basic: Base64 of client:secret without line breaks.
        assertEquals("Basic " + Base64.encodeToString("client:secret".getBytes(), Base64.NO_WRAP), request.getHeader("Authorization"));
        String body = request.getBody().readUtf8();
        // The body is form-encoded, so the @ in the login is sent as %40.
        assertTrue(body, body.contains("grant_type=password") && body.contains("username=user%40mail") && body.contains("password=pwd"));

        // the token is served from the cache while it is valid
        assertEquals(new BasicCVSResult.Success<>("access-1"), cvsToken());
        AtomicReference<BasicCVSResult<String>> customer = new AtomicReference<>();
        manager.getCustomerID(r -> {
            customer.set(r);
            return Unit.INSTANCE;
        });
        // The customer ID comes from the sub field of the ID token and is answered synchronously.
        assertEquals(new BasicCVSResult.Success<>("customer-42"), customer.get());
        // Sign-in was the only request: the cached token and the customer ID needed no network.
        assertEquals(1, server.getRequestCount());
    }

    @Test
    public void anExpiredTokenIsRefreshedAndARefusedRefreshAsksToSignInAgain() throws Exception {
        // Both token answers have expires_in -1, so each stored token is expired at once; the
        // third answer refuses the next refresh.
        server.enqueue(new MockResponse().setBody(tokenJson("access-old", -1)));
        server.enqueue(new MockResponse().setBody(tokenJson("access-new", -1)));
        server.enqueue(new MockResponse().setResponseCode(401).setBody("{\"error\":\"invalid_grant\"}"));
        signIn("user", "pwd");

        assertEquals(new BasicCVSResult.Success<>("access-new"), cvsToken());
        // Skips the sign-in request to reach the refresh.
        server.takeRequest();
        String refresh = server.takeRequest().getBody().readUtf8();
        // The refresh sends refresh-1, the refresh token stored from the sign-in answer.
        assertTrue(refresh, refresh.contains("grant_type=refresh_token") && refresh.contains("refresh_token=refresh-1"));

        // The second stored token is also expired, so this call refreshes again and the 401
        // invalid_grant answer becomes NeedBasicAuthentication.
        assertEquals(new BasicCVSResult.Failed<>(BCVSError.NeedBasicAuthentication.INSTANCE), cvsToken());
        // the refused tokens are dropped, so no request is made without a new sign-in
        assertEquals(new BasicCVSResult.Failed<>(BCVSError.NeedBasicAuthentication.INSTANCE), cvsToken());
        // Three requests in all: sign-in, the first refresh and the refused one; the last cvsToken
        // call sent none.
        assertEquals(3, server.getRequestCount());
    }

    @Test
    public void signInChecksItsParametersAndReportsServerErrors() {
        // A blank login and a null password are refused before any request.
        assertEquals(new BasicCVSResult.Failed<>(BCVSError.LoginEmpty.INSTANCE), signIn(" ", "pwd"));
        assertEquals(new BasicCVSResult.Failed<>(BCVSError.PasswordEmpty.INSTANCE), signIn("user", null));
        server.enqueue(new MockResponse().setResponseCode(500).setBody("down"));
        assertEquals(new BasicCVSResult.Failed<>(new BCVSError.ServerError(500, "down")), signIn("user", "pwd"));
    }
}
