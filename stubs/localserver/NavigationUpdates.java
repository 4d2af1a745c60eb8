/*
 * Working replacement for the back office's navigation update calls (the older RestAPI of
 * com.peldeto.bouser.mym.rest), part of BackOffice: POST /api/v2/user/vehicles/{vin}/mapcare answers
 * the map updates of a car of the session's account (a list, one per region), POST
 * /api/v1/user/vehicles/{vin}/rcc and .../nac/soft the software update of its head unit
 * (CarUpdateInfoBO: version, dates in seconds, download, licence and help addresses, DRM code),
 * from the data file navigation-updates.json, keyed by a model's leading VIN characters or a whole
 * VIN. A car with no update of that kind answers the error 701 (no update available), which the app
 * keeps as such.
 */
package localserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class NavigationUpdates {

    private static final Pattern PATH = Pattern.compile("/api/v[12]/user/vehicles/([^/]+)/(mapcare|rcc|nac/soft)");

    private final BackOffice backOffice;

    NavigationUpdates(BackOffice backOffice) {
        this.backOffice = backOffice;
    }

    /** Whether the path is one of these calls: the map updates under v2, the software ones under v1. */
    static boolean serves(String path) {
        Matcher call = PATH.matcher(path);
        return call.matches() && path.startsWith(call.group(2).equals("mapcare") ? "/api/v2/" : "/api/v1/");
    }

    void updates(HttpExchange exchange) throws IOException {
        Matcher call = PATH.matcher(exchange.getRequestURI().getPath());
        call.matches();
        String vin = call.group(1).toUpperCase(Locale.ROOT);
        BackOffice.Account account = backOffice.account(exchange);
        if (account == null) {
            BackOffice.refuse(exchange, 401);
            return;
        }
        if (!account.cars.containsKey(vin)) {
            BackOffice.refuse(exchange, 404, "vehicle " + vin + " is not in the account");
            return;
        }
        JsonObject data = BackOffice.data("navigation-updates.json").getAsJsonObject();
        String key = BackOffice.vinKey(data.keySet(), vin);
        JsonObject car = key == null ? new JsonObject() : data.getAsJsonObject(key);
        String kind = call.group(2);
        if (car.has(kind)) {
            BackOffice.success(exchange, car.get(kind));
        } else {
            BackOffice.error(exchange, null, "701", "no update available for " + vin);
        }
    }
}
