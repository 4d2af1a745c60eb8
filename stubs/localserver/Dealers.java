/*
 * Working replacement for the back office's dealer calls, part of BackOffice. The dealers of the
 * data file dealers.json (as DealersWSRestAPI's Dealer reads them) are searched by position:
 * GET /api/v1/dealers?latitude=&longitude=&countryApv=&culture= answers those of the country asked
 * (countryApv, else the culture's country), nearest first, each with its distance in km from the
 * position given; GET /api/v1/dealers/{siteGeo} answers one. The favourite after-sales dealer
 * (BaseRestAPIv2: POST and DELETE /me/v1/user_data/favorite_dealer) is kept in the account, and
 * GET /me/v1/user answers it in dealers.apv.
 */
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class Dealers {

    private final BackOffice backOffice;

    Dealers(BackOffice backOffice) {
        this.backOffice = backOffice;
    }

    void register(HttpServer server) {
        server.createContext("/api/v1/dealers", this::dealers);
        server.createContext("/me/v1/user_data/favorite_dealer", this::favourite);
    }

    /** Adds the account's favourite dealer to the user as GET /me/v1/user answers it (UserInfoV2 dealers.apv). */
    static void addTo(JsonObject user, BackOffice.Account account) {
        JsonObject dealer = dealer(account.favouriteDealer);
        if (dealer != null) {
            JsonObject dealers = new JsonObject();
            dealers.add("apv", dealer);
            user.add("dealers", dealers);
        }
    }

    /** The dealer of the site geo in dealers.json, or null. */
    static JsonObject dealer(String siteGeo) {
        for (JsonElement dealer : BackOffice.data("dealers.json").getAsJsonArray()) {
            if (dealer.getAsJsonObject().get("site_geo").getAsString().equals(siteGeo)) {
                return dealer.getAsJsonObject().deepCopy();
            }
        }
        return null;
    }

    /** Distance in km between two positions on the earth (haversine). */
    static double distanceKm(double latitude1, double longitude1, double latitude2, double longitude2) {
        double dLatitude = Math.toRadians(latitude2 - latitude1);
        double dLongitude = Math.toRadians(longitude2 - longitude1);
        double a = Math.pow(Math.sin(dLatitude / 2), 2) + Math.cos(Math.toRadians(latitude1))
                * Math.cos(Math.toRadians(latitude2)) * Math.pow(Math.sin(dLongitude / 2), 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** The dealers of the country (ISO code), nearest to the position first, each with its distance. */
    static List<JsonObject> around(double latitude, double longitude, String country) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : BackOffice.data("dealers.json").getAsJsonArray()) {
            JsonObject dealer = element.getAsJsonObject().deepCopy();
            if (!country.equalsIgnoreCase(dealer.getAsJsonObject("address").get("country").getAsString())) {
                continue;
            }
            JsonObject at = dealer.getAsJsonObject("coordinates");
            double km = distanceKm(latitude, longitude, at.get("latitude").getAsDouble(), at.get("longitude").getAsDouble());
            dealer.addProperty("distance", Math.round(km * 100) / 100.0);
            found.add(dealer);
        }
        found.sort(Comparator.comparingDouble(dealer -> dealer.get("distance").getAsDouble()));
        return found;
    }

    /** GET /api/v1/dealers (by position) and GET /api/v1/dealers/{siteGeo}. */
    private void dealers(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = SignInServer.parseQuery(exchange.getRequestURI().getRawQuery());
        if (!"GET".equals(exchange.getRequestMethod())) {
            BackOffice.refuse(exchange, 404);
        } else if (path.equals("/api/v1/dealers")) {
            String country = query.get("countryApv");
            String culture = query.get("culture");
            if ((country == null || country.isEmpty()) && culture != null && culture.contains("_")) {
                country = culture.substring(culture.indexOf('_') + 1);
            }
            if (country == null || query.get("latitude") == null || query.get("longitude") == null) {
                BackOffice.refuse(exchange, 400, "latitude, longitude and a country are needed");
                return;
            }
            JsonArray answer = new JsonArray();
            around(Double.parseDouble(query.get("latitude")), Double.parseDouble(query.get("longitude")),
                    country.toUpperCase(Locale.ROOT)).forEach(answer::add);
            BackOffice.success(exchange, answer);
        } else {
            JsonObject dealer = path.matches("/api/v1/dealers/[^/]+") ? dealer(path.substring(path.lastIndexOf('/') + 1)) : null;
            if (dealer == null) {
                BackOffice.refuse(exchange, 404, "unknown dealer");
            } else {
                BackOffice.success(exchange, dealer);
            }
        }
    }

    /** POST /me/v1/user_data/favorite_dealer {site_geo} makes it the favourite; DELETE removes it. */
    private void favourite(HttpExchange exchange) throws IOException {
        BackOffice.Account account = backOffice.account(exchange);
        if (account == null) {
            BackOffice.refuse(exchange, 401);
        } else if ("POST".equals(exchange.getRequestMethod())) {
            JsonObject body = BackOffice.body(exchange);
            String siteGeo = body.has("site_geo") ? body.get("site_geo").getAsString() : null;
            if (dealer(siteGeo) == null) {
                BackOffice.refuse(exchange, 404, "unknown dealer " + siteGeo);
                return;
            }
            account.favouriteDealer = siteGeo;
            BackOffice.success(exchange, new JsonPrimitive(true));
        } else if ("DELETE".equals(exchange.getRequestMethod())) {
            boolean had = account.favouriteDealer != null;
            account.favouriteDealer = null;
            BackOffice.success(exchange, new JsonPrimitive(had));
        } else {
            BackOffice.refuse(exchange, 404);
        }
    }
}
