/*
 * Drives the authentication manager against a mock token server: signing in, handing out the
 * cached access token and the customer ID from the ID token, keeping the login across new
 * instances, logging out, and refusing calls that lack configuration or parameters. setUp points
 * the preproduction CVS URL entry at the mock server and tearDown puts it back, since that entry
 * is shared by the whole JVM. Most helpers register a callback and idle the main looper until it
 * fires, while the strong-auth helper reads its result at once.
 */
package com.obreno.mmx.authent;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.util.Base64;

import com.obreno.mmx.authent.callbacks.AMCallback;
import com.obreno.mmx.authent.callbacks.CVSTokenCallback;
import com.obreno.mmx.authent.callbacks.ConfigureStrongAuthCallback;
import com.obreno.mmx.authent.callbacks.CustomerIDCallback;
import com.obreno.mmx.authent.callbacks.LogoutCallback;
import com.obreno.mmx.authent.enums.AuthentEnv;
import com.obreno.mmx.authent.enums.Brand;
import com.obreno.mmx.authent.util.AuthFactory;
import com.obreno.mmx.basicauthcvs.enums.BasicCVSUrl;
import com.obreno.mmx.testing.MainLooper;
import com.obreno.mmx.testing.TestAndroidKeyStore;
import com.peldeto.mmx.utility.logger.util.LogConfig;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Signing in through the authentication manager and keeping its tokens and login. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AuthentManagerTest {

    private final MockWebServer server = new MockWebServer();
    private Application app;
    private String savedUrl;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        LogConfig.get().setContext(app);
        TestAndroidKeyStore.install();
        server.start();
        // Saved so tearDown can restore the shared URL entry.
        savedUrl = BasicCVSUrl.PREPROD_PEUGEOT.getEnvUrl();
        String base = server.url("/").toString();
        // The mock URL ends in a slash, so the last character is cut; otherwise the asserted path
        // /am/oauth2/access_token would arrive with a double slash.
        BasicCVSUrl.PREPROD_PEUGEOT.setEnvUrl(base.substring(0, base.length() - 1));
    }

    @After
    public void tearDown() throws Exception {
        BasicCVSUrl.PREPROD_PEUGEOT.setEnvUrl(savedUrl);
        server.shutdown();
    }

    private IAuthentManager configured(IAuthentManager manager, String clientSecret) {
        // An empty client secret here leaves the manager reported as not configured, as the second
        // test shows.
        manager.configureAuthentManager(app, AuthentEnv.PREPROD, server.url("/").toString(), Brand.PEUGEOT, "client", clientSecret);
        return manager;
    }

    private static String tokenJson(String accessToken) {
        // Only the middle part of the ID token carries data: a JSON payload, Base64 encoded
        // URL-safe without line breaks, whose sub becomes the customer ID.
        String payload = "{\"sub\":\"customer-7\",\"exp\":2000000000,\"aud\":[\"client\"]}";
        String idToken = "h." + Base64.encodeToString(payload.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP | Base64.URL_SAFE) + ".s";
        return "{\"access_token\":\"" + accessToken + "\",\"refresh_token\":\"r-1\",\"scope\":\"openid profile\","
                + "\"token_type\":\"Bearer\",\"expires_in\":3600,\"id_token\":\"" + idToken + "\"}";
    }

    private static String signIn(IAuthentManager manager, String login, String password) {
        AtomicReference<String> result = new AtomicReference<>();
        manager.authenticateUser(login, password, new AMCallback() {
            @Override
            public void onSuccess() {
                result.set("ok");
            }

            @Override
            public void onFailure(AMError error) {
                result.set(error.toString());
            }
        });
        // Runs queued main-looper work until the callback has stored a result, since the answer
        // comes back asynchronously.
        MainLooper.idleUntil(() -> result.get() != null);
        return result.get();
    }

    private static String cvsToken(IAuthentManager manager) {
        AtomicReference<String> result = new AtomicReference<>();
        manager.getCVSToken(new CVSTokenCallback() {
            @Override
            public void onSuccess(String token) {
                result.set(token);
            }

            @Override
            public void onFailure(AMError error) {
                result.set(error.toString());
            }
        });
        MainLooper.idleUntil(() -> result.get() != null);
        return result.get();
    }

    private static String configureStrongAuth(IAuthentManager manager, String iwServerUrl) {
        AtomicReference<String> result = new AtomicReference<>();
        manager.configureStrongAuthWith(iwServerUrl, "mac", new ConfigureStrongAuthCallback() {
            @Override
            public void onSuccess() {
                result.set("ok");
            }

            @Override
            public void onFailure(AMError error) {
                result.set(error.toString());
            }
        });
        // Read without idling the looper, so it returns null unless the manager called back before
        // returning; the tests use it only where that happens.
        return result.get();
    }

    @Test
    public void signInKeepsTheTokenAndTheLoginUntilLogout() throws Exception {
        IAuthentManager manager = configured(AuthentManager.getInstance(), "secret");
        server.enqueue(new MockResponse().setBody(tokenJson("access-1")));

        // The login is given with spaces and capitals; the restarted manager shows it was kept
        // trimmed and lower-cased.
        assertEquals("ok", signIn(manager, " User@Mail ", "pwd"));
        assertEquals("/am/oauth2/access_token", server.takeRequest().getPath());
        // Served from the sign-in answer without a second request, as the request count of 1
        // confirms.
        assertEquals("access-1", cvsToken(manager));
        AtomicReference<String> customer = new AtomicReference<>();
        manager.getCustomerID(new CustomerIDCallback() {
            @Override
            public void onSuccess(String customerId) {
                customer.set(customerId);
            }

            @Override
            public void onFailure(AMError error) {
                customer.set(error.toString());
            }
        });
        // Answered synchronously from the stored ID token's sub field.
        assertEquals("customer-7", customer.get());
        assertEquals(1, server.getRequestCount());

        // the next start of the app finds the login again
        IAuthentManager restarted = configured(new AuthManagerImpl(AuthFactory.INSTANCE), "secret");
        // A fresh instance configured the same way reads the login saved by the first, as a new
        // start of the app would.
        assertEquals("user@mail", restarted.getUserLogin());

        AtomicReference<String> out = new AtomicReference<>();
        restarted.logout(new LogoutCallback() {
            @Override
            public void onSuccess() {
                out.set("ok");
            }

            @Override
            public void onFailure(AMError error) {
                out.set(error.toString());
            }
        });
        assertEquals("ok", out.get());
        // After logout, another fresh instance has no signed-in user, so strong-auth setup is
        // refused with NeedBasicAuth.
        assertEquals(AMError.NeedBasicAuth.INSTANCE.toString(), configureStrongAuth(configured(new AuthManagerImpl(AuthFactory.INSTANCE), "secret"), "https://iw.test"));
    }

    @Test
    public void signInIsRefusedWithoutConfigurationOrParametersAndReportsServerErrors() {
        IAuthentManager manager = new AuthManagerImpl(AuthFactory.INSTANCE);
        // Both without configuration and with an empty client secret, sign-in fails as
        // NotConfigured for BasicAuthCVS.
        assertEquals(new AMError.NotConfigured("BasicAuthCVS").toString(), signIn(manager, "user", "pwd"));
        assertEquals(new AMError.NotConfigured("BasicAuthCVS").toString(), signIn(configured(manager, ""), "user", "pwd"));

        configured(manager, "secret");
        assertEquals(new AMError.MissingParams("login").toString(), signIn(manager, "  ", "pwd"));
        assertEquals(new AMError.MissingParams("password").toString(), signIn(manager, "user", ""));
        server.enqueue(new MockResponse().setResponseCode(500).setBody("down"));
        assertEquals(new AMError.ServerError(500, "down").toString(), signIn(manager, "user", "pwd"));
        // Only the 500 answer reached the server, so every earlier refusal happened locally.
        assertEquals(1, server.getRequestCount());
    }

    @Test
    public void strongAuthNeedsASignedInLoginAndAValidServerUrl() {
        IAuthentManager manager = new AuthManagerImpl(AuthFactory.INSTANCE);
        // Before configuration, the manager reports a missing context.
        assertEquals(new AMError.MissingParams("context").toString(), configureStrongAuth(manager, "https://iw.test"));
        configured(manager, "secret");
        server.enqueue(new MockResponse().setBody(tokenJson("access-1")));
        signIn(manager, "user@mail", "pwd");
        // A blank server URL counts as missing, while text that is not a URL is invalid.
        assertEquals(new AMError.MissingParams("iwServerUrl").toString(), configureStrongAuth(manager, " "));
        assertEquals(new AMError.InvalidParams("iwServerUrl").toString(), configureStrongAuth(manager, "not a url"));
    }
}
