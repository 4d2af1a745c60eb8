/*
 * Working replacement for the back office's roadside assistance calls (BaseRestAPIv2 in
 * com.base.framework.network), part of BackOffice: POST /car/v1/rsa/assistance keeps the request
 * (AssistanceBodyPost) for a car of the session's account, with a new id, a case number and its
 * state "created", and answers it as Assistance reads it (the driver from the account, the
 * breakdown place and category sent); GET /car/v1/rsa/assistance/{id} answers a kept request of
 * that account with its state. No patrol is sent: the state stays until the case is handled.
 */
package localserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

final class Assistance {

    private static final String PATH = "/car/v1/rsa/assistance";

    private final BackOffice backOffice;
    /** id -> the kept request as GET answers it */
    private final Map<String, JsonObject> requests = new ConcurrentHashMap<>();
    /** id -> e-mail of the account that sent it */
    private final Map<String, String> owners = new ConcurrentHashMap<>();
    private final AtomicInteger cases = new AtomicInteger();

    Assistance(BackOffice backOffice) {
        this.backOffice = backOffice;
    }

    void register(HttpServer server) {
        server.createContext(PATH, this::serve);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        BackOffice.Account account = backOffice.account(exchange);
        if (account == null) {
            BackOffice.refuse(exchange, 401);
        } else if (path.equals(PATH) && exchange.getRequestMethod().equals("POST")) {
            submit(exchange, account);
        } else if (path.startsWith(PATH + "/") && exchange.getRequestMethod().equals("GET")) {
            String id = path.substring(PATH.length() + 1);
            JsonObject request = requests.get(id);
            if (request == null || !account.email.equals(owners.get(id))) {
                BackOffice.refuse(exchange, 404, "no assistance " + id);
            } else {
                BackOffice.success(exchange, request);
            }
        } else {
            BackOffice.refuse(exchange, 404);
        }
    }

    private void submit(HttpExchange exchange, BackOffice.Account account) throws IOException {
        JsonObject body = BackOffice.body(exchange);
        String vin = body.has("vin") ? body.get("vin").getAsString() : "";
        String category = body.has("category") ? body.get("category").getAsString() : "";
        if (!account.cars.containsKey(vin)) {
            BackOffice.refuse(exchange, 404, "vehicle " + vin + " is not in the account");
            return;
        }
        if (category.isEmpty() || !body.has("phoneNumber") || body.get("phoneNumber").getAsString().isEmpty()) {
            BackOffice.refuse(exchange, 400, "category and phoneNumber are required");
            return;
        }
        int number = cases.incrementAndGet();
        String id = "rsa-" + number;
        JsonObject request = new JsonObject();
        request.addProperty("id", id);
        request.addProperty("caseNumber", String.format("RSA%06d", number));
        request.addProperty("status", "created");
        JsonObject profile = backOffice.profile(account.email);
        request.add("driverFirstname", profile.get("first_name"));
        request.add("driverLastname", profile.get("last_name"));
        request.addProperty("driverPhoneNumber", body.get("phoneNumber").getAsString());
        request.addProperty("breakdownCategory", category);
        request.addProperty("vehicleLocationCoordinatesLatitude", number(body, "latitude"));
        request.addProperty("vehicleLocationCoordinatesLongitude", number(body, "longitude"));
        request.addProperty("vin", vin);
        request.addProperty("country", body.has("country") ? body.get("country").getAsString() : "");
        requests.put(id, request);
        owners.put(id, account.email);
        BackOffice.success(exchange, request);
    }

    /** The request's coordinate as a number, 0 when it is missing or not one. */
    private static double number(JsonObject body, String name) {
        try {
            return body.has(name) ? Double.parseDouble(body.get(name).getAsString()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
