/*
 * Stand-in for the sign-in servers the app calls, which are not rebuilt here: the brand ID server
 * (R.string.HOST_BRANDID, com.peldeto.mmx.authentication.brandid: GetAccessToken, getaccesstoken,
 * checktoken, getsession) and the CVS OAuth2 token server (BasicCVSUrl, R.string.HOST_CVS:
 * am/oauth2/access_token). A plain HTTP server on this machine's loopback address: it signs in
 * the account it is given (the first sign-in of an e-mail keeps its password, later ones must give
 * the same) and issues the tokens the app then uses. Run: java localserver.SignInServer [port]
 * (8080 by default, the port the HOST_* resources name). The same server carries the back
 * office's stand-in (BackOffice), which opens sessions for the brand ID tokens issued here.
 * Each account it holds has a password, names (those of the address for an e-mail first signed in
 * here, as in jane.doe@example.com: Jane Doe) and is activated or not: an account signed up (signUp)
 * answers need_activation until its activation mail is requested (no mail is sent: the request
 * stands for following the mail's link). The forgotten password and activation mail requests
 * answer ok for an account held, and a field error on the e-mail for any other.
 */
package localserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class SignInServer {

    /** Lifetime of the issued CVS tokens, in seconds. */
    private static final int TOKEN_LIFETIME = 3600;

    private final HttpServer server;
    /** e-mail (lower case) -> the account held */
    private final Map<String, Account> accounts = new ConcurrentHashMap<>();
    /** access token (brand ID and CVS) -> e-mail */
    private final Map<String, String> accessTokens = new ConcurrentHashMap<>();
    /** brand ID token and CVS refresh token -> e-mail */
    private final Map<String, String> refreshTokens = new ConcurrentHashMap<>();
    private final byte[] signingKey = new byte[32];
    private final BackOffice backOffice;

    private SignInServer(int port) throws IOException {
        new SecureRandom().nextBytes(signingKey);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/brandid/", this::brandId);
        server.createContext("/cvs/am/oauth2/access_token", this::cvsToken);
        backOffice = new BackOffice(accessTokens::get, this::names);
        backOffice.register(server);
    }

    /** An account the stand-in holds. */
    private static final class Account {
        final String password;
        final String firstName;
        final String lastName;
        volatile boolean activated;

        Account(String password, String firstName, String lastName, boolean activated) {
            this.password = password;
            this.firstName = firstName;
            this.lastName = lastName;
            this.activated = activated;
        }
    }

    /** Starts a server on the loopback address; port 0 picks a free port. */
    public static SignInServer start(int port) throws IOException {
        SignInServer signInServer = new SignInServer(port);
        signInServer.server.start();
        return signInServer;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The advisor reviews the back office kept, as posted (AdvisorReviewBodyPost's review). */
    public List<JsonObject> reviews() {
        return backOffice.dealers.reviews;
    }

    /** The club bookings the back office kept, by e-mail + " " + kind + "/" + offer id: the data posted (BookClubEventBodyPost's) and the status. */
    public Map<String, JsonObject> clubBookings() {
        return backOffice.club.bookings;
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        SignInServer signInServer = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("sign-in stand-in on http://localhost:" + signInServer.getPort()
                + "/brandid/ and http://localhost:" + signInServer.getPort() + "/cvs/");
    }

    /**
     * Holds an account not yet activated, as the sign-up leaves it: it signs in once its
     * activation mail has been requested.
     */
    public void signUp(String email, String password, String firstName, String lastName) {
        accounts.put(email.trim().toLowerCase(), new Account(password, firstName, lastName, false));
    }

    /**
     * Signs in and answers the brand ID return code: a new e-mail is held (activated, named after
     * its address) with its password; a known one must give the same, and be activated.
     */
    private String signIn(String email, String password) {
        if (email == null || email.trim().isEmpty() || password == null || password.isEmpty()) {
            return "authentication_failed";
        }
        String[] names = email.trim().split("@")[0].split("[._-]+", 2);
        Account account = accounts.computeIfAbsent(email.trim().toLowerCase(), key -> new Account(password,
                capitalized(names[0]), names.length > 1 ? capitalized(names[1]) : "", true));
        if (!account.password.equals(password)) {
            return "authentication_failed";
        }
        return account.activated ? "ok" : "need_activation";
    }

    private static String capitalized(String name) {
        return name.isEmpty() ? name : Character.toUpperCase(name.charAt(0)) + name.substring(1);
    }

    /** The first and last names of the account of the e-mail, or null for one not held. */
    private String[] names(String email) {
        Account account = email == null ? null : accounts.get(email.trim().toLowerCase());
        return account == null ? null : new String[] {account.firstName, account.lastName};
    }

    private String issue(Map<String, String> tokens, String email) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, email);
        return token;
    }

    // brand ID: every call carries its request as the jsonRequest query parameter; the answer's
    // returnCode tells the result ("ok", "authentication_failed", "expired", "error").
    private void brandId(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/brandid/".length()).toLowerCase();
        JsonObject request = readJsonRequest(exchange);
        JsonObject answer = new JsonObject();
        String action = string(request, "action");
        JsonObject fields = request.has("fields") ? request.getAsJsonObject("fields") : new JsonObject();
        if ("getsession".equals(path)) {
            answer.addProperty("returnCode", "ok");
            answer.addProperty("session", UUID.randomUUID().toString());
        } else if ("checktoken".equals(path)) {
            answer.addProperty("returnCode", accessTokens.containsKey(string(request, "token")) ? "ok" : "expired");
        } else if ("getaccesstoken".equals(path) && "authenticate".equals(action)) {
            String email = fieldValue(fields, "USR_EMAIL");
            String returnCode = signIn(email, fieldValue(fields, "USR_PASSWORD"));
            answer.addProperty("returnCode", returnCode);
            if ("ok".equals(returnCode)) {
                answer.addProperty("accessToken", issue(accessTokens, email));
                answer.addProperty("token", issue(refreshTokens, email));
                answer.addProperty("session", UUID.randomUUID().toString());
            }
        } else if ("getaccesstoken".equals(path) && "sso".equals(action)) {
            String email = accessTokens.get(string(request, "safe_accessToken"));
            if (email != null) {
                answer.addProperty("returnCode", "ok");
                answer.addProperty("accessToken", issue(accessTokens, email));
                answer.addProperty("token", issue(refreshTokens, email));
            } else {
                answer.addProperty("returnCode", "expired");
            }
        } else if ("getaccesstoken".equals(path) && ("authorize".equals(action) || "subscribe".equals(action))) {
            String email = refreshTokens.get(string(request, "token"));
            if (email != null) {
                answer.addProperty("returnCode", "ok");
                answer.addProperty("accessToken", issue(accessTokens, email));
            } else {
                answer.addProperty("returnCode", "expired");
            }
        } else if ("forgotpassword".equals(path) || "activationmailrequest".equals(path)) {
            String email = fieldValue(fields, "USR_EMAIL");
            Account account = email == null ? null : accounts.get(email.trim().toLowerCase());
            if (account != null) {
                account.activated |= "activationmailrequest".equals(path);
                answer.addProperty("returnCode", "ok");
            } else {
                JsonObject fieldErrors = new JsonObject();
                fieldErrors.addProperty("USR_EMAIL", "FORM_ERROR_USR_EMAIL_UNKNOWN");
                answer.addProperty("returnCode", "fields_error");
                answer.add("fields", fieldErrors);
            }
        } else {
            answer.addProperty("returnCode", "error");
        }
        send(exchange, 200, answer);
    }

    // CVS: an OAuth2 token endpoint. The client id comes from the basic authorization header and
    // becomes the id token's audience; the issuer is the base URL the app was given (HOST_CVS) with the
    // port and path that GetIdTokenInteractor.validate appends to it.
    private void cvsToken(HttpExchange exchange) throws IOException {
        Map<String, String> form = parseQuery(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
        String clientId = basicClientId(exchange.getRequestHeaders().getFirst("Authorization"));
        String grantType = form.get("grant_type");
        String email = null;
        if ("password".equals(grantType) && "ok".equals(signIn(form.get("username"), form.get("password")))) {
            email = form.get("username").trim();
        } else if ("refresh_token".equals(grantType)) {
            email = refreshTokens.get(String.valueOf(form.get("refresh_token")));
        }
        if (clientId == null || email == null) {
            JsonObject error = new JsonObject();
            error.addProperty("error", clientId == null ? "invalid_client" : "invalid_grant");
            send(exchange, clientId == null ? 401 : 400, error);
            return;
        }
        String issuer = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/cvs/:443/am/oauth2";
        long now = System.currentTimeMillis() / 1000L;
        JsonObject payload = new JsonObject();
        payload.addProperty("sub", UUID.nameUUIDFromBytes(email.toLowerCase().getBytes(StandardCharsets.UTF_8)).toString());
        payload.addProperty("iss", issuer);
        com.google.gson.JsonArray audience = new com.google.gson.JsonArray();
        audience.add(clientId);
        payload.add("aud", audience);
        payload.addProperty("iat", now);
        payload.addProperty("auth_time", now);
        payload.addProperty("exp", now + TOKEN_LIFETIME);
        payload.addProperty("tokenName", "id_token");
        String[] names = names(email);
        payload.addProperty("given_name", names[0]);
        payload.addProperty("family_name", names[1]);

        JsonObject answer = new JsonObject();
        answer.addProperty("access_token", issue(accessTokens, email));
        answer.addProperty("refresh_token", issue(refreshTokens, email));
        answer.addProperty("scope", form.containsKey("scope") ? form.get("scope") : "openid");
        answer.addProperty("token_type", "Bearer");
        answer.addProperty("expires_in", TOKEN_LIFETIME);
        answer.addProperty("id_token", jwt(payload));
        send(exchange, 200, answer);
    }

    private String jwt(JsonObject payload) {
        Base64.Encoder encoder = Base64.getUrlEncoder().withoutPadding();
        String body = encoder.encodeToString("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8))
                + "." + encoder.encodeToString(payload.toString().getBytes(StandardCharsets.UTF_8));
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(signingKey, "HmacSHA256"));
            return body + "." + encoder.encodeToString(mac.doFinal(body.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String basicClientId(String authorization) {
        if (authorization == null || !authorization.regionMatches(true, 0, "Basic ", 0, 6)) {
            return null;
        }
        try {
            String decoded = new String(Base64.getDecoder().decode(authorization.substring(6).trim()), StandardCharsets.UTF_8);
            int colon = decoded.indexOf(':');
            return colon > 0 ? decoded.substring(0, colon) : null;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static JsonObject readJsonRequest(HttpExchange exchange) throws IOException {
        readAll(exchange.getRequestBody());
        String json = parseQuery(exchange.getRequestURI().getRawQuery()).get("jsonRequest");
        try {
            JsonElement element = json == null ? null : JsonParser.parseString(json);
            return element != null && element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    private static String string(JsonObject object, String name) {
        JsonElement element = object.get(name);
        return element != null && element.isJsonPrimitive() ? element.getAsString() : null;
    }

    private static String fieldValue(JsonObject fields, String key) {
        JsonElement field = fields.get(key);
        return field != null && field.isJsonObject() ? string(field.getAsJsonObject(), "value") : null;
    }

    static Map<String, String> parseQuery(String query) throws IOException {
        Map<String, String> values = new HashMap<>();
        if (query == null || query.isEmpty()) {
            return values;
        }
        for (String pair : query.split("&")) {
            int equals = pair.indexOf('=');
            String name = equals < 0 ? pair : pair.substring(0, equals);
            String value = equals < 0 ? "" : pair.substring(equals + 1);
            values.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return values;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int read; (read = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }

    static void send(HttpExchange exchange, int status, JsonObject answer) throws IOException {
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
