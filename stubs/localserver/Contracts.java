/*
 * Working replacement for the back office's contracts call, part of BackOffice:
 * GET /shop/v1/contracts/{vin} (BaseRestAPIv2, ContractV2) answers the contracts of a car of the
 * session's account from the data file contracts.json, whose keys are a model's leading VIN
 * characters (as in cars-models.json) or a whole VIN; the longest key the VIN starts with wins,
 * and a car with none has no contracts. POST /api/v1/user/vehicles/{vin}/contracts/flexilease (older
 * RestAPI, routed by BackOffice) answers the mobility pass of the car's flexiLease contract there.
 */
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.util.Locale;

final class Contracts {

    private final BackOffice backOffice;

    Contracts(BackOffice backOffice) {
        this.backOffice = backOffice;
    }

    void register(HttpServer server) {
        server.createContext("/shop/v1/contracts/", this::contracts);
    }

    /** The contracts of the VIN from contracts.json (ContractV2's lists), empty when it has none. */
    static JsonObject of(String vin) {
        JsonObject data = BackOffice.data("contracts.json").getAsJsonObject();
        String found = BackOffice.vinKey(data.keySet(), vin);
        return found == null ? new JsonObject() : data.getAsJsonObject(found);
    }

    private void contracts(HttpExchange exchange) throws IOException {
        String vin = exchange.getRequestURI().getPath().substring("/shop/v1/contracts/".length()).toUpperCase(Locale.ROOT);
        BackOffice.Account account = backOffice.account(exchange);
        if (account == null) {
            BackOffice.refuse(exchange, 401);
        } else if (!account.cars.containsKey(vin)) {
            BackOffice.refuse(exchange, 404, "vehicle " + vin + " is not in the account");
        } else {
            BackOffice.success(exchange, of(vin));
        }
    }

    /**
     * The pass of the car's first flexiLease contract as MobilityPassV1 reads it: its subscription,
     * balance, rent page and events, expiring at the contract's end; 404 for a car with none.
     */
    void flexiLease(HttpExchange exchange) throws IOException {
        String vin = exchange.getRequestURI().getPath().split("/")[5].toUpperCase(Locale.ROOT);
        BackOffice.Account account = backOffice.account(exchange);
        JsonArray leases = account == null || !account.cars.containsKey(vin) ? null : of(vin).getAsJsonArray("flexiLease");
        if (account == null) {
            BackOffice.refuse(exchange, 401);
        } else if (leases == null || leases.size() == 0) {
            BackOffice.refuse(exchange, 404, "no mobility pass for " + vin);
        } else {
            JsonObject lease = leases.get(0).getAsJsonObject();
            JsonObject pass = new JsonObject();
            for (String name : new String[]{"subscription_id", "balance", "url_rent", "events"}) {
                pass.add(name, lease.get(name));
            }
            pass.add("expiration_date", lease.getAsJsonObject("validity").get("end"));
            BackOffice.success(exchange, pass);
        }
    }
}
