/*
 * Tests the car-key check: the manager asks the server for the car titles of a VIN and reduces
 * them to whether the keys are verified, the CVS status and the reactivation date. An active title
 * decides over a suspended one, a suspended title alone is reported with unverified keys, and an
 * empty list gives unknown status. The setup wires the HTTP manager and CVS token provider to a
 * mock server, with a head-unit manager that does nothing.
 */
package com.obreno.mmx.carKey;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;

import com.obreno.mmx.carKey.api.HttpManager;
import com.obreno.mmx.carKey.callbacks.CheckCarKeyCallback;
import com.obreno.mmx.carKey.cea.ICeaManager;
import com.obreno.mmx.carKey.enums.CVSStatus;
import com.obreno.mmx.carKey.enums.CarKeyError;
import com.obreno.mmx.carKey.interactors.InteractorsFactory;
import com.obreno.mmx.carKey.network.RetrofitBuilder;
import com.obreno.mmx.carKey.network.provider.CVSProvider;
import com.obreno.mmx.testing.FakeAuthent;
import com.obreno.mmx.testing.MainLooper;
import com.peldeto.mmx.utility.logger.util.LogConfig;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;
import okhttp3.HttpUrl;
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

/** Checking with the server whether the user's car key for a VIN is verified. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CarKeyCheckTest {

    private static final String VIN = "VF3ABCDEF12345678";

    private final MockWebServer server = new MockWebServer();
    private ICarkeyManager carKey;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LogConfig.get().setContext(app);
        server.start();
        HttpUrl url = server.url("/");
        // as CarKeyManager builds it from the signed-in user's configuration
        HttpManager http = new HttpManager("client", "clientsB2CPeugeot", RetrofitBuilder.Companion.create(app, url));
        // Requests run on the IO dispatcher with the CVS token from the fake signed-in
        // authentication.
        InteractorsFactory interactors = new InteractorsFactory(http, CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()),
                new CVSProvider(FakeAuthent.signedIn(url.toString())));
        // Proxy whose every call returns null, so the check runs with no head unit behind it.
        ICeaManager noHeadUnit = (ICeaManager) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{ICeaManager.class}, (p, m, a) -> null);
        carKey = new CarKeyImpl(noHeadUnit, interactors, BluetoothAdapter.getDefaultAdapter(),
                CoroutineScopeKt.CoroutineScope(Dispatchers.getMain()), 30000L);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private List<Object> check(String vin) {
        AtomicReference<List<Object>> result = new AtomicReference<>();
        carKey.checkCarKey(vin, "tx-1", new CheckCarKeyCallback() {
            @Override
            public void onSuccess(boolean isCarKeysVerified, CVSStatus cvsStatus, Date maxReactivationDate) {
                // Success is stored as a three-item list of verified flag, status and date, and
                // failure as a one-item list holding the error, so tests compare whole lists.
                result.set(Arrays.asList(isCarKeysVerified, cvsStatus, maxReactivationDate));
            }

            @Override
            public void onFailure(CarKeyError error) {
                result.set(Arrays.asList(error));
            }
        });
        // Idles the main looper until a callback has stored its list.
        MainLooper.idleUntil(() -> result.get() != null);
        return result.get();
    }

    @Test
    public void theActiveCarTitleDecidesOverASuspendedOne() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"cartitles\":["
                + "{\"cvs_status\":\"SUSPENDED\",\"car_keys_verified\":true,\"car_keys_last_update\":\"2024-03-01T10:00:00.000Z\"},"
                + "{\"cvs_status\":\"ACTIVE\",\"car_keys_verified\":true,\"car_keys_last_update\":\"2023-01-01T10:00:00.000Z\",\"max_reactivation_date\":\"2025-01-01T00:00:00.000Z\"}]}"));

        List<Object> result = check(VIN);

        assertEquals(Boolean.TRUE, result.get(0));
        // The active title wins even though the suspended one has a later car_keys_last_update.
        assertEquals(CVSStatus.ACTIVE, result.get(1));
        // Date.getYear counts from 1900, so 125 is 2025, the active title's max_reactivation_date.
        assertEquals(125, ((Date) result.get(2)).getYear());
        RecordedRequest request = server.takeRequest();
        assertEquals("/applications/cvs/v4/strongid/cartitles-status?vin=" + VIN + "&client_id=client", request.getPath());
        assertEquals("Bearer cvs-1", request.getHeader("authorization"));
        // The transaction ID passed to checkCarKey is sent as the x-transaction-id header.
        assertEquals("tx-1", request.getHeader("x-transaction-id"));
    }

    @Test
    public void aSuspendedCarTitleIsReportedWhenNoneIsActive() {
        // The only title is suspended, so the keys count as unverified even though
        // car_keys_verified is true, and its max_reactivation_date is still returned.
        server.enqueue(new MockResponse().setBody("{\"cartitles\":["
                + "{\"cvs_status\":\"SUSPENDED\",\"car_keys_verified\":true,\"car_keys_last_update\":\"2024-03-01T10:00:00.000Z\",\"max_reactivation_date\":\"2025-01-01T00:00:00.000Z\"}]}"));

        // 2025-01-01T00:00:00Z
        assertEquals(Arrays.asList(false, CVSStatus.SUSPENDED, new Date(1735689600000L)), check(VIN));
    }

    @Test
    public void noCarTitleOrAWrongVinIsNoVerifiedKey() {
        server.enqueue(new MockResponse().setBody("{\"cartitles\":[]}"));
        // An empty title list gives unverified keys, UNKNOWN status and no date.
        assertEquals(Arrays.asList(false, CVSStatus.UNKNOWN, null), check(VIN));

        // A malformed VIN is refused as InvalidParams before any request, which the count of 1
        // confirms.
        assertEquals(Arrays.asList(new CarKeyError.InvalidParams("VIN")), check("VF3-TOO-SHORT"));
        assertEquals(1, server.getRequestCount());
    }
}
