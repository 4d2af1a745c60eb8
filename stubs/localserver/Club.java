/*
 * Working replacement for the back office's club calls (RestAPI in com.peldeto.bouser.mym.rest),
 * part of BackOffice: POST /api/v1/user/vehicles/{vin}/club/benefits and .../club/events answer the
 * offers of club.json (ClubInfo: the two filter groups and the offers) for a car of the session's
 * account, each with the user's booking status and e-mail; POST .../club/{benefits|events}/{id}/booking
 * keeps the user's booking of that offer (status 1, requested; the event's number of people in
 * data.amount, at most the offer's amount; a benefit's date and comments) and refuses an offer the
 * user has already booked, an unknown offer and a full event.
 */
package localserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class Club {

    private static final String PREFIX = "/api/v1/user/vehicles/";

    private final BackOffice backOffice;
    /** e-mail + " " + kind + "/" + offer id -> the booking kept */
    final Map<String, JsonObject> bookings = new ConcurrentHashMap<>();

    Club(BackOffice backOffice) {
        this.backOffice = backOffice;
    }

    /** True for the paths this area serves under /api/v1/user/vehicles/{vin}/. */
    static boolean serves(String path) {
        return path.matches(PREFIX + "[^/]+/club/(benefits|events)(/\\d+/booking)?");
    }

    void club(HttpExchange exchange) throws IOException {
        String[] parts = exchange.getRequestURI().getPath().substring(PREFIX.length()).split("/");
        String vin = parts[0].toUpperCase();
        String kind = parts[2];
        BackOffice.Account account = backOffice.account(exchange);
        if (account == null) {
            BackOffice.refuse(exchange, 401);
        } else if (!account.cars.containsKey(vin)) {
            BackOffice.refuse(exchange, 404, "vehicle " + vin + " is not in the account");
        } else if (parts.length == 3) {
            BackOffice.success(exchange, offers(account, kind));
        } else {
            book(exchange, account, kind, Integer.parseInt(parts[3]));
        }
    }

    private JsonObject offers(BackOffice.Account account, String kind) {
        JsonObject info = BackOffice.data("club.json").getAsJsonObject().getAsJsonObject(kind).deepCopy();
        for (JsonElement element : info.getAsJsonArray("offers")) {
            JsonObject offer = element.getAsJsonObject();
            JsonObject booking = bookings.get(account.email + " " + kind + "/" + offer.get("id").getAsInt());
            offer.addProperty("bookingStatus", booking == null ? 0 : booking.get("status").getAsInt());
            offer.addProperty("email", account.email);
        }
        return info;
    }

    private void book(HttpExchange exchange, BackOffice.Account account, String kind, int id) throws IOException {
        JsonObject offer = null;
        for (JsonElement element : offers(account, kind).getAsJsonArray("offers")) {
            if (element.getAsJsonObject().get("id").getAsInt() == id) {
                offer = element.getAsJsonObject();
            }
        }
        JsonObject body = BackOffice.body(exchange);
        JsonObject data = body.has("data") && body.get("data").isJsonObject() ? body.getAsJsonObject("data") : new JsonObject();
        int people = data.has("amount") ? data.get("amount").getAsInt() : 1;
        String key = account.email + " " + kind + "/" + id;
        if (offer == null) {
            BackOffice.refuse(exchange, 404, "no " + kind + " offer " + id);
        } else if (bookings.containsKey(key)) {
            BackOffice.refuse(exchange, 409, "offer " + id + " is already booked");
        } else if (kind.equals("events") && (people < 1 || people > Math.max(1, offer.get("amount").getAsInt())
                || offer.getAsJsonObject("validity").get("full").getAsBoolean())) {
            BackOffice.refuse(exchange, 400, "event " + id + " cannot take " + people + " people");
        } else {
            JsonObject booking = data.deepCopy();
            booking.addProperty("status", 1);
            bookings.put(key, booking);
            BackOffice.success(exchange, new JsonObject());
        }
    }
}
