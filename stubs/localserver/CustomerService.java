/*
 * Working replacement for the back office's customer service calls (CustomerServiceAPIInterface in
 * com.peldeto.bouser.mym.rest.logsincident, at the log_incident.url setting), part of BackOffice:
 * POST /v1/logincident keeps the message of the contact form (LogIncidentBodyPost) sent for a car
 * of the sender's account, with a new incident id (answered as CreateLogIncident reads it); POST
 * /v1/logincident/pj/{id} keeps a file (UploadLogIncidentBodyPost, base64 content) with a kept
 * incident. These calls carry no session: the account is the one that holds the car and the
 * e-mail given. No advisor answers: the messages are only kept.
 */
package localserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

final class CustomerService {

    private static final String PATH = "/v1/logincident";

    private final BackOffice backOffice;
    /** incident id -> the message as sent */
    private final Map<String, JsonObject> incidents = new ConcurrentHashMap<>();
    /** incident id -> the files sent with it (filename and decoded size) */
    private final Map<String, List<JsonObject>> attachments = new ConcurrentHashMap<>();
    private final AtomicInteger numbers = new AtomicInteger();

    CustomerService(BackOffice backOffice) {
        this.backOffice = backOffice;
    }

    void register(HttpServer server) {
        server.createContext(PATH, this::serve);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (!exchange.getRequestMethod().equals("POST")) {
            BackOffice.refuse(exchange, 404);
        } else if (path.equals(PATH)) {
            create(exchange, BackOffice.body(exchange));
        } else if (path.startsWith(PATH + "/pj/")) {
            attach(exchange, path.substring((PATH + "/pj/").length()), BackOffice.body(exchange));
        } else {
            BackOffice.refuse(exchange, 404);
        }
    }

    private void create(HttpExchange exchange, JsonObject body) throws IOException {
        BackOffice.Account account = backOffice.owner(text(body, "vin"));
        if (account == null || !account.email.equalsIgnoreCase(text(body, "email"))) {
            BackOffice.refuse(exchange, 404, "vehicle " + text(body, "vin") + " is not in the account of " + text(body, "email"));
            return;
        }
        if (text(body, "title").isEmpty() || text(body, "comment").isEmpty()) {
            BackOffice.refuse(exchange, 400, "title and comment are required");
            return;
        }
        String id = String.format("INC%06d", numbers.incrementAndGet());
        incidents.put(id, body);
        attachments.put(id, new ArrayList<>());
        JsonObject created = new JsonObject();
        created.addProperty("incidentid", id);
        BackOffice.success(exchange, created);
    }

    private void attach(HttpExchange exchange, String id, JsonObject body) throws IOException {
        List<JsonObject> files = attachments.get(id);
        if (files == null) {
            BackOffice.refuse(exchange, 404, "no incident " + id);
            return;
        }
        byte[] content;
        try {
            content = Base64.getMimeDecoder().decode(text(body, "data"));
        } catch (IllegalArgumentException e) {
            content = new byte[0];
        }
        if (text(body, "filename").isEmpty() || content.length == 0) {
            BackOffice.refuse(exchange, 400, "filename and base64 data are required");
            return;
        }
        JsonObject file = new JsonObject();
        file.addProperty("filename", text(body, "filename"));
        file.addProperty("size", content.length);
        files.add(file);
        BackOffice.success(exchange, new JsonObject());
    }

    private static String text(JsonObject body, String name) {
        return body.has(name) && !body.get(name).isJsonNull() ? body.get(name).getAsString() : "";
    }
}
