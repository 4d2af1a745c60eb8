/*
 * Exercises the destination history kept as JSON in the app's files directory: destinations are
 * appended from navigation stages, rated by coordinates, read back as history entries and offered
 * again as a suggestion. ContextHelper is initialised with the application before any helper call,
 * and the tests read or write the file directly to check its format. The last test drives the
 * navigation component with a device whose set calls are recorded, to see how a list of stages
 * reaches the car.
 */
package com.obreno.cd2.careasyapps_navigation_component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.obreno.cd2.careasyapps.CeaConnection;
import com.obreno.cd2.careasyapps.CeaEnvironment;
import com.obreno.cd2.careasyapps.ICallbackListener;
import com.obreno.cd2.careasyapps.devices.CeaDeviceType;
import com.obreno.cd2.careasyapps.devices.SmartApps.CeaNacDevice;
import com.obreno.cd2.careasyapps.kernel.endpoints.CeaEndpoint;
import com.obreno.cd2.careasyapps.kernel.session.CeaSessionParams;
import com.obreno.cd2.careasyapps.kernel.transport.IBluetoothTransport;
import com.obreno.cd2.careasyapps_navigation_component.model.HistoryLocation;
import com.obreno.cd2.careasyapps_navigation_component.provider.ContextHelper;
import com.obreno.cd2.careasyapps_navigation_component.utils.NavigationHistoryHelper;

import java.io.File;
import java.lang.reflect.Proxy;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static com.peldeto.mym.CarInAccount.until;

/** Destinations sent to the car are kept in a history file, rated, and suggested again. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NavigationHistoryTest {

    private File historyFile;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        // Initialised before any helper call, since the tests expect the helper to use this
        // application's files directory, where historyFile points.
        ContextHelper.init(context);
        historyFile = new File(context.getFilesDir(), "destinationsPushed.json");
    }

    @Test
    public void aPushedDestinationIsKeptRatedAndSuggested() throws Exception {
        CeaNavigationStage stage = new CeaNavigationStage("1 Rue de Rivoli, Paris", new CeaNavigationLatLong(48.8559, 2.3601));
        stage.setStatus(CeaNavigationStatus.CURRENT);
        NavigationHistoryHelper.appendDestinationPushedHistory(stage);
        // The rating is matched by latitude and longitude, so these must equal the stage's
        // coordinates for the single entry to get rating 3.
        NavigationHistoryHelper.updateRatingLocation(3, 48.8559, 2.3601);

        List<HistoryLocation> history = NavigationHistoryHelper.getAllDestinationsPushed();
        assertEquals(1, history.size());
        assertEquals(Integer.valueOf(3), history.get(0).getRating());
        String json = new String(Files.readAllBytes(historyFile.toPath()), StandardCharsets.UTF_8);
        // The stored keys are History and latitud, spelled as written; the assertion message
        // prints the whole file if either is missing.
        assertTrue(json, json.contains("\"History\"") && json.contains("\"latitud\":48.8559"));

        // With one rated entry in the history, the suggestion has to be that entry's address and
        // exact coordinates.
        CeaNavigationLocation suggestion = NavigationHistoryHelper.suggestDestination();
        assertEquals("1 Rue de Rivoli, Paris", suggestion.getAddress());
        assertEquals(48.8559, suggestion.getLatitude(), 0);
        assertEquals(2.3601, suggestion.getLongitude(), 0);
    }

    @Test
    public void entriesWrittenWithoutRatingOrAddressAreReadWithDefaults() throws Exception {
        // Written by hand with only coordinates and a timestamp, like an entry saved without
        // rating or address fields.
        Files.write(historyFile.toPath(),
                "{\"History\":[{\"latitud\":45.75,\"longitud\":4.85,\"timestamp\":1000}]}".getBytes(StandardCharsets.UTF_8));

        HistoryLocation location = NavigationHistoryHelper.getAllDestinationsPushed().get(0);
        assertEquals(45.75, location.getLatitude(), 0);
        // Missing fields are read as rating 0 and an empty address rather than null.
        assertEquals(Integer.valueOf(0), location.getRating());
        assertEquals("", location.getAddress());
    }

    @Test
    public void aDestinationIsKeptWhenTheHistoryFileIsEmpty() throws Exception {
        // A zero-length file must be treated as an empty history, so the append still produces one
        // entry instead of failing to parse.
        Files.write(historyFile.toPath(), new byte[0]);
        CeaNavigationStage stage = new CeaNavigationStage("1 Rue de Rivoli, Paris", new CeaNavigationLatLong(48.8559, 2.3601));
        stage.setStatus(CeaNavigationStatus.CURRENT);

        NavigationHistoryHelper.appendDestinationPushedHistory(stage);

        assertEquals(1, NavigationHistoryHelper.getAllDestinationsPushed().size());
    }

    @Test
    public void aListOfStagesGoesToTheCarOneAtATime() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Transport that does nothing: boolean methods answer false and all others return null, so
        // no Bluetooth connection is made.
        IBluetoothTransport transport = (IBluetoothTransport) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{IBluetoothTransport.class}, (proxy, method, args) -> method.getReturnType() == boolean.class ? false : null);
        CeaSessionParams params = new CeaSessionParams();
        params.setContext(context);
        CeaConnection connection = new CeaConnection(CeaEnvironment.PREPRODUCTION, transport, "app",
                new CeaEndpoint(URI.create("cea://headunit"), UUID.randomUUID(), "headunit"), params);
        List<String> sent = new ArrayList<>();
        CarEasyAppsNavigationComponent component = new CarEasyAppsNavigationComponent();
        // Device stub that reports an open session and a NAC device type, records each value
        // passed to set and answers its listener at once with an empty result.
        component.setDevice(new CeaNacDevice(CeaEnvironment.PREPRODUCTION, context, connection, null, null) {
            @Override public boolean isSessionOpened() { return true; }
            @Override public CeaDeviceType getDeviceIdentification() { return CeaDeviceType.NAC_DEVICE; }
            @Override public void set(String signal, String value, ICallbackListener listener) {
                sent.add(value);
                listener.result(this, new HashMap<>());
            }
        }, false);

        component.sendDestinationFromArrayCoordinates(Arrays.asList(new CeaNavigationLatLong(48.85, 2.35),
                new CeaNavigationLatLong(45.75, 4.85), new CeaNavigationLatLong(43.3, 5.37)), true, null);

        until(() -> component.getStagesList().size() == 3, "three stages");
        // Once the component lists all three stages, only one value has gone through set and only
        // one destination is in the history, matching the rule that stages go to the car one at a
        // time.
        assertEquals(1, sent.size());
        assertEquals(1, NavigationHistoryHelper.getAllDestinationsPushed().size());
    }
}
