/*
 * Stand-in for the back office's V2 API (R.string / Parameters hostV2; RestTokenV2 and
 * BaseRestAPIv2 in com.base.framework.network), which is not rebuilt here: only the calls the
 * login path makes. GET /session/v1/accesstoken opens a session for a brand ID ticket that
 * SignInServer issued and answers a fresh mym access token with the site code and language given;
 * GET /me/v1/user answers that session's user (the signed-in e-mail, no vehicles) and records the
 * terms acceptance date (cgu, epoch seconds) it is given. Any other path answers 404. Registered
 * on SignInServer's loopback server.
 */
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

final class BackOffice {

    /** brand ID ticket -> e-mail, as the sign-in stand-in issued it */
    private final Function<String, String> ticketOwner;
    /** mym access token -> e-mail */
    private final Map<String, String> sessions = new ConcurrentHashMap<>();
    /** e-mail -> date the terms were accepted (epoch seconds) */
    private final Map<String, String> termsAccepted = new ConcurrentHashMap<>();

    BackOffice(Function<String, String> ticketOwner) {
        this.ticketOwner = ticketOwner;
    }

    void register(HttpServer server) {
        server.createContext("/session/v1/accesstoken", this::accessToken);
        server.createContext("/me/v1/user", this::user);
    }

    private void accessToken(HttpExchange exchange) throws IOException {
        Map<String, String> query = SignInServer.parseQuery(exchange.getRequestURI().getRawQuery());
        String ticket = exchange.getRequestHeaders().getFirst("ticket");
        String email = ticket == null ? null : ticketOwner.apply(ticket);
        if (!exchange.getRequestURI().getPath().equals("/session/v1/accesstoken") || email == null) {
            refuse(exchange, email == null ? 401 : 404);
            return;
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, email);
        JsonObject session = new JsonObject();
        session.addProperty("mym_access_token", token);
        session.addProperty("cat_ticket", ticket);
        session.addProperty("site_code", query.get("site_code"));
        session.addProperty("language", query.get("language"));
        session.add("profil", profile(email));
        success(exchange, session);
    }

    private void user(HttpExchange exchange) throws IOException {
        Map<String, String> query = SignInServer.parseQuery(exchange.getRequestURI().getRawQuery());
        String token = exchange.getRequestHeaders().getFirst("mym-access-token");
        String email = token == null ? null : sessions.get(token);
        if (!exchange.getRequestURI().getPath().equals("/me/v1/user")) {
            refuse(exchange, 404);
            return;
        }
        if (email == null) {
            refuse(exchange, 401);
            return;
        }
        if (query.get("cgu") != null) {
            termsAccepted.put(email, query.get("cgu"));
        }
        JsonObject user = new JsonObject();
        user.add("profile", profile(email));
        user.add("vehicles", new JsonArray());
        if (termsAccepted.containsKey(email)) {
            JsonObject terms = new JsonObject();
            terms.addProperty("lastCguAlreadyValidated", termsAccepted.get(email));
            user.add("terms_service", terms);
        }
        success(exchange, user);
    }

    private static JsonObject profile(String email) {
        JsonObject profile = new JsonObject();
        profile.addProperty("email", email);
        return profile;
    }

    private static void success(HttpExchange exchange, JsonObject success) throws IOException {
        JsonObject answer = new JsonObject();
        answer.add("success", success);
        SignInServer.send(exchange, 200, answer);
    }

    /** An error in the form FailureHandler reads: status and error.message. */
    private static void refuse(HttpExchange exchange, int status) throws IOException {
        JsonObject message = new JsonObject();
        message.addProperty("message", status == 401 ? "unknown or expired token" : "not found");
        JsonObject answer = new JsonObject();
        answer.addProperty("status", status);
        answer.add("error", message);
        SignInServer.send(exchange, status, answer);
    }
}
