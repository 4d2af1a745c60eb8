/*
 * Runs the long-range remote end to end on one machine. A MockWebServer with a path-based
 * dispatcher serves the token, vehicle list and vehicle status endpoints. A LocalMqttBroker
 * records what the app publishes and lets the test publish the car's replies. setUp swaps in a
 * signed-in fake authentication through reflection, resets the simulated car state, and connects
 * the remote to the test VIN. Each test issues a command, waits for it on the broker, replies with
 * a return code through answer, and checks what reaches the callback. tearDown logs the RCZ
 * manager out and clears the injected authentication.
 */
package com.obreno.mmx.longrangeremote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.obreno.mmx.authent.AMError;
import com.obreno.mmx.authent.AuthentManager;
import com.obreno.mmx.authent.IAuthentManager;
import com.obreno.mmx.authent.callbacks.GetOTPCallback;
import com.obreno.mmx.hutokenmanager.manager.HUTokenFactory;
import com.obreno.mmx.longrangeremote.callbacks.LRRConnectCallback;
import com.obreno.mmx.longrangeremote.callbacks.LRRGetLEVDoorsCallBack;
import com.obreno.mmx.longrangeremote.callbacks.LRRGetLEVHornCallBack;
import com.obreno.mmx.longrangeremote.callbacks.LRRGetVehicleInformationCallback;
import com.obreno.mmx.longrangeremote.callbacks.LRRLogoutCallback;
import com.obreno.mmx.longrangeremote.callbacks.LRRNeedOTPCallback;
import com.obreno.mmx.longrangeremote.callbacks.LRRScheduleChargingCallback;
import com.obreno.mmx.longrangeremote.callbacks.LRRSchedulePrecondCallback;
import com.obreno.mmx.longrangeremote.enums.Environment;
import com.obreno.mmx.longrangeremote.model.DoorsAction;
import com.obreno.mmx.longrangeremote.model.LRRVehicleInformation;
import com.obreno.mmx.longrangeremote.util.LRRError;
import com.obreno.mmx.rczconnector.callback.RCZNeedOTPCallback;
import com.obreno.mmx.rczconnector.callbacksFacade.RCZCommandCallback;
import com.obreno.mmx.rczconnector.callbacksFacade.RCZdisconnectCallback;
import com.obreno.mmx.rczconnector.manager.RCZManager;
import com.obreno.mmx.rczconnector.utils.RCZError;
import com.obreno.mmx.testing.FakeAuthent;
import com.obreno.mmx.testing.MainLooper;
import com.obreno.mmx.testing.TestAndroidKeyStore;
import com.peldeto.mmx.utility.logger.util.LogConfig;
import com.peldeto.mmx.utility.logger.util.LogLevel;
import com.peldeto.mmx.utility.logger.util.Logger;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import localserver.LocalMqttBroker;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/**
 * Remote commands sent to the car through the MQTT broker that the settings point at (this machine), with the
 * car's state read from the big data server. The managers are singletons, so the servers live as long as the class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LongRangeRemoteTest {

    /**
     * The vehicle list maps this VIN to vehicle id 42, and that id is what the status path uses.
     */
    private static final String VIN = "VF3ABCDEFGH123456";
    /**
     * Started once in startServers, so recorded requests pile up across tests; lastTokenPassword
     * drains them to find the latest token request.
     */
    private static final MockWebServer server = new MockWebServer();
    private static LocalMqttBroker broker;
    /**
     * Volatile because the dispatcher reads these on the mock server's threads while tests write
     * them. They shape each status response, so a test can change the car's doors or
     * preconditioning between reads.
     */
    private static volatile String lockedState = "Unlocked";
    private static volatile String precondState = "Disabled";

    private Application app;
    private Field authent;
    /**
     * Every test drives the same instance returned by getInstance.
     */
    private final LongRangeRemote remote = LongRangeRemote.getInstance();

    @BeforeClass
    public static void startServers() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                // Each branch matches a path prefix; any other path gets a 404.
                if (path.startsWith("/connectedcar/v4/virtualkey/remoteaccess/token")) {
                    return new MockResponse().setBody("{\"access_token\":\"rcz-1\",\"refresh_token\":\"r-1\",\"expires_in\":3600}");
                } else if (path.startsWith("/connectedcar/v4/user/vehicles?")) {
                    return new MockResponse().setBody("{\"_embedded\":{\"vehicles\":[{\"vin\":\"" + VIN + "\",\"id\":\"42\"}]}}");
                } else if (path.startsWith("/connectedcar/v4/user/vehicles/42/status")) {
                    // The body is rebuilt on each request from lockedState and precondState. With
                    // lockedState "Locked", for example, lockedStates becomes ["Locked"].
                    // nextDelayedTime PT22H30M is the value the immediate-charge test expects as
                    // hour 22, minute 30.
                    return new MockResponse().setBody("{\"createdAt\":\"2024-05-01T10:00:00Z\","
                            + "\"energy\":[{\"type\":\"Electric\",\"level\":60,\"autonomy\":150,"
                            + "\"charging\":{\"plugged\":true,\"status\":\"Disconnected\",\"nextDelayedTime\":\"PT22H30M\",\"chargingMode\":\"Slow\"}}],"
                            + "\"preconditionning\":{\"airConditioning\":{\"status\":\"" + precondState + "\",\"programs\":[]}},"
                            + "\"doorsState\":{\"opening\":[],\"lockedStates\":[\"" + lockedState + "\"]}}");
                }
                return new MockResponse().setResponseCode(404);
            }
        });
        server.start();
        // The broker lives for the whole class and is closed in stopServers.
        broker = new LocalMqttBroker(8885);
    }

    @AfterClass
    public static void stopServers() throws Exception {
        broker.close();
        server.shutdown();
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        LogConfig.get().setContext(app);
        TestAndroidKeyStore.install();
        // The private static instance field of AuthentManager is overwritten with a signed-in fake
        // whose base URL is the mock server; tearDown sets it back to null.
        authent = AuthentManager.class.getDeclaredField("instance");
        authent.setAccessible(true);
        authent.set(null, FakeAuthent.signedIn(server.url("/").toString()));
        // Reset on every run because these fields are static and tests change them.
        lockedState = "Unlocked";
        precondState = "Disabled";
        // Drops messages left by earlier tests so answer cannot match a stale command.
        broker.published.clear();

        // Tests also call setUp again after a logout to open a new session, so configure and
        // configureVin must tolerate being repeated.
        remote.configure(app, Environment.PREPROD);
        AtomicReference<String> connected = new AtomicReference<>();
        remote.configureVin(VIN, new LRRConnectCallback() {
            @Override
            public void onSuccess() {
                connected.set("ok");
            }

            @Override
            public void onError(LRRError error) {
                connected.set(error.toString());
            }

            @Override
            public void onNeedOTP(LRRNeedOTPCallback otpCallback) {
                connected.set("need otp");
            }
        });
        // Waits for any of the three outcomes; the assertion then fails the test if the connection
        // ended in an error or an OTP request.
        MainLooper.idleUntil(() -> connected.get() != null);
        assertEquals("ok", connected.get());
    }

    @After
    public void tearDown() throws Exception {
        // Logging out after each test makes the next setUp open a new broker connection.
        RCZManager.getInstance().logout();
        authent.set(null, null);
    }

    /**
     * Set before a logout: the next connection opens the same paho store in the app's files, so it waits until the
     * old connection has closed that store, as a user's new sign-in does.
     */
    private static AtomicReference<Boolean> whenTheBrokerConnectionCloses() {
        // The holder becomes true on a successful disconnect and false on an error; callers wait
        // until it is non-null.
        AtomicReference<Boolean> closed = new AtomicReference<>();
        RCZManager.getInstance().setRczDisconnectCallback(new RCZdisconnectCallback() {
            @Override
            public void onSuccess() {
                closed.set(true);
            }

            @Override
            public void onError(RCZError rczError) {
                closed.set(false);
            }
        });
        return closed;
    }

    /** Waits for the command on the given resource, then answers it as the car would, on the topic the app subscribed to. */
    private String[] answer(int resource, String returnCode) throws Exception {
        // Commands are recognised by a topic ending in the resource name, for example the
        // resource_doors string.
        String suffix = "/" + app.getString(resource);
        AtomicReference<String[]> command = new AtomicReference<>();
        // Every poll removes a message from the queue, so messages published before the wanted
        // command are consumed and discarded.
        MainLooper.idleUntil(() -> {
            String[] message = broker.published.poll();
            if (message != null && message[0].endsWith(suffix)) {
                command.set(message);
            }
            return command.get() != null;
        });
        // The regex lifts correlation_id out of the command JSON so the reply can be paired with
        // the pending command.
        String correlationId = command.get()[1].replaceAll(".*\"correlation_id\":\"([^\"]+)\".*", "$1");
        // Takes the first subscription, a wildcard topic, and replaces "#" with the resource name,
        // so the reply goes to the topic the app listens on.
        String topic = broker.subscriptions.get(0).replace("#", app.getString(resource));
        // In these tests a return code of "0" leads to the command's result, and "4" leads to an
        // LRRError in the callback.
        broker.publish(topic, "{\"correlation_id\":\"" + correlationId + "\",\"return_code\":\"" + returnCode + "\"}");
        return command.get();
    }

    /**
     * One object serves as the doors, charging, preconditioning and horn callback. onSuccess
     * records the correlation id once the command is sent. Every final outcome (a result, an error
     * or an OTP request) goes into done, which the tests wait on.
     */
    private static class Result implements LRRGetLEVDoorsCallBack, LRRScheduleChargingCallback, LRRSchedulePrecondCallback, LRRGetLEVHornCallBack {
        final AtomicReference<String> sent = new AtomicReference<>();
        final AtomicReference<Object> done = new AtomicReference<>();

        @Override
        public void onResult(boolean status, LRRVehicleInformation vehicleInformation) {
            done.set(vehicleInformation);
        }

        @Override
        public void onResult(boolean status) {
            done.set(status);
        }

        @Override
        public void onSuccess(String correlationId) {
            sent.set(correlationId);
        }

        @Override
        public void onFailure(LRRError error) {
            done.set(error);
        }

        @Override
        public void onNeedOTP(LRRNeedOTPCallback otpCallback) {
            done.set("need otp");
        }
    }

    /** The car's information as the remote fetches it. */
    private LRRVehicleInformation vehicleInformation() {
        // Cached data and OTP requests are ignored and onFailure throws, so the wait only ends on
        // a fresh successful fetch.
        AtomicReference<LRRVehicleInformation> before = new AtomicReference<>();
        remote.getLEVInformation(new LRRGetVehicleInformationCallback() {
            @Override
            public void onCachedData(LRRVehicleInformation vehicle) {
            }

            @Override
            public void needOTP(LRRNeedOTPCallback callback) {
            }

            @Override
            public void onSuccess(LRRVehicleInformation vehicle) {
                before.set(vehicle);
            }

            @Override
            public void onFailure(LRRError error) {
                throw new AssertionError(error.toString());
            }
        });
        MainLooper.idleUntil(() -> before.get() != null);
        return before.get();
    }

    @Test
    public void theBrokerSettingsAreLoggedWithoutTheirPassword() throws Exception {
        // the level the app sets at its start; the broker connection is made anew under it
        Logger.setLogLevel(LogLevel.VERBOSE);
        // Closing the connection and calling setUp again makes a fresh broker connection while
        // VERBOSE is set, so its settings get logged.
        AtomicReference<Boolean> closed = whenTheBrokerConnectionCloses();
        RCZManager.getInstance().logout();
        MainLooper.idleUntil(() -> closed.get() != null);
        setUp();
        // Turns logging back off before checking, so later tests do not log verbosely.
        Logger.setLogLevel(LogLevel.NONE);
        boolean logged = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg.contains("MQTTSettings{")) {
                logged = true;
                // The logged settings must not contain rcz-1, the access token the dispatcher
                // returns.
                assertFalse(item.msg, item.msg.contains("rcz-1"));
            }
        }
        // Without this, the loop would pass even if the settings were never logged.
        assertTrue(logged);
    }

    @Test
    public void aLockCommandGoesToTheCarAndEndsWhenTheCarReportsItsDoorsLocked() throws Exception {
        // setUp sets the state to Unlocked, so the car starts with its doors unlocked.
        assertFalse(vehicleInformation().getDoorState().isLocked());

        Result result = new Result();
        AtomicReference<Boolean> received = new AtomicReference<>();
        // The runnable records that it ran; the test later requires it to have done so.
        remote.sendDoorsCommand(DoorsAction.lock, result, () -> received.set(true));
        String[] command = answer(R.string.resource_doors, "0");
        // Changed only after the car's reply, so the status read that follows shows the doors
        // locked, and the result carries that fresh information.
        lockedState = "Locked";

        assertEquals("psa/RemoteServices/from/cid/cid-1/" + app.getString(R.string.resource_doors), command[0]);
        // The command must carry the correlation id reported through onSuccess, the RCZ access
        // token and the lock action.
        assertTrue(command[1], command[1].contains("\"correlation_id\":\"" + result.sent.get() + "\"")
                && command[1].contains("\"access_token\":\"rcz-1\"") && command[1].contains("lock"));
        MainLooper.idleUntil(() -> result.done.get() != null);
        assertTrue(received.get());
        assertTrue(((LRRVehicleInformation) result.done.get()).getDoorState().isLocked());
    }

    @Test
    public void aLockCommandIsStillAnsweredAfterALogoutAndANewSession() throws Exception {
        AtomicReference<Boolean> loggedOut = new AtomicReference<>();
        AtomicReference<Boolean> closed = whenTheBrokerConnectionCloses();
        remote.logout(new LRRLogoutCallback() {
            @Override
            public void onSuccess() {
                loggedOut.set(true);
            }

            @Override
            public void onError(LRRError error) {
                loggedOut.set(false);
            }
        });
        // Waits for both the logout and the closed broker connection before setUp opens the new
        // session.
        MainLooper.idleUntil(() -> loggedOut.get() != null && closed.get() != null);
        setUp();
        // The new session reads the vehicle once before sending the command.
        vehicleInformation();

        Result result = new Result();
        remote.sendDoorsCommand(DoorsAction.lock, result);
        answer(R.string.resource_doors, "0");
        lockedState = "Locked";
        MainLooper.idleUntil(() -> result.done.get() != null);
        assertTrue(((LRRVehicleInformation) result.done.get()).getDoorState().isLocked());
    }

    @Test
    public void anImmediateChargeCarriesTheCarsDeferredTimeAndARefusalIsReported() throws Exception {
        Result result = new Result();
        remote.scheduleImmediateCharging(true, result);
        // Return code "4" makes the car refuse the charge.
        String[] command = answer(R.string.resource_charging, "4");

        // The program time comes from the status field nextDelayedTime, PT22H30M, giving hour 22
        // and minute 30.
        assertTrue(command[1], command[1].contains("\"type\":\"immediate\",\"program\":{\"hour\":22,\"minute\":30}"));
        MainLooper.idleUntil(() -> result.done.get() != null);
        assertTrue(String.valueOf(result.done.get()), result.done.get() instanceof LRRError);
    }

    @Test
    public void aPreconditioningStartGoesOutUnlessTheCarsPreconditioningChangedSinceItWasRead() throws Exception {
        Result result = new Result();
        // The status still says Disabled, so the start command goes out; the car then refuses it
        // with "4".
        remote.schedulePrecond(true, null, result);
        String[] command = answer(R.string.resource_preconditioning, "4");
        assertTrue(command[1], command[1].contains("activate"));
        MainLooper.idleUntil(() -> result.done.get() != null);
        assertTrue(String.valueOf(result.done.get()), result.done.get() instanceof LRRError);

        // the car was switched on meanwhile: the start is refused without a command, and the remote stays free
        precondState = "Enabled";
        // Runs twice, so if the first refused start had left the remote busy, the second round
        // would end in a different error.
        for (int i = 0; i < 2; i++) {
            Result changed = new Result();
            remote.schedulePrecond(true, null, changed);
            MainLooper.idleUntil(() -> changed.done.get() != null);
            // answer is not called here: the refusal has to arrive without any command reaching
            // the broker.
            assertEquals(LRRError.PreconditioningResponse.INSTANCE, changed.done.get());
        }
    }

    @Test
    public void aSecondCommandWaitsForTheFirstAndARefusedHornIsReported() throws Exception {
        Result result = new Result();
        remote.sendHornCommand(result);
        // The second call arrives while the first is still pending, so it fails at once with
        // CommandOngoing. getAndSet(null) clears done, so the wait below sees only the first
        // command's outcome.
        remote.sendHornCommand(result);
        assertEquals(LRRError.CommandOngoing.INSTANCE, result.done.getAndSet(null));

        answer(R.string.resource_horn, "4");
        MainLooper.idleUntil(() -> result.done.get() != null);
        assertTrue(String.valueOf(result.done.get()), result.done.get() instanceof LRRError);
    }

    /** The user signs in anew on a phone where the OTP needs the PIN, so no RCZ token is kept and none comes without it. */
    private void signInNeedingThePin() throws Exception {
        // A dynamic proxy over the signed-in fake. getOTPCode fails straight away with
        // NeedStrongAuth, and every other method is forwarded to the fake.
        IAuthentManager signedIn = FakeAuthent.signedIn(server.url("/").toString());
        IAuthentManager needsPin = (IAuthentManager) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{IAuthentManager.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("getOTPCode")) {
                        ((GetOTPCallback) args[0]).onFailure(AMError.NeedStrongAuth.INSTANCE);
                        return null;
                    }
                    return method.invoke(signedIn, args);
                });
        authent.set(null, needsPin);
        remote.configure(app, Environment.PREPROD);
        // Removes the kept RCZ token, so the next command has to fetch one and therefore needs an
        // OTP.
        HUTokenFactory.Companion.createInstance(app, needsPin).removeRCZToken();
    }

    /** The password of the last RCZ token request the server got. */
    private static String lastTokenPassword() throws Exception {
        String password = null;
        // A zero timeout returns null once no request is left, so the loop drains everything
        // recorded. The password of the last token request wins.
        for (RecordedRequest request; (request = server.takeRequest(0, TimeUnit.SECONDS)) != null; ) {
            if (request.getPath().startsWith("/connectedcar/v4/virtualkey/remoteaccess/token")) {
                // (?s) lets .* match across line breaks in the request body.
                password = request.getBody().readUtf8().replaceAll("(?s).*\"password\":\"([^\"]*)\".*", "$1");
            }
        }
        return password;
    }

    @Test
    public void aHornThatNeedsThePinGoesOutWithTheOtpOfThePin() throws Exception {
        signInNeedingThePin();
        AtomicReference<LRRNeedOTPCallback> pin = new AtomicReference<>();
        Result result = new Result() {
            @Override
            public void onNeedOTP(LRRNeedOTPCallback otpCallback) {
                pin.set(otpCallback);
            }
        };
        remote.sendHornCommand(result);
        MainLooper.idleUntil(() -> pin.get() != null);
        // Supplies the OTP as the user would after entering the PIN; the token request that
        // follows has to carry it.
        pin.getAndSet(null).onOtpSuccess("otp-9");

        answer(R.string.resource_horn, "4");
        // Read after answer, so the token request for the horn has already reached the server.
        assertEquals("otp-9", lastTokenPassword());
        MainLooper.idleUntil(() -> result.done.get() != null);
    }

    @Test
    public void aLogThatNeedsThePinGoesOutWithTheOtpAndNoCommandWithIt() throws Exception {
        signInNeedingThePin();
        // The command callback answers any OTP request at once with otp-9; onFailure throws.
        RCZManager.getInstance().setRCZCommandCallback(new RCZCommandCallback() {
            @Override
            public void onNeedOTP(RCZNeedOTPCallback otpCallback) {
                otpCallback.onOtpSuccess("otp-9");
            }

            @Override
            public void onSuccess(String reqId) {
            }

            @Override
            public void onResult(boolean eventsGroup) {
            }

            @Override
            public void onFailure(RCZError sdkError) {
                throw new AssertionError(sdkError.toString());
            }
        });
        // Sends the logs for a horn request; the test expects them on the monitoring resource.
        RCZManager.getInstance().sendLogsForRequestWithCorrelationId("id-1", true, "OK", 1L, 2L, R.string.resource_horn, 3L);

        String monitoring = "/" + app.getString(R.string.resource_monitoring);
        List<String> topics = new ArrayList<>();
        // Records every published topic up to and including the monitoring message, so the check
        // below sees everything that went out with it.
        MainLooper.idleUntil(() -> {
            String[] message = broker.published.poll();
            if (message != null) {
                topics.add(message[0]);
            }
            return message != null && message[0].endsWith(monitoring);
        });
        assertEquals("otp-9", lastTokenPassword());
        // No lights command may have been published alongside the logs.
        assertFalse(topics.toString(), topics.stream().anyMatch(topic -> topic.endsWith("/" + app.getString(R.string.resource_lights))));
    }
}
