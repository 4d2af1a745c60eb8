/*
 * Working replacement for the back office's alerts calls, part of BackOffice:
 * GET /shop/v1/alerts (BaseRestAPIv2, GetAlerts) answers the alerts of every car of the session's
 * account from the data file alerts.json, whose keys are a model's leading VIN characters (as in
 * cars-models.json) or a whole VIN (the longest key the VIN starts with wins); each alert's id is
 * the VIN and its code, and its created_time is its days_ago before now. An alert is "NEW" with
 * status "1" until the user updates it: PUT /shop/v1/alerts/{alertId} (SkipAlertRequestBody; a
 * skip sends status "4") keeps the status, sub_status and comment given for that user, and the
 * alert is then answered "OLD" with them.
 */
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class Alerts {

    private final BackOffice backOffice;
    /** e-mail -> alert id -> the update the user sent (status, sub_status, comment, time) */
    private final Map<String, Map<String, JsonObject>> updates = new ConcurrentHashMap<>();

    Alerts(BackOffice backOffice) {
        this.backOffice = backOffice;
    }

    void register(HttpServer server) {
        server.createContext("/shop/v1/alerts", this::alerts);
    }

    /** The alerts of the VIN from alerts.json with their ids and times, as the user left them. */
    static JsonArray of(String vin, Map<String, JsonObject> updated, long now) {
        JsonObject data = BackOffice.data("alerts.json").getAsJsonObject();
        String found = BackOffice.vinKey(data.keySet(), vin);
        JsonArray alerts = new JsonArray();
        if (found == null) {
            return alerts;
        }
        for (JsonElement element : data.getAsJsonArray(found)) {
            JsonObject alert = element.getAsJsonObject().deepCopy();
            long created = now - alert.remove("days_ago").getAsLong() * 86400L;
            String id = vin + "-" + alert.get("code").getAsString();
            alert.addProperty("id", id);
            alert.addProperty("vin", vin);
            alert.addProperty("created_time", created);
            JsonObject update = updated.get(id);
            alert.addProperty("type", update == null ? "NEW" : "OLD");
            alert.addProperty("status", update == null ? "1" : update.get("status").getAsString());
            alert.addProperty("last_modified_time", update == null ? created : update.get("time").getAsLong());
            if (update != null) {
                alert.add("sub_status", update.get("sub_status"));
                alert.add("comment", update.get("comment"));
            }
            alerts.add(alert);
        }
        return alerts;
    }

    private void alerts(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        BackOffice.Account account = backOffice.account(exchange);
        if (account == null) {
            BackOffice.refuse(exchange, 401);
            return;
        }
        Map<String, JsonObject> updated = updates.computeIfAbsent(account.email, email -> new ConcurrentHashMap<>());
        long now = System.currentTimeMillis() / 1000L;
        JsonArray alerts = new JsonArray();
        for (String vin : account.cars.keySet()) {
            alerts.addAll(of(vin, updated, now));
        }
        if (path.equals("/shop/v1/alerts") && "GET".equals(exchange.getRequestMethod())) {
            int fresh = 0;
            for (JsonElement alert : alerts) {
                fresh += "NEW".equals(alert.getAsJsonObject().get("type").getAsString()) ? 1 : 0;
            }
            JsonObject answer = new JsonObject();
            answer.add("alerts", alerts);
            answer.addProperty("new_alerts_count", fresh);
            answer.addProperty("mileage_updated", false);
            answer.add("updated_mileages", new JsonArray());
            BackOffice.success(exchange, answer);
            return;
        }
        String id = path.substring(path.lastIndexOf('/') + 1);
        boolean known = false;
        for (JsonElement alert : alerts) {
            known |= alert.getAsJsonObject().get("id").getAsString().equals(id);
        }
        JsonObject body = BackOffice.body(exchange);
        if (!"PUT".equals(exchange.getRequestMethod()) || !path.startsWith("/shop/v1/alerts/") || !known) {
            BackOffice.refuse(exchange, 404);
        } else if (!body.has("status") || body.get("status").isJsonNull()) {
            BackOffice.refuse(exchange, 400, "status is required");
        } else {
            JsonObject update = new JsonObject();
            update.add("status", body.get("status"));
            update.add("sub_status", body.get("sub_status"));
            update.add("comment", body.get("comment"));
            update.addProperty("time", now);
            updated.put(id, update);
            JsonObject answer = new JsonObject();
            answer.addProperty("message", "UPDATED");
            BackOffice.success(exchange, answer);
        }
    }
}
