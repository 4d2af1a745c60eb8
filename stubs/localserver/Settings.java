/*
 * Working replacement for the back office's settings calls, part of BackOffice: the culture's
 * settings GET /settings/v1/settings?culture= (BaseRestAPIv2, SettingsBO: the defaults of the data
 * file settings.json with the culture's own values over them; a culture it does not list answers
 * 404), the availability windows GET /api/v1/availability/settings.json (RestAPI,
 * MaintenanceDetailsResponseBO, from settings-availability.json) and the count of the brand's
 * news published after a time GET /api/v1/content/universe/{timestamp}?culture= (RestAPI, from
 * settings-universe.json). GET /me/v1/user carries the settings' version (settings_update).
 */
package localserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.util.Map;

final class Settings {

    void register(HttpServer server) {
        server.createContext("/settings/v1/settings", this::settings);
        server.createContext("/api/v1/availability/settings.json", this::availability);
        server.createContext("/api/v1/content/universe/", this::universe);
    }

    /** The version of the settings, which GET /me/v1/user answers as settings_update. */
    static String version() {
        return BackOffice.data("settings.json").getAsJsonObject().get("version").getAsString();
    }

    private void settings(HttpExchange exchange) throws IOException {
        String culture = query(exchange).get("culture");
        JsonObject data = BackOffice.data("settings.json").getAsJsonObject();
        JsonObject own = culture == null ? null : data.getAsJsonObject("cultures").getAsJsonObject(culture);
        if (!exchange.getRequestURI().getPath().equals("/settings/v1/settings") || own == null) {
            BackOffice.refuse(exchange, 404, "no settings for culture " + culture);
            return;
        }
        JsonObject settings = data.getAsJsonObject("defaults").deepCopy();
        for (Map.Entry<String, JsonElement> value : own.entrySet()) {
            settings.add(value.getKey(), value.getValue());
        }
        BackOffice.success(exchange, settings);
    }

    private void availability(HttpExchange exchange) throws IOException {
        if (!exchange.getRequestURI().getPath().equals("/api/v1/availability/settings.json")) {
            BackOffice.refuse(exchange, 404);
            return;
        }
        BackOffice.success(exchange, BackOffice.data("settings-availability.json"));
    }

    /** The number of the culture's news published after the timestamp (epoch seconds). */
    private void universe(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (!path.matches("/api/v1/content/universe/\\d+")) {
            BackOffice.refuse(exchange, 404);
            return;
        }
        long after = Long.parseLong(path.substring("/api/v1/content/universe/".length()));
        JsonElement news = BackOffice.data("settings-universe.json").getAsJsonObject().get(query(exchange).get("culture"));
        int count = 0;
        if (news != null) {
            for (JsonElement item : news.getAsJsonArray()) {
                if (item.getAsJsonObject().get("published").getAsLong() > after) {
                    count++;
                }
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("count", count);
        BackOffice.success(exchange, answer);
    }

    private static Map<String, String> query(HttpExchange exchange) throws IOException {
        return SignInServer.parseQuery(exchange.getRequestURI().getRawQuery());
    }
}
