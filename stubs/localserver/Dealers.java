/*
 * Working replacement for the back office's dealer calls, part of BackOffice. The dealers of the
 * data file dealers.json (as DealersWSRestAPI's Dealer reads them) are searched by position:
 * GET /api/v1/dealers?latitude=&longitude=&countryApv=&culture= answers those of the country asked
 * (countryApv, else the culture's country), nearest first, each with its distance in km from the
 * position given; GET /api/v1/dealers/{siteGeo} answers one. The favourite after-sales dealer
 * (BaseRestAPIv2: POST and DELETE /me/v1/user_data/favorite_dealer) is kept in the account, and
 * GET /me/v1/user answers it in dealers.apv. The appointment steps (RestAPI): the operations a
 * dealer offers (POST /api/v2/user/vehicles/{vin}/packages/{siteGeo}/operations, from
 * dealer-operations.json), its agenda (POST /api/v2/user/rdv/agenda/{siteGeo}?from=&to=: for each
 * day the free slots of its opening hours, the "hours" of dealers.json, less those booked), the
 * booking (POST /api/v2/user/rdv/confirm/{siteGeo}/{vin}, refused for a slot that is not free)
 * and its basket (POST /api/v1/user/rdv/detail/{basketId}); the advisor reviews: the review
 * configuration (POST /api/v1/user/reviews/{vin}) and the review posted (.../service) for the
 * site of one of its dealers, kept.
 */
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

final class Dealers {

    private final BackOffice backOffice;
    /** site geo -> the slots booked there, "yyyy-MM-dd HH:mm" */
    private final Map<String, Set<String>> booked = new ConcurrentHashMap<>();
    /** basket id -> the appointment booked, as rdv/confirm answered it */
    private final Map<Integer, JsonObject> appointments = new ConcurrentHashMap<>();
    /** the advisor reviews posted, as AdvisorReviewBodyPost sent them (review) */
    final List<JsonObject> reviews = new CopyOnWriteArrayList<>();

    Dealers(BackOffice backOffice) {
        this.backOffice = backOffice;
    }

    void register(HttpServer server) {
        server.createContext("/api/v1/dealers", this::dealers);
        server.createContext("/me/v1/user_data/favorite_dealer", this::favourite);
        server.createContext("/api/v2/user/rdv/", this::appointment);
        server.createContext("/api/v1/user/rdv/detail/", this::basket);
        server.createContext("/api/v1/user/reviews/", this::review);
    }

    /**
     * The free slots of the dealer (its "hours": the days of the week open, 1 Monday to 7 Sunday,
     * the periods "HH:mm-HH:mm" and the length of a slot) on each day from..to, less the slots
     * booked: day "yyyy-MM-dd" -> start times "HH:mm".
     */
    static Map<String, List<String>> freeSlots(JsonObject dealer, LocalDate from, LocalDate to, Set<String> taken) {
        JsonObject hours = dealer.getAsJsonObject("hours");
        Map<String, List<String>> free = new TreeMap<>();
        for (LocalDate day = from; !day.isAfter(to); day = day.plusDays(1)) {
            if (!contains(hours.getAsJsonArray("days"), day.getDayOfWeek())) {
                continue;
            }
            List<String> slots = new ArrayList<>();
            for (JsonElement period : hours.getAsJsonArray("periods")) {
                String[] bounds = period.getAsString().split("-");
                LocalTime end = LocalTime.parse(bounds[1]);
                for (LocalTime start = LocalTime.parse(bounds[0]); !start.plusMinutes(hours.get("slot_minutes").getAsInt()).isAfter(end);
                     start = start.plusMinutes(hours.get("slot_minutes").getAsInt())) {
                    if (!taken.contains(day + " " + start)) {
                        slots.add(start.toString());
                    }
                }
            }
            if (!slots.isEmpty()) {
                free.put(day.toString(), slots);
            }
        }
        return free;
    }

    private static boolean contains(JsonArray days, DayOfWeek day) {
        for (JsonElement open : days) {
            if (open.getAsInt() == day.getValue()) {
                return true;
            }
        }
        return false;
    }

    /** POST /api/v2/user/vehicles/{vin}/packages/{siteGeo}/operations: the operations the dealer offers (OperationForfait). */
    void operations(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().split("/");
        if (!exchange.getRequestURI().getPath().matches("/api/v2/user/vehicles/[^/]+/packages/[^/]+/operations") || dealer(path[7]) == null) {
            BackOffice.refuse(exchange, 404);
        } else if (backOffice.account(exchange) == null) {
            BackOffice.refuse(exchange, 401);
        } else {
            JsonObject answer = new JsonObject();
            answer.add("operations", BackOffice.data("dealer-operations.json"));
            BackOffice.success(exchange, answer);
        }
    }

    /** POST /api/v2/user/rdv/agenda/{siteGeo}?from=&to= (Agenda) and POST /api/v2/user/rdv/confirm/{siteGeo}/{vin} (Rdv). */
    private void appointment(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().split("/");
        Map<String, String> query = SignInServer.parseQuery(exchange.getRequestURI().getRawQuery());
        JsonObject dealer = path.length > 6 ? dealer(path[6]) : null;
        BackOffice.Account account = backOffice.account(exchange);
        if (dealer == null || !(path[5].equals("agenda") && path.length == 7 || path[5].equals("confirm") && path.length == 8)) {
            BackOffice.refuse(exchange, 404);
        } else if (account == null) {
            BackOffice.refuse(exchange, 401);
        } else if (path[5].equals("agenda")) {
            LocalDate from;
            LocalDate to;
            try {
                from = LocalDate.parse(query.get("from"));
                to = query.get("to") == null ? from.plusDays(13) : LocalDate.parse(query.get("to"));
            } catch (DateTimeParseException | NullPointerException e) {
                BackOffice.refuse(exchange, 400, "from and to are days yyyy-MM-dd");
                return;
            }
            JsonArray days = new JsonArray();
            freeSlots(dealer, from, to, booked.getOrDefault(path[6], Set.of())).forEach((day, starts) -> {
                JsonObject agendaDay = new JsonObject();
                agendaDay.addProperty("date", day);
                JsonArray slots = new JsonArray();
                for (String start : starts) {
                    JsonObject slot = new JsonObject();
                    slot.addProperty("start", start);
                    slot.addProperty("end", LocalTime.parse(start).plusMinutes(
                            dealer.getAsJsonObject("hours").get("slot_minutes").getAsInt()).toString());
                    slot.addProperty("discount", 0);
                    slots.add(slot);
                }
                agendaDay.add("slots", slots);
                days.add(agendaDay);
            });
            JsonObject agenda = new JsonObject();
            agenda.addProperty("from", from.toString());
            agenda.addProperty("to", to.toString());
            agenda.addProperty("withDiscount", false);
            agenda.add("days", days);
            BackOffice.success(exchange, agenda);
        } else {
            confirm(exchange, dealer, path[6]);
        }
    }

    /** Books the slot of the body's rdv (day, hour) when it is free; answers the appointment (Rdv). */
    private void confirm(HttpExchange exchange, JsonObject dealer, String siteGeo) throws IOException {
        JsonObject rdv = BackOffice.body(exchange).getAsJsonObject("rdv");
        String day = rdv == null || !rdv.has("day") || rdv.get("day").isJsonNull() ? null : rdv.get("day").getAsString();
        String hour = rdv == null || !rdv.has("hour") || rdv.get("hour").isJsonNull() ? null : rdv.get("hour").getAsString();
        LocalDate date;
        try {
            date = LocalDate.parse(day);
        } catch (DateTimeParseException | NullPointerException e) {
            BackOffice.refuse(exchange, 400, "no slot chosen");
            return;
        }
        synchronized (booked) {
            Set<String> taken = booked.computeIfAbsent(siteGeo, key -> ConcurrentHashMap.newKeySet());
            List<String> free = freeSlots(dealer, date, date, taken).getOrDefault(day, List.of());
            if (!free.contains(hour)) {
                BackOffice.refuse(exchange, 409, "the slot " + day + " " + hour + " is not free");
                return;
            }
            taken.add(day + " " + hour);
        }
        int basketId = 1000 + appointments.size() + 1;
        JsonObject answer = new JsonObject();
        answer.addProperty("rid", "RDV-" + basketId);
        answer.addProperty("day", day);
        answer.addProperty("hour", hour);
        answer.addProperty("discount", 0);
        answer.add("comment", rdv.get("comment"));
        answer.add("phone", rdv.has("phones") ? rdv.getAsJsonArray("phones").get(0).getAsJsonObject().get("phone") : null);
        answer.add("contact", rdv.get("contact"));
        answer.add("mobility", rdv.get("mobility"));
        answer.addProperty("created", System.currentTimeMillis() / 1000);
        answer.addProperty("basketId", basketId);
        answer.add("operations", rdv.get("operations"));
        appointments.put(basketId, answer);
        BackOffice.success(exchange, answer);
    }

    /** POST /api/v1/user/rdv/detail/{basketId}: the basket of a booked appointment (Basket). */
    private void basket(HttpExchange exchange) throws IOException {
        String id = exchange.getRequestURI().getPath().substring("/api/v1/user/rdv/detail/".length());
        JsonObject rdv = id.matches("[0-9]{1,9}") ? appointments.get(Integer.parseInt(id)) : null;
        if (rdv == null) {
            BackOffice.refuse(exchange, 404, "unknown basket " + id);
            return;
        }
        JsonObject basket = new JsonObject();
        basket.addProperty("basketId", id);
        basket.addProperty("RdvDate", rdv.get("day").getAsString() + " " + rdv.get("hour").getAsString());
        basket.addProperty("rdvId", Integer.parseInt(id));
        basket.addProperty("dateLimite", rdv.get("day").getAsString());
        JsonArray lines = new JsonArray();
        if (rdv.get("operations") != null && rdv.get("operations").isJsonArray()) {
            rdv.getAsJsonArray("operations").forEach(operation -> lines.add(operation.getAsJsonObject().get("title")));
        }
        basket.add("listeLigneBaskets", lines);
        BackOffice.success(exchange, basket);
    }

    /** POST /api/v1/user/reviews/{vin} (AdvisorReviewConfigurationBO) and POST /api/v1/user/reviews/{vin}/service (the review, kept). */
    private void review(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (backOffice.account(exchange) == null) {
            BackOffice.refuse(exchange, 401);
        } else if (path.matches("/api/v1/user/reviews/[^/]+")) {
            JsonObject configuration = new JsonObject();
            configuration.addProperty("allowed", true);
            configuration.addProperty("maxCalendarDays", 365);
            BackOffice.success(exchange, configuration);
        } else if (path.matches("/api/v1/user/reviews/[^/]+/service")) {
            JsonObject review = BackOffice.body(exchange).getAsJsonObject("review");
            if (review == null || !review.has("rating") || review.get("rating").getAsInt() < 1
                    || !review.has("comment") || review.get("comment").getAsString().trim().isEmpty()
                    || !review.has("siteGeo") || dealer(review.get("siteGeo").getAsString()) == null) {
                BackOffice.refuse(exchange, 400, "a review needs a rating, a comment and the site of a dealer");
                return;
            }
            reviews.add(review);
            BackOffice.success(exchange, new JsonObject());
        } else {
            BackOffice.refuse(exchange, 404);
        }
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
