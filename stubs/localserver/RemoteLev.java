/*
 * Working replacement for the back office's remote-LEV call, part of BackOffice:
 * GET /car/v1/remotelev/{vin} (BaseRestAPIv2, LRRVehicleInformationMYM) answers the last state of
 * an electric car of the session's account, as the remote-command stand-in's car (RemoteCommands)
 * holds it: its battery and charge, its preconditioning and programs, and its doors.
 */
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.time.Instant;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class RemoteLev {

    private static final Pattern PERIOD = Pattern.compile("PT(\\d+)H(\\d+)M");

    private final BackOffice backOffice;

    RemoteLev(BackOffice backOffice) {
        this.backOffice = backOffice;
    }

    void register(HttpServer server) {
        server.createContext("/car/v1/remotelev/", this::remoteLev);
    }

    private void remoteLev(HttpExchange exchange) throws IOException {
        String vin = exchange.getRequestURI().getPath().substring("/car/v1/remotelev/".length()).toUpperCase(Locale.ROOT);
        BackOffice.Account account = backOffice.account(exchange);
        if (account == null) {
            BackOffice.refuse(exchange, 401);
        } else if (!account.cars.containsKey(vin) || Cars.model(vin) == null
                || Cars.model(vin).get("type_vehicle").getAsInt() != 4) {
            BackOffice.refuse(exchange, 404, "vehicle " + vin + " has no remote LEV");
        } else {
            JsonObject car = RemoteCommands.car(vin);
            synchronized (car) {
                BackOffice.success(exchange, information(vin, car));
            }
        }
    }

    /** The car's status (VehicleStatusResponse's form) as LRRVehicleInformationMYM. */
    static JsonObject information(String vin, JsonObject status) {
        long now = Instant.now().getEpochSecond();
        JsonObject energy = status.getAsJsonArray("energy").get(0).getAsJsonObject();
        JsonObject charging = energy.getAsJsonObject("charging");
        JsonObject chargingInfo = new JsonObject();
        chargingInfo.addProperty("isPlugged", charging.get("plugged").getAsBoolean());
        chargingInfo.addProperty("chargingState", charging.get("status").getAsString().toUpperCase(Locale.ROOT));
        chargingInfo.addProperty("chargingRate", 0);
        chargingInfo.addProperty("remainingTime", 0);
        chargingInfo.add("nextDeferedChargingDate", time(charging.get("nextDelayedTime").getAsString()));
        chargingInfo.addProperty("chargingMode", charging.get("chargingMode").getAsString().toUpperCase(Locale.ROOT));
        JsonObject electric = new JsonObject();
        electric.addProperty("lastUpdate", now);
        electric.addProperty("updatedAt", now);
        electric.addProperty("type", "ELECTRIC");
        electric.add("chargingLevel", energy.get("level"));
        electric.addProperty("consumption", 0);
        electric.add("autonomy", energy.get("autonomy"));
        electric.add("chargingInfo", chargingInfo);

        JsonObject airConditioning = status.getAsJsonObject("preconditionning").getAsJsonObject("airConditioning");
        JsonArray scheduling = new JsonArray();
        for (JsonElement element : airConditioning.getAsJsonArray("programs")) {
            JsonObject program = element.getAsJsonObject();
            JsonObject start = time(program.get("start").getAsString());
            JsonArray days = new JsonArray();
            for (JsonElement day : program.getAsJsonObject("occurence").getAsJsonArray("day")) {
                days.add(day.getAsString().toUpperCase(Locale.ROOT));
            }
            JsonObject slot = new JsonObject();
            slot.add("occurence", days);
            slot.add("hour", start.get("hours"));
            slot.add("minutes", start.get("minutes"));
            slot.add("isEnabled", program.get("enabled"));
            slot.addProperty("recurrence", program.get("recurrence").getAsString().toUpperCase(Locale.ROOT));
            slot.add("slot", program.get("slot"));
            scheduling.add(slot);
        }
        JsonObject precond = new JsonObject();
        precond.addProperty("lastUpdate", now);
        precond.addProperty("updatedAt", now);
        precond.addProperty("preconditionState", airConditioning.get("status").getAsString().toUpperCase(Locale.ROOT));
        precond.add("precondScheduling", scheduling);

        JsonObject doors = new JsonObject();
        doors.addProperty("isLocked", status.getAsJsonObject("doorsState").getAsJsonArray("lockedStates").get(0).getAsString().equals("Locked"));
        for (String door : new String[]{"isDriverDoorOpen", "isDriverPassengerOpen", "isRearRightDoorOpen", "isRearLeftDoorOpen",
                "isDriverTrunkOpen", "isRearWindowDoorOpen"}) {
            doors.addProperty(door, false);
        }

        JsonObject information = new JsonObject();
        information.addProperty("vin", vin);
        information.addProperty("lastUpdate", now);
        information.add("autonomy", energy.get("autonomy"));
        information.add("precondInformation", precond);
        information.add("electricEnergyInformation", electric);
        information.add("doorState", doors);
        return information;
    }

    /** An ISO 8601 period PTxHyM as LRRTimeMYM. */
    private static JsonObject time(String period) {
        Matcher matcher = PERIOD.matcher(period);
        JsonObject time = new JsonObject();
        time.addProperty("hours", matcher.matches() ? Integer.parseInt(matcher.group(1)) : 0);
        time.addProperty("minutes", matcher.matches() ? Integer.parseInt(matcher.group(2)) : 0);
        return time;
    }
}
