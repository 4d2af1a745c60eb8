/*
 * Working replacement for the back office's tutorial videos call (the older RestAPI of
 * com.peldeto.bouser.mym.rest), part of BackOffice: GET /api/v1/vehicle/{id}/videos?type= answers
 * the playlists (PlayList: channel_title, videos) of the car's model from the data file videos.json,
 * keyed by a model's leading VIN characters as in cars-models.json. Type 1 names a car of the
 * session's account by its VIN, type 2 a model by its LCDV (an ordered car); a model without
 * videos has none.
 */
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.util.Locale;
import java.util.Map;

final class Videos {

    private static final String PATH = "/api/v1/vehicle/";

    private final BackOffice backOffice;

    Videos(BackOffice backOffice) {
        this.backOffice = backOffice;
    }

    void register(HttpServer server) {
        server.createContext(PATH, this::videos);
    }

    private void videos(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = SignInServer.parseQuery(exchange.getRequestURI().getRawQuery());
        BackOffice.Account account = backOffice.account(exchange);
        if (!path.endsWith("/videos")) {
            BackOffice.refuse(exchange, 404);
            return;
        }
        if (account == null) {
            BackOffice.refuse(exchange, 401);
            return;
        }
        String id = path.substring(PATH.length(), path.length() - "/videos".length());
        String model = "2".equals(query.get("type")) ? modelOfLcdv(id) : modelOfCar(account, id.toUpperCase(Locale.ROOT));
        if (model == null) {
            BackOffice.refuse(exchange, 404, "no vehicle " + id);
            return;
        }
        JsonObject data = BackOffice.data("videos.json").getAsJsonObject();
        BackOffice.success(exchange, data.has(model) ? data.get(model) : new JsonArray());
    }

    private static String modelOfCar(BackOffice.Account account, String vin) {
        return account.cars.containsKey(vin) ? Cars.modelKey(vin) : null;
    }

    private static String modelOfLcdv(String lcdv) {
        for (Map.Entry<String, JsonElement> model : BackOffice.data("cars-models.json").getAsJsonObject().entrySet()) {
            if (lcdv.equals(model.getValue().getAsJsonObject().get("lcdv").getAsString())) {
                return model.getKey();
            }
        }
        return null;
    }
}
