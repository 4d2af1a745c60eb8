/*
 * Working replacement for the back office's order call (RestAPI in com.peldeto.bouser.mym.rest),
 * part of BackOffice: a car whose model has an order in the data file orders.json (keyed by a
 * model's leading VIN characters, as in cars-models.json) is delivered on order: Cars gives it its
 * VIN as its command, the order's id. POST /api/v1/user/orders/{id} answers the order of the
 * session's account's car of that id as Order reads it (its number: that id, under which the app
 * keeps it; its label, status and steps; the order and update dates in seconds, that many days
 * ago; the dealer's phone); any other id answers 404.
 */
package localserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.util.Locale;

final class Orders {

    private static final String PREFIX = "/api/v1/user/orders/";

    private final BackOffice backOffice;

    Orders(BackOffice backOffice) {
        this.backOffice = backOffice;
    }

    void register(HttpServer server) {
        server.createContext(PREFIX, this::order);
    }

    /** The order of the VIN's model in orders.json, or null when that model is not delivered on order. */
    static JsonObject of(String vin) {
        JsonObject data = BackOffice.data("orders.json").getAsJsonObject();
        String key = BackOffice.vinKey(data.keySet(), vin);
        return key == null ? null : data.getAsJsonObject(key);
    }

    private void order(HttpExchange exchange) throws IOException {
        String id = exchange.getRequestURI().getPath().substring(PREFIX.length()).toUpperCase(Locale.ROOT);
        BackOffice.Account account = backOffice.account(exchange);
        JsonObject car = account == null ? null : account.cars.get(id);
        if (account == null) {
            BackOffice.refuse(exchange, 401);
        } else if (car == null || !car.has("command") || !id.equals(car.get("command").getAsString())) {
            BackOffice.refuse(exchange, 404, "no order " + id);
        } else {
            JsonObject data = of(id);
            long now = System.currentTimeMillis() / 1000;
            JsonObject order = new JsonObject();
            order.addProperty("order_number", id);
            order.add("label", data.get("label"));
            order.add("status", data.get("status"));
            order.add("steps", data.get("steps"));
            order.addProperty("order_date", now - data.get("ordered_days_ago").getAsLong() * 86400);
            order.addProperty("update_date", now - data.get("updated_days_ago").getAsLong() * 86400);
            order.add("dealer_phone", data.get("dealer_phone"));
            BackOffice.success(exchange, order);
        }
    }
}
