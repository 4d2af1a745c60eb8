/*
 * Working replacement for the back office's BTA calls, part of BackOffice: POST
 * /api/v1/user/vehicles/{vin}/contracts/bta (the BTA contract's reload, ContractServiceInfo;
 * UpdateContractsBodyPost as body) answers the car's "bta" contract of contracts.json once the
 * box's secure code given (secure_code) is that contract's; the code is then kept for the car, and
 * a reload without a code answers the contract too. A wrong code answers the error 132 (invalid),
 * none before the right one 131 (needed), beside an empty success, as the secure-code screen reads
 * them; and
 * POST /api/v1/user/vehicles/{vin}/contracts/bta/trips?from=&to= (the BTA RestAPI, TripsResponse
 * and TripInfo; BaseBodyPost as body) answers the trips of a car held by an account whose start
 * is in [from, to) (epoch seconds), the latest first, numbered as the box counts them (1 the
 * oldest: the app's trip lists take the number as an item id). Each car's trips are kept from the first
 * time they are asked: made from the recorded trips of the data file trips.json (keys: a model's
 * leading VIN characters or a whole VIN, the longest wins), placed that many days before then at
 * their start time, with the mileage running up to the car's and the fuel used from the distance
 * and consumption. A car with no recorded trips has none. From these kept trips, .../bta/data
 * (BTAInformation) answers the car at the end of its last trip (mileage, fuel level, autonomy, that
 * time) and its consumption over them, and .../bta/lastposition (Position) where that trip ended,
 * parked (143, no position, while it has none); .../bta/alerts?state= (AlertBTAInformation) answers
 * the car's alerts of alerts.json (by model or VIN) that carry a code in the car's own numbering
 * (vehicle_code), with their title, description and time.
 */
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class Trips {

    private static final String PREFIX = "/api/v1/user/vehicles/";

    private final BackOffice backOffice;
    /** VIN -> the car's trips (TripInfo), the latest first */
    private final Map<String, List<JsonObject>> trips = new ConcurrentHashMap<>();
    /** VIN -> the box's secure code the user gave, once it was right */
    private final Map<String, String> secureCodes = new ConcurrentHashMap<>();

    Trips(BackOffice backOffice) {
        this.backOffice = backOffice;
    }

    /** The recorded trips of the VIN placed before today, the latest first; the last ends at the mileage. */
    static List<JsonObject> record(String vin, long mileage, LocalDate today, ZoneId zone) {
        JsonObject data = BackOffice.data("trips.json").getAsJsonObject();
        String found = BackOffice.vinKey(data.keySet(), vin);
        List<JsonObject> made = new ArrayList<>();
        if (found == null) {
            return made;
        }
        for (JsonElement element : data.getAsJsonArray(found)) {
            JsonObject recorded = element.getAsJsonObject();
            JsonObject trip = new JsonObject();
            long start = today.minusDays(recorded.get("days_ago").getAsLong())
                    .atTime(LocalTime.parse(recorded.get("start").getAsString())).atZone(zone).toEpochSecond();
            float km = recorded.get("km").getAsFloat();
            trip.addProperty("start_timestamp", start);
            trip.addProperty("end_timestamp", start + recorded.get("minutes").getAsLong() * 60L);
            trip.addProperty("total_mileage", km);
            trip.addProperty("consumption", km * recorded.get("consumption").getAsFloat() / 100f);
            for (String copied : new String[] {"fuel_level", "fuel_autonomy", "start_address", "start_latitude",
                    "start_longitude", "end_address", "end_latitude", "end_longitude"}) {
                trip.add(copied, recorded.get(copied));
            }
            made.add(trip);
        }
        made.sort((a, b) -> Long.compare(b.get("start_timestamp").getAsLong(), a.get("start_timestamp").getAsLong()));
        float end = mileage;
        int number = made.size();
        for (JsonObject trip : made) {
            trip.addProperty("id", String.valueOf(number--));
            trip.addProperty("update_date", trip.get("end_timestamp").getAsLong());
            trip.addProperty("end_mileage", end);
            end -= trip.get("total_mileage").getAsFloat();
            trip.addProperty("start_mileage", end);
        }
        return made;
    }

    void trips(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().substring(PREFIX.length()).split("/");
        Map<String, String> query = SignInServer.parseQuery(exchange.getRequestURI().getRawQuery());
        String vin = path[0].toUpperCase(Locale.ROOT);
        BackOffice.Account account = backOffice.owner(vin);
        // "" for the contract itself, else the call under it
        String call = path.length == 3 ? "" : path.length == 4 ? path[3] : "?";
        if (path.length < 3 || !"contracts/bta".equals(path[1] + "/" + path[2]) || !call.matches("|trips|data|alerts|lastposition")
                || !"POST".equals(exchange.getRequestMethod())) {
            BackOffice.refuse(exchange, 404);
        } else if (account == null) {
            BackOffice.refuse(exchange, 404, "vehicle " + vin + " is not in an account");
        } else if (call.isEmpty()) {
            contract(exchange, vin, BackOffice.body(exchange).get("secure_code"));
        } else if (call.equals("alerts")) {
            alerts(exchange, vin);
        } else if (call.equals("trips") && (!query.containsKey("from") || !query.containsKey("to"))) {
            BackOffice.refuse(exchange, 400, "from and to are required");
        } else {
            long mileage = account.cars.get(vin).getAsJsonObject("mileage").get("value").getAsLong();
            List<JsonObject> kept = trips.computeIfAbsent(vin, v -> record(v, mileage, LocalDate.now(), ZoneId.systemDefault()));
            if (call.equals("trips")) {
                long from = Long.parseLong(query.get("from"));
                long to = Long.parseLong(query.get("to"));
                JsonArray answer = new JsonArray();
                for (JsonObject trip : kept) {
                    long start = trip.get("start_timestamp").getAsLong();
                    if (start >= from && start < to) {
                        answer.add(trip);
                    }
                }
                JsonObject success = new JsonObject();
                success.add("trips", answer);
                BackOffice.success(exchange, success);
            } else if (kept.isEmpty() && call.equals("data")) {
                BackOffice.refuse(exchange, 404, "no trip of vehicle " + vin + " yet");
            } else if (kept.isEmpty()) {
                // the error the app reads as no last position
                BackOffice.error(exchange, null, "143", "no last position of vehicle " + vin);
            } else if (call.equals("data")) {
                BackOffice.success(exchange, data(kept));
            } else {
                JsonObject last = kept.get(0);
                JsonObject coordinates = new JsonObject();
                coordinates.add("latitude", last.get("end_latitude"));
                coordinates.add("longitude", last.get("end_longitude"));
                JsonObject position = new JsonObject();
                position.add("timestamp", last.get("end_timestamp"));
                position.add("coordinates", coordinates);
                position.addProperty("gmp_state", 0); // parked
                BackOffice.success(exchange, position);
            }
        }
    }

    /** The car's information (BTAInformation) at the end of its last trip; the consumption over all its trips. */
    private static JsonObject data(List<JsonObject> kept) {
        JsonObject last = kept.get(0);
        float litres = 0;
        float km = 0;
        for (JsonObject trip : kept) {
            litres += trip.get("consumption").getAsFloat();
            km += trip.get("total_mileage").getAsFloat();
        }
        JsonObject data = new JsonObject();
        data.addProperty("total_mileage", Math.round(last.get("end_mileage").getAsFloat()));
        data.addProperty("avg_fuel_consumption", Math.round(litres / km * 1000f) / 10f);
        data.add("fuel_level", last.get("fuel_level"));
        data.add("residual_autonomy", last.get("fuel_autonomy"));
        data.add("last_update", last.get("end_timestamp"));
        return data;
    }

    /**
     * The car's active alerts (AlertBTAInformation): those of alerts.json (by model or VIN) that
     * the car itself lights, under their code in the car's numbering (vehicle_code).
     */
    private static void alerts(HttpExchange exchange, String vin) throws IOException {
        JsonArray alerts = new JsonArray();
        for (JsonElement element : Alerts.of(vin, Collections.emptyMap(), System.currentTimeMillis() / 1000)) {
            JsonObject kept = element.getAsJsonObject();
            if (!kept.has("vehicle_code")) {
                continue;
            }
            JsonObject alert = new JsonObject();
            alert.addProperty("id", kept.get("vehicle_code").getAsString());
            alert.add("title", kept.get("title_translation"));
            alert.add("description", kept.get("description"));
            alert.add("timestamp_begin", kept.get("created_time"));
            alerts.add(alert);
        }
        JsonObject success = new JsonObject();
        success.add("alerts", alerts);
        BackOffice.success(exchange, success);
    }

    /**
     * The car's BTA contract (ContractServiceInfo) from contracts.json's "bta" list for its secure
     * code (the one kept when none is given); 404 when it has none.
     */
    private void contract(HttpExchange exchange, String vin, JsonElement given) throws IOException {
        JsonArray bta = Contracts.of(vin).getAsJsonArray("bta");
        if (bta == null || bta.isEmpty()) {
            BackOffice.refuse(exchange, 404, "vehicle " + vin + " has no BTA contract");
            return;
        }
        JsonObject kept = bta.get(0).getAsJsonObject();
        String code = given == null || given.isJsonNull() ? secureCodes.get(vin) : given.getAsString();
        if (code == null || !code.equals(kept.get("secure_code").getAsString())) {
            BackOffice.error(exchange, new JsonObject(), code == null ? "131" : "132", code == null ? "the secure code is needed" : "the secure code is invalid");
            return;
        }
        secureCodes.put(vin, code);
        JsonObject contract = new JsonObject();
        contract.add("contract", kept.get("code"));
        contract.addProperty("type", "bta");
        contract.add("title", kept.get("label"));
        contract.add("status", kept.get("status"));
        contract.add("level", kept.has("level") ? kept.get("level") : null);
        contract.addProperty("secure_code", code);
        contract.add("validity", kept.get("validity"));
        BackOffice.success(exchange, contract);
    }
}
