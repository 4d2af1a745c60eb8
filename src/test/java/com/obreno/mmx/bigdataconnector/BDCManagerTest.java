/*
 * Tests reading a vehicle's state from the big data server through the manager. A read first lists
 * the user's vehicles to find the ID whose VIN matches the configured one. It then fetches that
 * vehicle's status with the bearer token from the signed-in fake authentication and maps the
 * answer into energy, charging, preconditioning and door information. The vehicle ID is kept for
 * the VIN, so later reads go straight to the status request.
 */
package com.obreno.mmx.bigdataconnector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.gson.Gson;
import com.obreno.mmx.authent.enums.Brand;
import com.obreno.mmx.bigdataconnector.api.BDCHttp;
import com.obreno.mmx.bigdataconnector.api.enums.BDChargingMode;
import com.obreno.mmx.bigdataconnector.api.enums.BDChargingState;
import com.obreno.mmx.bigdataconnector.api.enums.BDPrecondState;
import com.obreno.mmx.bigdataconnector.api.models.BDLockedStates;
import com.obreno.mmx.bigdataconnector.api.models.BDVehicleInformation;
import com.obreno.mmx.bigdataconnector.interactors.InteractorsFactory;
import com.obreno.mmx.bigdataconnector.models.BDCError;
import com.obreno.mmx.bigdataconnector.network.RetrofitBuilder;
import com.obreno.mmx.bigdataconnector.network.provider.CVSProvider;
import com.obreno.mmx.testing.FakeAuthent;
import com.obreno.mmx.testing.MainLooper;
import com.peldeto.mmx.utility.logger.util.LogConfig;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;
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

/** The state of the car read from the big data server: energy, charging, preconditioning, doors. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BDCManagerTest {

    private static final String VIN = "VF3ABCDEF12345678";

    private final MockWebServer server = new MockWebServer();
    private BDCManagerImpl manager;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LogConfig.get().setContext(app);
        server.start();
        String url = server.url("/").toString();
        // as BDFacade builds it from the signed-in user's configuration
        manager = new BDCManagerImpl(app,
                new InteractorsFactory(CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()),
                        new BDCHttp("client", RetrofitBuilder.Companion.create(app, url, null)),
                        new CVSProvider(FakeAuthent.signedIn(url))),
                new Gson());
        // Brand and VIN are set before any read; the VIN given here is what the vehicle list is
        // searched for.
        manager.configureBrand(Brand.PEUGEOT);
        manager.configureWithVIN(VIN);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private Object getLEVInformation() {
        AtomicReference<Object> result = new AtomicReference<>();
        manager.getLEVInformation(new BDCallback<BDVehicleInformation>() {
            @Override
            public void onFailure(BDCError error) {
                result.set(error);
            }

            @Override
            public void onSuccess(BDVehicleInformation data) {
                result.set(data);
            }

            // Cached data is ignored, so the helper returns only the final success or failure.
            @Override
            public void onCachedData(BDVehicleInformation data) {
            }
        });
        // Idles the main looper until a success or failure has been stored.
        MainLooper.idleUntil(() -> result.get() != null);
        return result.get();
    }

    @Test
    public void theVehicleStateIsReadByTheIdOfTheVinAndKept() throws Exception {
        // The list holds another vehicle first; only the entry whose vin equals VIN gives the ID
        // 42 used in the status path.
        server.enqueue(new MockResponse().setBody("{\"_embedded\":{\"vehicles\":[{\"vin\":\"OTHER\",\"id\":\"1\"},{\"vin\":\"" + VIN + "\",\"id\":\"42\"}]}}"));
        server.enqueue(new MockResponse().setBody("{\"createdAt\":\"2024-05-01T10:00:00Z\","
                + "\"energy\":[{\"type\":\"Electric\",\"level\":80.5,\"autonomy\":210,"
                + "\"charging\":{\"plugged\":true,\"status\":\"InProgress\",\"remainingTime\":\"PT1H30M\",\"chargingRate\":11,\"chargingMode\":\"Slow\"}}],"
                + "\"preconditionning\":{\"airConditioning\":{\"status\":\"Enabled\",\"programs\":[]}},"
                + "\"doorsState\":{\"opening\":[{\"identifier\":\"Driver\",\"state\":\"Open\"}],\"lockedStates\":[\"CabinDoorsUnlocked\"]}}"));

        BDVehicleInformation information = (BDVehicleInformation) getLEVInformation();

        // The first request lists vehicles with the client ID, a page size of 60 and a locale,
        // before any status is read.
        assertEquals("/connectedcar/v4/user/vehicles?client_id=client&indexRange=0-&pageSize=60&locale=fr-FR", server.takeRequest().getPath());
        RecordedRequest status = server.takeRequest();
        assertEquals("/connectedcar/v4/user/vehicles/42/status?client_id=client", status.getPath());
        // The status request carries the access token handed out by the signed-in fake
        // authentication.
        assertEquals("Bearer cvs-1", status.getHeader("authorization"));
        assertEquals(VIN, information.getVin());
        assertEquals(80.5, information.getElectricEnergyInformation().getChargingLevel(), 0.001);
        assertEquals(210.0, information.getAutonomy(), 0.001);
        // Status text InProgress maps to IN_PROGRESS, and chargingMode Slow maps to SLOW.
        assertEquals(BDChargingState.IN_PROGRESS, information.getElectricEnergyInformation().getChargingInfo().getChargingState());
        assertEquals(BDChargingMode.SLOW, information.getElectricEnergyInformation().getChargingInfo().getChargingMode());
        // remainingTime PT1H30M is an ISO 8601 duration of 1 hour and 30 minutes: 3600 + 1800 =
        // 5400 seconds.
        assertEquals(Long.valueOf(5400), information.getElectricEnergyInformation().getChargingInfo().getRemainingTime());
        assertEquals(BDPrecondState.ENABLED, information.getPrecondInformation().getPreconditionState());
        // An opening entry for Driver with state Open marks the driver door opened, and the
        // CabinDoorsUnlocked locked state makes the car count as not locked.
        assertTrue(information.getVehicleDoorsState().isDriverDoorOpened());
        assertFalse(information.getVehicleDoorsState().isLocked());
        assertEquals(Collections.singletonList(BDLockedStates.CABIN_DOORS_UNLOCKED), information.getVehicleDoorsState().getLockedStates());
        // The last read is also saved on the manager and can be fetched without a callback.
        assertEquals(VIN, manager.getSavedVehicleInformation().getVin());

        // the vehicle id is kept for the vin: the next read asks only for the status
        server.enqueue(new MockResponse().setBody("{\"createdAt\":\"2024-05-01T11:00:00Z\",\"energy\":[]}"));
        getLEVInformation();
        // Only the status request was made, with the kept ID 42, so the list was not fetched
        // again.
        assertEquals("/connectedcar/v4/user/vehicles/42/status?client_id=client", server.takeRequest().getPath());
    }

    @Test
    public void anUnknownVinOrAMissingConfigurationFails() {
        server.enqueue(new MockResponse().setBody("{\"_embedded\":{\"vehicles\":[{\"vin\":\"OTHER\",\"id\":\"1\"}]}}"));
        // With no vehicle matching the VIN, the read fails as InvalidResponse; only the class is
        // compared.
        assertEquals(BDCError.InvalidResponse.class, getLEVInformation().getClass());

        manager.configureWithVIN("short");
        // The value short is refused as an invalid VIN parameter.
        assertEquals(new BDCError.InvalidParams("VIN"), getLEVInformation());
    }
}
