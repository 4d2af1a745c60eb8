/*
 * Working replacement for the user vehicle steps calls (UVS: com.obreno.mmx.uvs UVSService), part
 * of BackOffice, for a CVS token the sign-in stand-in issued (Authorization: Bearer):
 * GET /applications/cvs/v4/mauv/car-associations/{id} answers the association of the account's
 * car whose contract (contracts.json) carries that association_id: the car, the contract's code as
 * its service, and the car key as a check required and validated (the car was added by its VIN);
 * GET /applications/cvs/v4/mauv/services/configuration?service=... answers what the services need
 * before their remote commands: a trusted phone, strong authentication and the car key.
 */
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;

final class VehicleSteps {

    private static final String ASSOCIATIONS = "/applications/cvs/v4/mauv/car-associations/";

    private final BackOffice backOffice;

    VehicleSteps(BackOffice backOffice) {
        this.backOffice = backOffice;
    }

    void register(HttpServer server) {
        server.createContext(ASSOCIATIONS, this::association);
        server.createContext("/applications/cvs/v4/mauv/services/configuration", this::configuration);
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
                        association.add("validated_checks", required); // the car added by its VIN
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
}
