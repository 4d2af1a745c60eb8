/*
 * Working replacement for the user vehicle steps calls (UVS: com.obreno.mmx.uvs UVSService), part
 * of BackOffice, for a CVS token the sign-in stand-in issued (Authorization: Bearer):
 * GET /applications/cvs/v4/mauv/car-associations/{id} answers the association of the account's
 * car whose contract (contracts.json) carries that association_id: the car, the contract's code as
 * its service, and the car key as a check required, validated unless the contract says its key is
 * not taken yet (car_keys_taken false) and the account has not taken it since;
 * GET /applications/cvs/v4/mauv/services/configuration?service=... answers what the services need
 * before their remote commands: a trusted phone, strong authentication and the car key.
 * The car key (strong ID, com.obreno.mmx.carKey CarKeyService): POST
 * /applications/cvs/v4/strongid/check-keys with the car data the head unit gave the app over the
 * CEA link (CeaHeadUnit: its Base64 "CarData" naming its UIN) takes the key of the account's car
 * of that head unit (result validated, its VIN and a security code valid for a day); car data of
 * no car of the account: result refused, reason Invalid KeyCarPosition. GET
 * /applications/cvs/v4/strongid/cartitles-status?vin= answers the car's title for the account:
 * active, its keys verified once taken.
 */
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

final class VehicleSteps {

    private static final String ASSOCIATIONS = "/applications/cvs/v4/mauv/car-associations/";

    private final BackOffice backOffice;
    /** e-mail + " " + VIN of the cars whose key the account took */
    private final Set<String> keysTaken = ConcurrentHashMap.newKeySet();

    VehicleSteps(BackOffice backOffice) {
        this.backOffice = backOffice;
    }

    void register(HttpServer server) {
        server.createContext(ASSOCIATIONS, this::association);
        server.createContext("/applications/cvs/v4/mauv/services/configuration", this::configuration);
        server.createContext("/applications/cvs/v4/strongid/check-keys", this::checkKeys);
        server.createContext("/applications/cvs/v4/strongid/cartitles-status", this::carTitles);
    }

    private void association(HttpExchange exchange) throws IOException {
        BackOffice.Account account = backOffice.cvsAccount(exchange);
        String id = exchange.getRequestURI().getPath().substring(ASSOCIATIONS.length());
        if (account == null) {
            BackOffice.refuse(exchange, 401);
            return;
        }
        for (String vin : account.cars.keySet()) {
            JsonObject contracts = Contracts.of(vin);
            for (String list : contracts.keySet()) {
                for (JsonElement contract : contracts.getAsJsonArray(list)) {
                    JsonElement associationId = contract.getAsJsonObject().get("association_id");
                    if (associationId != null && associationId.getAsString().equals(id)) {
                        JsonObject association = new JsonObject();
                        association.addProperty("car_association_id", id);
                        association.addProperty("car_assocation_status", "active");
                        association.addProperty("customer", account.email);
                        association.addProperty("vehicle", vin);
                        JsonArray services = new JsonArray();
                        services.add(contract.getAsJsonObject().get("code"));
                        association.add("services", services);
                        JsonArray required = new JsonArray();
                        required.add("car_keys");
                        association.add("required_checks", required);
                        association.add("validated_checks", keyTaken(account, vin, contract.getAsJsonObject()) ? required : new JsonArray());
                        SignInServer.send(exchange, 200, association);
                        return;
                    }
                }
            }
        }
        BackOffice.refuse(exchange, 404, "no car association " + id);
    }

    private void configuration(HttpExchange exchange) throws IOException {
        if (backOffice.cvsAccount(exchange) == null) {
            BackOffice.refuse(exchange, 401);
            return;
        }
        JsonObject configuration = new JsonObject();
        configuration.addProperty("phone_number_required", true);
        configuration.addProperty("strong_auth_required", true);
        configuration.addProperty("car_keys_required", true);
        configuration.addProperty("challenges_required", false);
        configuration.addProperty("car_title_required", false);
        configuration.addProperty("certified_account_required", false);
        SignInServer.send(exchange, 200, configuration);
    }

    private boolean keyTaken(BackOffice.Account account, String vin, JsonObject contract) {
        JsonElement taken = contract.get("car_keys_taken");
        return taken == null || taken.getAsBoolean() || keysTaken.contains(account.email + " " + vin);
    }

    private void checkKeys(HttpExchange exchange) throws IOException {
        BackOffice.Account account = backOffice.cvsAccount(exchange);
        if (account == null) {
            BackOffice.refuse(exchange, 401);
            return;
        }
        String uin;
        try {
            uin = Infotainment.uin(BackOffice.body(exchange).get("CarData").getAsString());
        } catch (RuntimeException e) {
            BackOffice.refuse(exchange, 400, "unreadable car data");
            return;
        }
        String vin = Infotainment.carOf(account, uin);
        JsonObject answer = new JsonObject();
        if (vin == null) {
            answer.addProperty("result", "refused");
            answer.addProperty("vin", "");
            answer.addProperty("reason", "Invalid KeyCarPosition");
        } else {
            keysTaken.add(account.email + " " + vin);
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.ROOT);
            answer.addProperty("result", "validated");
            answer.addProperty("vin", vin);
            answer.addProperty("security_code", Integer.toString(Math.abs(uin.hashCode() % 1000000)));
            answer.addProperty("security_code_expiration_date", format.format(new Date(System.currentTimeMillis() + 86400000L)));
        }
        SignInServer.send(exchange, 200, answer);
    }

    private void carTitles(HttpExchange exchange) throws IOException {
        BackOffice.Account account = backOffice.cvsAccount(exchange);
        String vin = SignInServer.parseQuery(exchange.getRequestURI().getRawQuery()).getOrDefault("vin", "").toUpperCase(Locale.ROOT);
        if (account == null) {
            BackOffice.refuse(exchange, 401);
            return;
        }
        JsonArray titles = new JsonArray();
        if (account.cars.containsKey(vin)) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ROOT);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            JsonObject title = new JsonObject();
            title.addProperty("customer_id", account.email);
            title.addProperty("vin", vin);
            title.addProperty("car_title_verified", false);
            title.addProperty("car_keys_verified", keysTaken.contains(account.email + " " + vin));
            title.addProperty("car_keys_last_update", format.format(new Date()));
            title.addProperty("cvs_status", "ACTIVE");
            titles.add(title);
        }
        JsonObject answer = new JsonObject();
        answer.add("cartitles", titles);
        SignInServer.send(exchange, 200, answer);
    }
}
