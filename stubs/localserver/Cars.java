/*
 * Working replacement for the back office's car calls (BaseRestAPIv2 in com.base.framework.network),
 * part of BackOffice: the VIN check GET /car/v1/vehicle/{vin} (the model of the VIN from the data
 * file cars-models.json, keyed by the VIN's leading characters; an unknown VIN answers 404, which
 * CheckVinUseCase reads as "does not exist"), POST /me/v1/user/vehicles/add (the car of that
 * model with its mileage joins the session's account; a model with an order in orders.json joins it on
 * order, its VIN as its command), PUT /me/v1/user/vehicles/{vin}/edit (its
 * mileage), DELETE /me/v1/vehicle/{vin}, and the account's cars in GET /me/v1/user (vehicles, and
 * selected_vehicle: the car the app last named in that call's vin query), and the VIN help
 * screen's picture GET /web/vin-help.png (a plain placeholder, vin-help.png beside it).
 */
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

final class Cars {

    /** The 17 characters a VIN may hold: digits and capitals but I, O and Q. */
    private static final String VIN_PATTERN = "[A-HJ-NPR-Z0-9]{17}";

    private final BackOffice backOffice;

    Cars(BackOffice backOffice) {
        this.backOffice = backOffice;
    }

    void register(HttpServer server) {
        server.createContext("/car/v1/vehicle/", this::check);
        server.createContext("/me/v1/user/vehicles/", this::addOrEdit);
        server.createContext("/me/v1/vehicle/", this::remove);
        server.createContext("/web/vin-help.png", this::vinHelp);
    }

    /** GET /web/vin-help.png: the picture of where a VIN is found (urlVisuelAideVIN), a plain placeholder. */
    private void vinHelp(HttpExchange exchange) throws IOException {
        byte[] picture;
        try (InputStream in = Cars.class.getResourceAsStream("vin-help.png")) {
            picture = in.readAllBytes();
        }
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(200, picture.length);
        exchange.getResponseBody().write(picture);
        exchange.close();
    }

    /**
     * The key of the VIN's model in cars-models.json: the longest key the VIN starts with, or null
     * for an unknown or malformed VIN. Contracts keys its data by the same leading characters.
     */
    static String modelKey(String vin) {
        return vin != null && vin.matches(VIN_PATTERN)
                ? BackOffice.vinKey(BackOffice.data("cars-models.json").getAsJsonObject().keySet(), vin) : null;
    }

    /** The VIN's model from cars-models.json, or null. */
    static JsonObject model(String vin) {
        String key = modelKey(vin);
        return key == null ? null : BackOffice.data("cars-models.json").getAsJsonObject().getAsJsonObject(key);
    }

    /** Adds the account's cars to the user as GET /me/v1/user answers it; a vin the account holds becomes the selected car. */
    static void addTo(JsonObject user, BackOffice.Account account, String vin) {
        String named = vin == null ? null : vin.toUpperCase(Locale.ROOT);
        if (named != null && account.cars.containsKey(named)) {
            account.selectedVin = named;
        }
        JsonArray vehicles = new JsonArray();
        account.cars.values().forEach(vehicles::add);
        user.add("vehicles", vehicles);
        if (account.selectedVin != null) {
            user.add("selected_vehicle", account.cars.get(account.selectedVin));
        }
    }

    /** GET /car/v1/vehicle/{vin}: the VIN's model, as UserVehicleV2Success reads it. */
    private void check(HttpExchange exchange) throws IOException {
        String vin = lastSegment(exchange, "/car/v1/vehicle/");
        if (!"GET".equals(exchange.getRequestMethod()) || vin == null) {
            BackOffice.refuse(exchange, 404);
            return;
        }
        if (backOffice.account(exchange) == null) {
            BackOffice.refuse(exchange, 401);
            return;
        }
        JsonObject model = model(vin);
        if (model == null) {
            BackOffice.refuse(exchange, 404, "vehicle " + vin + " does not exist");
            return;
        }
        JsonObject vehicle = model.deepCopy();
        vehicle.addProperty("vin", vin);
        BackOffice.success(exchange, vehicle);
    }

    /** POST /me/v1/user/vehicles/add and PUT /me/v1/user/vehicles/{vin}/edit. */
    private void addOrEdit(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        BackOffice.Account account = backOffice.account(exchange);
        if (account == null) {
            BackOffice.refuse(exchange, 401);
        } else if (path.equals("/me/v1/user/vehicles/add") && "POST".equals(exchange.getRequestMethod())) {
            add(exchange, account);
        } else if (path.matches("/me/v1/user/vehicles/[^/]+/edit") && "PUT".equals(exchange.getRequestMethod())) {
            edit(exchange, account, path.split("/")[5].toUpperCase(Locale.ROOT));
        } else {
            BackOffice.refuse(exchange, 404);
        }
    }

    /** The car of the VIN's model joins the account with the mileage given (AddVehicleV2BodyPost). */
    private void add(HttpExchange exchange, BackOffice.Account account) throws IOException {
        JsonObject body = BackOffice.body(exchange);
        String vin = body.has("vin") ? body.get("vin").getAsString().toUpperCase(Locale.ROOT) : null;
        JsonObject model = model(vin);
        if (model == null) {
            BackOffice.refuse(exchange, 404, "vehicle " + vin + " does not exist");
            return;
        }
        if (account.cars.containsKey(vin)) {
            BackOffice.refuse(exchange, 409, "vehicle " + vin + " already added");
            return;
        }
        JsonObject car = model.deepCopy();
        car.addProperty("vin", vin);
        car.add("mileage", mileage(body));
        if (Orders.of(vin) != null) {
            car.addProperty("command", vin);
        }
        account.cars.put(vin, car);
        BackOffice.success(exchange, new JsonPrimitive(true));
    }

    /** The car's new mileage (UpdateVehicleBodyPost); answers the car as UserVehicle reads it. */
    private void edit(HttpExchange exchange, BackOffice.Account account, String vin) throws IOException {
        JsonObject car = account.cars.get(vin);
        if (car == null) {
            BackOffice.refuse(exchange, 404, "vehicle " + vin + " is not in the account");
            return;
        }
        JsonObject body = BackOffice.body(exchange);
        car.add("mileage", mileage(body));
        JsonObject vehicle = new JsonObject();
        for (String name : new String[]{"vin", "lcdv", "short_label", "eligibility", "attributes", "type_vehicle"}) {
            if (car.has(name)) {
                vehicle.add(name, car.get(name));
            }
        }
        if (car.has("visual")) {
            vehicle.add("visual_url", car.get("visual"));
        }
        JsonObject mileage = new JsonObject();
        mileage.add("mileage", car.getAsJsonObject("mileage").get("value"));
        mileage.addProperty("timestamp", System.currentTimeMillis() / 1000);
        vehicle.add("mileage", mileage);
        BackOffice.success(exchange, vehicle);
    }

    /** DELETE /me/v1/vehicle/{vin}: the car leaves the account (and the selection, when it was selected). */
    private void remove(HttpExchange exchange) throws IOException {
        String vin = lastSegment(exchange, "/me/v1/vehicle/");
        BackOffice.Account account = backOffice.account(exchange);
        if (!"DELETE".equals(exchange.getRequestMethod()) || vin == null) {
            BackOffice.refuse(exchange, 404);
        } else if (account == null) {
            BackOffice.refuse(exchange, 401);
        } else if (account.cars.remove(vin) == null) {
            BackOffice.refuse(exchange, 404, "vehicle " + vin + " is not in the account");
        } else {
            if (vin.equals(account.selectedVin)) {
                account.selectedVin = null;
            }
            BackOffice.success(exchange, new JsonPrimitive(true));
        }
    }

    private static JsonObject mileage(JsonObject body) {
        JsonObject mileage = new JsonObject();
        mileage.addProperty("value", body.has("mileage") ? body.get("mileage").getAsLong() : 0);
        return mileage;
    }

    /** The path's one segment after the prefix, in capitals, or null when there is not exactly one. */
    private static String lastSegment(HttpExchange exchange, String prefix) {
        String rest = exchange.getRequestURI().getPath().substring(prefix.length());
        return rest.isEmpty() || rest.contains("/") ? null : rest.toUpperCase(Locale.ROOT);
    }
}
