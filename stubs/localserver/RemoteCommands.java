/*
 * Stand-in for the remote-command server (the connected car API's remote access, its vehicles and
 * their status, and the MQTT broker the commands go through), which commands the cars and is not
 * rebuilt here. Registered on SignInServer's loopback server by BackOffice, for a CVS token the
 * sign-in stand-in issued (Authorization: Bearer):
 * POST /connectedcar/v4/virtualkey/remoteaccess/token issues a remote access token for the one-time
 * code given as password (hutokenmanager RCZTokenService) when it is that of the account's device
 * enrolled at the strong authentication stand-in (StrongAuth), and starts the broker (LocalMqttBroker)
 * on port 8885 of this machine (R.string.rcz_mqtt_broker_*) if it is not running;
 * GET /connectedcar/v4/user/vehicles lists the account's cars, each under its VIN as id, and
 * GET /connectedcar/v4/user/vehicles/{id}/status answers the car's state (bigdataconnector
 * VehicleStatusResponse). Each car starts locked, plugged in and not charging, with 60 % of its
 * battery, its preconditioning off and no programs; it answers each command published to it
 * (topic .../{customer id}/{resource}) on the topic the app subscribed to, with return code 0,
 * once it holds the state the command sets: doors lock or unlock, charging immediate (in
 * progress) or delayed (stopped, at the program's time), preconditioning activate or deactivate
 * and its four programs (each answered as the app sends it: daily, on the days flagged); the horn
 * and lights change nothing it reports. Each part it reports
 * (energy, air conditioning) carries the time of its last change, whole seconds of the car's own
 * clock, each change later than the one before. The cars live as long as the process, as the
 * broker does.
 */
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class RemoteCommands {

    /** The port the app adds to R.string.rcz_mqtt_broker_*. */
    public static final int MQTT_PORT = 8885;
    private static final String[] DAYS = {"Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday"};
    /** VIN -> the car's status as GET .../status answers it */
    private static final Map<String, JsonObject> CARS = new ConcurrentHashMap<>();
    private static LocalMqttBroker broker;

    private final BackOffice backOffice;

    RemoteCommands(BackOffice backOffice) {
        this.backOffice = backOffice;
    }

    void register(HttpServer server) {
        server.createContext("/connectedcar/v4/virtualkey/remoteaccess/token", this::token);
        server.createContext("/connectedcar/v4/user/vehicles", this::vehicles);
    }

    /** The broker, started on MQTT_PORT the first time it is asked for. */
    public static synchronized LocalMqttBroker broker() throws IOException {
        if (broker == null) {
            broker = new LocalMqttBroker(MQTT_PORT);
            broker.listener = RemoteCommands::command;
        }
        return broker;
    }

    private void token(HttpExchange exchange) throws IOException {
        JsonObject body = BackOffice.body(exchange);
        boolean refresh = body.has("refresh_token");
        String password = body.has("password") ? body.get("password").getAsString() : "";
        BackOffice.Account account = backOffice.cvsAccount(exchange);
        if (account == null) {
            BackOffice.refuse(exchange, 401);
        } else if (!refresh && !password.equals(StrongAuth.otp(account.email))) {
            BackOffice.refuse(exchange, 400, "the one-time code is wrong");
        } else {
            broker();
            JsonObject token = new JsonObject();
            token.addProperty("access_token", UUID.randomUUID().toString());
            token.addProperty("refresh_token", UUID.randomUUID().toString());
            token.addProperty("expires_in", 3600);
            SignInServer.send(exchange, 200, token);
        }
    }

    private void vehicles(HttpExchange exchange) throws IOException {
        BackOffice.Account account = backOffice.cvsAccount(exchange);
        String[] path = exchange.getRequestURI().getPath().substring(1).split("/");
        if (account == null) {
            BackOffice.refuse(exchange, 401);
        } else if (path.length == 4) {
            JsonArray vehicles = new JsonArray();
            for (String vin : account.cars.keySet()) {
                JsonObject vehicle = new JsonObject();
                vehicle.addProperty("vin", vin);
                vehicle.addProperty("id", vin);
                vehicles.add(vehicle);
            }
            JsonObject embedded = new JsonObject();
            embedded.add("vehicles", vehicles);
            JsonObject answer = new JsonObject();
            answer.add("_embedded", embedded);
            SignInServer.send(exchange, 200, answer);
        } else if (path.length == 6 && path[5].equals("status") && account.cars.containsKey(path[4])) {
            SignInServer.send(exchange, 200, car(path[4]).deepCopy());
        } else {
            BackOffice.refuse(exchange, 404);
        }
    }

    /** The car of the VIN, as it starts when first asked for. */
    static JsonObject car(String vin) {
        return CARS.computeIfAbsent(vin, key -> {
            JsonObject car = JsonParser.parseString("{\"energy\":[{\"type\":\"Electric\",\"level\":60,"
                    + "\"autonomy\":150,\"charging\":{\"plugged\":true,\"status\":\"Stopped\",\"nextDelayedTime\":\"PT22H30M\","
                    + "\"chargingMode\":\"Slow\"}}],\"autonomy\":150,\"preconditionning\":{\"airConditioning\":{\"status\":\"Disabled\","
                    + "\"programs\":[]}},\"doorsState\":{\"opening\":[],\"lockedStates\":[\"Locked\"]},\"service\":{\"type\":\"Electric\"}}").getAsJsonObject();
            String now = stamp(car);
            car.getAsJsonArray("energy").get(0).getAsJsonObject().addProperty("updatedAt", now);
            car.getAsJsonObject("preconditionning").getAsJsonObject("airConditioning").addProperty("updatedAt", now);
            return car;
        });
    }

    /** The car's clock: the time of a change, in whole seconds, each later than the one before. */
    private static String stamp(JsonObject car) {
        Instant now = Instant.now().truncatedTo(ChronoUnit.SECONDS);
        if (car.has("createdAt") && !now.isAfter(Instant.parse(car.get("createdAt").getAsString()))) {
            now = Instant.parse(car.get("createdAt").getAsString()).plusSeconds(1);
        }
        car.addProperty("createdAt", now.toString());
        return now.toString();
    }

    /** A command the app published: the car takes the state it sets, then answers it. */
    private static void command(String topic, String payload) {
        JsonObject request;
        try {
            request = JsonParser.parseString(payload).getAsJsonObject();
        } catch (RuntimeException notJson) {
            return;
        }
        if (!request.has("vin") || !request.has("correlation_id")) {
            return;
        }
        String resource = topic.substring(topic.lastIndexOf('/') + 1);
        JsonObject parameters = request.has("req_parameters") ? request.getAsJsonObject("req_parameters") : new JsonObject();
        JsonObject car = car(request.get("vin").getAsString());
        synchronized (car) {
            if (parameters.has("action") && resource.contains("door")) {
                String locked = parameters.get("action").getAsString().equals("lock") ? "Locked" : "Unlocked";
                car.getAsJsonObject("doorsState").add("lockedStates", JsonParser.parseString("[\"" + locked + "\"]"));
            } else if (parameters.has("type")) {
                charge(car.getAsJsonArray("energy").get(0).getAsJsonObject().getAsJsonObject("charging"), parameters);
                car.getAsJsonArray("energy").get(0).getAsJsonObject().addProperty("updatedAt", stamp(car));
            } else if (parameters.has("asap") || parameters.has("programs")) {
                precondition(car.getAsJsonObject("preconditionning").getAsJsonObject("airConditioning"), parameters);
                car.getAsJsonObject("preconditionning").getAsJsonObject("airConditioning").addProperty("updatedAt", stamp(car));
            } else {
                stamp(car);
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("correlation_id", request.get("correlation_id"));
        answer.addProperty("return_code", "0");
        try {
            for (String subscription : broker.subscriptions) {
                broker.publish(subscription.replace("#", resource), answer.toString());
            }
        } catch (IOException gone) {
            // the app left before the answer
        }
    }

    private static void charge(JsonObject charging, JsonObject parameters) {
        boolean now = parameters.get("type").getAsString().equals("immediate");
        charging.addProperty("status", now ? "InProgress" : "Stopped");
        if (parameters.has("program")) {
            JsonObject program = parameters.getAsJsonObject("program");
            charging.addProperty("nextDelayedTime", "PT" + program.get("hour").getAsInt() + "H" + program.get("minute").getAsInt() + "M");
        }
    }

    private static void precondition(JsonObject airConditioning, JsonObject parameters) {
        if (parameters.has("asap")) {
            airConditioning.addProperty("status", parameters.get("asap").getAsString().equals("activate") ? "Enabled" : "Disabled");
        }
        if (parameters.has("programs")) {
            JsonArray programs = new JsonArray();
            for (int slot = 1; slot <= 4; slot++) {
                JsonElement given = parameters.getAsJsonObject("programs").get("program" + slot);
                if (given == null || !given.isJsonObject()) {
                    continue;
                }
                JsonObject sent = given.getAsJsonObject();
                if (sent.get("hour").getAsInt() > 23) {
                    continue; // the app's placeholder for an empty slot
                }
                JsonArray days = new JsonArray();
                JsonArray flags = sent.getAsJsonArray("day");
                for (int day = 0; flags != null && day < flags.size() && day < DAYS.length; day++) {
                    if (flags.get(day).getAsInt() == 1) {
                        days.add(DAYS[day]);
                    }
                }
                JsonObject program = new JsonObject();
                program.addProperty("enabled", sent.get("on").getAsInt() == 1);
                program.addProperty("slot", slot);
                program.addProperty("recurrence", "Daily"); // as the app sends each program: daily on its days
                program.addProperty("start", "PT" + sent.get("hour").getAsInt() + "H" + sent.get("minute").getAsInt() + "M");
                JsonObject occurence = new JsonObject();
                occurence.add("day", days);
                program.add("occurence", occurence);
                programs.add(program);
            }
            airConditioning.add("programs", programs);
        }
    }
}
