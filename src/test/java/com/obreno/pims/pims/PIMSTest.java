/*
 * Drives the PIMS command API on Robolectric: each test makes a fresh PIMS, initializes it with an
 * options map, then sends get or set commands by api name and reads the answer map. Each answer
 * read here has a status of SUCCEEDED or FAILED, and errorCode reads a failure's error map for its
 * numeric code. The call helper hands a callback to a command and idles the main looper until it
 * answers, so tests read results in a straight line. The last test calls the subscribe extension
 * directly on a failing flow.
 */
package com.obreno.pims.pims;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.obreno.mmx.testing.MainLooper;
import com.obreno.pims.core.model.command.Command;
import com.obreno.pims.core.model.command.CommandName;
import com.obreno.pims.core.model.command.CommandType;
import com.obreno.pims.core.model.errors.PIMSError;
import com.obreno.pims.core.tools.DefaultDispatcherProvider;
import com.obreno.pims.core.tools.extensions.CoroutineExtensionsKt;
import com.peldeto.mym.testing.Fake;
import com.peldeto.mmx.utility.logger.util.LogConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowKt;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The PIMS command API as Koin builds it for the app: initialize, then commands by api name. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PIMSTest {

    private PIMS pims;

    @Before
    public void setUp() {
        LogConfig.get().setContext(RuntimeEnvironment.getApplication());
        pims = new PIMS(RuntimeEnvironment.getApplication());
    }

    private static Map<String, Object> options() {
        Map<String, Object> credential = new HashMap<>();
        credential.put("clientId", "client");
        credential.put("clientSecret", "secret");
        credential.put("macID", "mac");
        credential.put("renvoZoURL", "http://localhost/renvozo");
        Map<String, Object> monitoring = new HashMap<>();
        monitoring.put("logLevel", "none");
        Map<String, Object> profile = new HashMap<>();
        profile.put("brand", "PEUGEOT");
        Map<String, Object> options = new HashMap<>();
        options.put("environment", "PreProduction");
        options.put("mode", "B2C");
        options.put("monitoring", monitoring);
        options.put("credential", credential);
        options.put("profile", profile);
        return options;
    }

    /**
     * The callback is a Kotlin Function1, so it must return Unit.INSTANCE. idleUntil fails after
     * 10 s if the command never answers.
     */
    private static Map<String, ?> call(Consumer<Function1<Map<String, ?>, Unit>> send) {
        AtomicReference<Map<String, ?>> answer = new AtomicReference<>();
        send.accept(map -> {
            answer.set(map);
            return Unit.INSTANCE;
        });
        MainLooper.idleUntil(() -> answer.get() != null);
        return answer.get();
    }

    private static Map<String, Object> account(String service, String type) {
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("service", service);
        parameters.put("type", type);
        return parameters;
    }

    /**
     * Asserts that the answer failed, then reads error.code as any Number, so it works whether the
     * map holds an Integer or a Long.
     */
    private static int errorCode(Map<String, ?> answer) {
        assertEquals("FAILED", answer.get("status"));
        return ((Number) ((Map<?, ?>) answer.get("error")).get("code")).intValue();
    }

    @Test
    public void initializeThenAskTheAccountOfTheUser() {
        // The first initialize answers SUCCEEDED, and the account request after it relies on that.
        assertEquals("SUCCEEDED", call(cb -> pims.initialize(options(), cb)).get("status"));

        Map<String, ?> answer = call(cb -> pims.get("pims.authentication.account", account("basic", "username"), cb));
        assertEquals("SUCCEEDED", answer.get("status"));
        // The account answer echoes the requested type in its result.
        assertEquals("username", ((Map<?, ?>) answer.get("result")).get("type"));
    }

    @Test
    public void afterReleaseAndANewInitializeCommandsAnswerAgain() {
        call(cb -> pims.initialize(options(), cb));
        // A release followed by a new initialize must leave PIMS usable, so commands after the
        // second initialize succeed.
        pims.release();
        assertEquals("SUCCEEDED", call(cb -> pims.initialize(options(), cb)).get("status"));

        Map<String, ?> answer = call(cb -> pims.get("pims.authentication.account", account("basic", "username"), cb));
        assertEquals("SUCCEEDED", answer.get("status"));
    }

    @Test
    public void commandsAreRefusedBeforeInitializeForUnknownApisAndBadParameters() {
        // Before initialize, even a well-formed account request fails, with 2001.
        assertEquals(2001, errorCode(call(cb -> pims.get("pims.authentication.account", account("basic", "username"), cb))));

        Map<String, Object> badOptions = options();
        badOptions.remove("credential");
        // A missing credential gives 2101, as does a blank type below. An unknown api or an
        // unsupported type gives 2102.
        assertEquals(2101, errorCode(call(cb -> pims.initialize(badOptions, cb))));

        call(cb -> pims.initialize(options(), cb));
        assertEquals(2102, errorCode(call(cb -> pims.get("pims.nothing", new HashMap<>(), cb))));
        // basic accounts give only the user name
        assertEquals(2102, errorCode(call(cb -> pims.get("pims.authentication.account", account("basic", "isDeviceActivated"), cb))));
        assertEquals(2101, errorCode(call(cb -> pims.get("pims.authentication.account", account("basic", " "), cb))));
    }

    @Test
    public void theVehicleServicesTellTheDongleServiceIsStopped() {
        call(cb -> pims.initialize(options(), cb));

        Map<String, ?> answer = call(cb -> pims.get("pims.vehicle.services", new HashMap<>(), cb));
        assertEquals("SUCCEEDED", answer.get("status"));
        // With no dongle started, the O2C entry of the services result reads stopped.
        assertEquals("stopped", ((Map<?, ?>) answer.get("result")).get("O2C"));
    }

    @Test
    public void remoteCommandParametersAreCheckedBeforeTheCarIsReached() {
        call(cb -> pims.initialize(options(), cb));
        Map<String, Object> unknownAction = new HashMap<>();
        unknownAction.put("action", "fly");
        // An unknown action is refused with 2102.
        assertEquals(2102, errorCode(call(cb -> pims.set("pims.vehicle.command", unknownAction, cb))));

        Map<String, Object> noStartNow = new HashMap<>();
        noStartNow.put("action", "Preconditioning");
        // Preconditioning without startNow is refused with 2101.
        assertEquals(2101, errorCode(call(cb -> pims.set("pims.vehicle.command", noStartNow, cb))));

        Map<String, Object> program = new HashMap<>();
        program.put("isEnabled", true);
        // Hour 24 is out of range, while the other program fields are filled in.
        program.put("hour", 24);
        program.put("minute", 0);
        program.put("recurrence", "daily");
        program.put("occurrence", java.util.Arrays.asList("mon"));
        program.put("slot", 1);
        // Copies the preconditioning action and adds startNow and one program. The refusal is
        // 2102, with the label naming the hour.
        Map<String, Object> lateProgram = new HashMap<>(noStartNow);
        lateProgram.put("startNow", false);
        lateProgram.put("programs", java.util.Arrays.asList(program));
        Map<String, ?> late = call(cb -> pims.set("pims.vehicle.command", lateProgram, cb));
        assertEquals(2102, errorCode(late));
        assertEquals("Invalid hour parameter", ((Map<?, ?>) late.get("error")).get("label"));

        Map<String, Object> openDoors = new HashMap<>();
        openDoors.put("action", "doors");
        openDoors.put("doorState", "open");
        // A doors action with state open is refused with 2102.
        assertEquals(2102, errorCode(call(cb -> pims.set("pims.vehicle.command", openDoors, cb))));
    }

    @Test
    public void allowingSendToNavAnswersOnceTheSettingIsChanged() {
        call(cb -> pims.initialize(options(), cb));
        Map<String, Object> start = new HashMap<>();
        start.put("service", "sendToNav");
        start.put("action", "start");

        // Starting sendToNav through the vehicle service answers SUCCEEDED.
        assertEquals("SUCCEEDED", call(cb -> pims.set("pims.vehicle.service", start, cb)).get("status"));
    }

    @Test
    public void aSubscriptionWhoseStreamFailsAnswersItsError() throws Exception {
        // A subscribe command for vehicle events, with empty maps and id 1.
        Command command = new Command(CommandName.Vehicle.Event.INSTANCE, CommandType.Subscribe.INSTANCE, new HashMap<>(), "1", new HashMap<>());
        // A flow that throws InvalidParams as soon as it is collected.
        Flow<Command> failing = FlowKt.flow((collector, continuation) -> {
            throw new PIMSError.InvalidParams("service");
        });
        List<Map<String, ?>> answers = new ArrayList<>();
        // Fake.await runs the suspending collect to its end, while subscribe turns the flow's
        // failure into an answer map passed to the callback.
        Fake.await(continuation -> FlowKt.collect(CoroutineExtensionsKt.subscribe(failing, new DefaultDispatcherProvider(),
                command, "subscribe", answer -> {
                    answers.add(answer);
                    return Unit.INSTANCE;
                }), continuation));

        // Exactly one answer, the failure, with code 2102.
        assertEquals(1, answers.size());
        assertEquals(2102, errorCode(answers.get(0)));
    }
}
