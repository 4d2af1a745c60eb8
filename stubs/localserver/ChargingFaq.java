/*
 * Working replacement for the back office's charging FAQ call (BaseRestAPI in
 * com.base.framework.network), part of BackOffice: POST /api/v1/user/charging/faq/{type} answers
 * the tips of charging-faq.json for that vehicle type (BEV or PHEV) as ResponseFaqChargingTip reads
 * them (success.list), each carrying its vehicle_type; an unknown type is refused.
 */
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.util.Locale;

final class ChargingFaq {

    private static final String PREFIX = "/api/v1/user/charging/faq/";

    void register(HttpServer server) {
        server.createContext(PREFIX, this::faq);
    }

    private void faq(HttpExchange exchange) throws IOException {
        String type = exchange.getRequestURI().getPath().substring(PREFIX.length()).toUpperCase(Locale.ROOT);
        JsonObject data = BackOffice.data("charging-faq.json").getAsJsonObject();
        if (!data.has(type)) {
            BackOffice.refuse(exchange, 404, "no charging tips for " + type);
            return;
        }
        JsonArray list = new JsonArray();
        for (JsonElement tip : data.getAsJsonArray(type)) {
            JsonObject answered = tip.getAsJsonObject().deepCopy();
            answered.addProperty("vehicle_type", type);
            list.add(answered);
        }
        JsonObject success = new JsonObject();
        success.add("list", list);
        BackOffice.success(exchange, success);
    }
}
