/*
 * Working replacement for the back office's settings calls, part of BackOffice: the culture's
 * settings GET /settings/v1/settings?culture= (BaseRestAPIv2, SettingsBO: the defaults of the data
 * file settings.json with the culture's own values over them; a culture it does not list answers
 * 404), the availability windows GET /api/v1/availability/settings.json (RestAPI,
 * MaintenanceDetailsResponseBO, from settings-availability.json) and the count of the brand's
 * news published after a time GET /api/v1/content/universe/{timestamp}?culture= (RestAPI, from
 * settings-universe.json). GET /me/v1/user carries the settings' version (settings_update).
 * A run that asks for it (a test sets availability, and puts it back after) gets instead the
 * service down (a blocking window from an hour ago to an hour from now) or an update required (the
 * lowest version of the app above this one's, since a day ago).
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
import java.util.Map;

public final class Settings {

    /** What the availability call answers: the windows of settings-availability.json, or for one run the service down or an update required. */
    public enum Availability { AS_PLANNED, DOWN, UPDATE_REQUIRED }

    /** Set by a test for its run only. */
    public static volatile Availability availability = Availability.AS_PLANNED;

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
        JsonObject answer = new JsonObject();
        long now = System.currentTimeMillis();
        if (availability == Availability.DOWN) {
            // the labels in the form and zone the app reads them, the dates as the back office writes them
            SimpleDateFormat label = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.ROOT);
            SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.ROOT);
            JsonObject window = new JsonObject();
            window.addProperty("type", "blocking");
            window.addProperty("os", "all");
            window.addProperty("start_date", date.format(new Date(now - 3600_000)));
            window.addProperty("end_date", date.format(new Date(now + 3600_000)));
            window.addProperty("start_date_label", label.format(new Date(now - 3600_000)));
            window.addProperty("end_date_label", label.format(new Date(now + 3600_000)));
            JsonArray windows = new JsonArray();
            windows.add(window);
            answer.add("maintenance", windows);
        } else if (availability == Availability.UPDATE_REQUIRED) {
            JsonObject update = new JsonObject();
            update.addProperty("os_version_min", "5");
            update.addProperty("mym_version_min", "99.0.0");
            update.addProperty("mym_version_online", "99.0.0");
            update.addProperty("start_date_nr", now / 1000 - 86400);
            update.addProperty("end_date_certif", now / 1000 - 86400);
            answer.add("manageUpdateAndroid", update);
        } else {
            answer = BackOffice.data("settings-availability.json").getAsJsonObject();
        }
        BackOffice.success(exchange, answer);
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
