/*
 * Working replacement for the back office's recall campaigns call (RestAPI in
 * com.peldeto.bouser.mym.rest), part of BackOffice: POST /api/v1/user/vehicles/{vin}/recallCampaigns
 * answers the check of a car of the session's account (RecallCampaign) from the data file
 * recall-campaigns.json, whose keys are a model's leading VIN characters (as in cars-models.json)
 * or a whole VIN; the longest key the VIN starts with wins. Each answer is of one of the kinds the
 * app reads: messageType 1 with the car's campaigns, 2 with a text, 3 to 5 with an error text.
 */
package localserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Locale;

final class RecallCampaigns {

    private static final String PREFIX = "/api/v1/user/vehicles/";

    private final BackOffice backOffice;

    RecallCampaigns(BackOffice backOffice) {
        this.backOffice = backOffice;
    }

    /** True for the path this area serves under /api/v1/user/vehicles/{vin}/. */
    static boolean serves(String path) {
        return path.matches(PREFIX + "[^/]+/recallCampaigns");
    }

    void recallCampaigns(HttpExchange exchange) throws IOException {
        String vin = exchange.getRequestURI().getPath().substring(PREFIX.length()).split("/")[0].toUpperCase(Locale.ROOT);
        BackOffice.Account account = backOffice.account(exchange);
        JsonObject data = BackOffice.data("recall-campaigns.json").getAsJsonObject();
        String found = BackOffice.vinKey(data.keySet(), vin);
        if (account == null) {
            BackOffice.refuse(exchange, 401);
        } else if (!account.cars.containsKey(vin)) {
            BackOffice.refuse(exchange, 404, "vehicle " + vin + " is not in the account");
        } else if (found == null) {
            BackOffice.refuse(exchange, 404, "no recall campaign check for vehicle " + vin);
        } else {
            BackOffice.success(exchange, data.get(found));
        }
    }
}
