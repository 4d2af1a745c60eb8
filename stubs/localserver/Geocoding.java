/*
 * Working replacement for the geocoding server at maps_api_url (GeoCodeMapAPI's
 * MapInterfaceAPIInterface, and the places field's search), which is not rebuilt here:
 * GET {maps_api_url}maps/api/geocode/json?address=&bounds=&components=country: answers, in the
 * geocoding answer's form (GeoCodeResponse: status, results with formatted_address, place_id,
 * address_components and geometry's location and viewport), the places of the data file
 * places.json that hold every word of the address (case and accents aside), nearest match first
 * (the shortest text); a country's code in components keeps its places only, and bounds
 * (south-west lat,lng|north-east lat,lng) puts the places inside them first. ZERO_RESULTS when
 * none holds them, INVALID_REQUEST without an address. Registered on SignInServer's server.
 */
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class Geocoding {

    /** The path under maps_api_url (http://localhost:8080/maps/) that the app asks. */
    static final String PATH = "/maps/maps/api/geocode/json";

    void register(HttpServer server) {
        server.createContext(PATH, this::geocode);
    }

    private void geocode(HttpExchange exchange) throws IOException {
        Map<String, String> query = SignInServer.parseQuery(exchange.getRequestURI().getRawQuery());
        JsonObject answer = new JsonObject();
        JsonArray results = new JsonArray();
        String address = query.get("address");
        if (address == null || address.trim().isEmpty()) {
            answer.addProperty("status", "INVALID_REQUEST");
        } else {
            for (JsonObject place : find(address, query.get("components"), query.get("bounds"))) {
                results.add(result(place));
            }
            answer.addProperty("status", results.size() == 0 ? "ZERO_RESULTS" : "OK");
        }
        answer.add("results", results);
        SignInServer.send(exchange, 200, answer);
    }

    /** The places holding every word of the address, in the country of components if it names one. */
    static List<JsonObject> find(String address, String components, String bounds) {
        String country = null;
        if (components != null) {
            for (String component : components.split("\\|")) {
                if (component.startsWith("country:")) {
                    country = component.substring("country:".length()).trim();
                }
            }
        }
        double[] box = box(bounds);
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : BackOffice.data("places.json").getAsJsonArray()) {
            JsonObject place = element.getAsJsonObject();
            if (country != null && !country.equalsIgnoreCase(place.get("country_code").getAsString())) {
                continue;
            }
            String text = plain(text(place));
            boolean all = true;
            for (String word : plain(address).split("[^a-z0-9]+")) {
                all &= word.isEmpty() || text.matches("(?s).*\\b" + word + "\\b.*");
            }
            if (all) {
                found.add(place);
            }
        }
        found.sort(Comparator.comparing((JsonObject place) -> box != null && !inside(place, box))
                .thenComparingInt(place -> text(place).length()));
        return found;
    }

    private static String text(JsonObject place) {
        return place.get("name").getAsString() + " " + place.get("address").getAsString();
    }

    /** Lower case, without accents. */
    static String plain(String text) {
        return Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT);
    }

    /** bounds "lat,lng|lat,lng" as {south, west, north, east}, or null. */
    private static double[] box(String bounds) {
        if (bounds == null || !bounds.matches("[-0-9.]+,[-0-9.]+\\|[-0-9.]+,[-0-9.]+")) {
            return null;
        }
        String[] corners = bounds.split("[,|]");
        double[] box = new double[4];
        for (int i = 0; i < 4; i++) {
            box[i] = Double.parseDouble(corners[i]);
        }
        return box;
    }

    private static boolean inside(JsonObject place, double[] box) {
        double lat = place.get("lat").getAsDouble();
        double lng = place.get("lng").getAsDouble();
        return lat >= box[0] && lng >= box[1] && lat <= box[2] && lng <= box[3];
    }

    /** A geocoding result: the place's address, id and point, its viewport (span around it). */
    private static JsonObject result(JsonObject place) {
        double lat = place.get("lat").getAsDouble();
        double lng = place.get("lng").getAsDouble();
        double span = place.has("span") ? place.get("span").getAsDouble() : 0.005;
        JsonObject geometry = new JsonObject();
        geometry.add("location", point(lat, lng));
        geometry.addProperty("location_type", place.has("span") ? "APPROXIMATE" : "ROOFTOP");
        JsonObject viewport = new JsonObject();
        viewport.add("northeast", point(lat + span, lng + span));
        viewport.add("southwest", point(lat - span, lng - span));
        geometry.add("viewport", viewport);
        JsonObject country = new JsonObject();
        country.addProperty("long_name", place.get("country").getAsString());
        country.addProperty("short_name", place.get("country_code").getAsString());
        JsonArray types = new JsonArray();
        types.add("country");
        country.add("types", types);
        JsonArray components = new JsonArray();
        components.add(country);
        JsonObject result = new JsonObject();
        result.add("address_components", components);
        String address = place.get("address").getAsString();
        result.addProperty("formatted_address", address.isEmpty() ? place.get("name").getAsString() : address);
        result.add("geometry", geometry);
        result.addProperty("place_id", place.get("id").getAsString());
        return result;
    }

    private static JsonObject point(double lat, double lng) {
        JsonObject point = new JsonObject();
        point.addProperty("lat", lat);
        point.addProperty("lng", lng);
        return point;
    }
}
