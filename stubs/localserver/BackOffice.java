/*
 * Working replacement for the back office (R.string / Parameters hostV2: RestTokenV2 and
 * BaseRestAPIv2 in com.base.framework.network; the older RestAPI of com.peldeto.bouser.mym.rest),
 * which is not rebuilt here. It keeps each user's account and answers from small data files
 * beside it (localserver/*.json on the class path). This class holds the sessions and accounts and
 * serves the session and user calls: GET /session/v1/accesstoken opens a session for a brand ID
 * ticket that SignInServer issued and answers a fresh mym access token with the site code and
 * language given; GET /me/v1/user answers that session's user and records the terms acceptance
 * date (cgu, epoch seconds) it is given, with the account's cars (Cars) and the settings' version
 * (Settings). Each other area of the back office is a class of its own
 * in this package, registered by register(). Paths no area serves answer 404. Registered on
 * SignInServer's loopback server.
 */
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

final class BackOffice {

    /** One user's account as the back office keeps it. */
    static final class Account {
        final String email;
        /** date the terms were accepted (epoch seconds), or null */
        String termsAccepted;
        /** VIN -> the car as GET /me/v1/user answers it in vehicles (UserInfoV2), in the order added */
        final Map<String, JsonObject> cars = new LinkedHashMap<>();
        /** VIN of the selected car, or null */
        String selectedVin;
        /** site geo of the favourite after-sales dealer (Dealers), or null */
        String favouriteDealer;

        Account(String email) {
            this.email = email;
        }
    }

    /** brand ID ticket -> e-mail, as the sign-in stand-in issued it */
    private final Function<String, String> ticketOwner;
    /** e-mail -> the account's first and last names, as the sign-in stand-in holds them */
    private final Function<String, String[]> names;
    /** mym access token -> e-mail */
    private final Map<String, String> sessions = new ConcurrentHashMap<>();
    /** e-mail (lower case) -> account */
    private final Map<String, Account> accounts = new ConcurrentHashMap<>();
    /** the dealers, their appointments and the reviews kept */
    final Dealers dealers = new Dealers(this);
    /** the club's offers and the bookings kept */
    final Club club = new Club(this);

    BackOffice(Function<String, String> ticketOwner, Function<String, String[]> names) {
        this.ticketOwner = ticketOwner;
        this.names = names;
    }

    void register(HttpServer server) {
        server.createContext("/session/v1/accesstoken", this::accessToken);
        server.createContext("/me/v1/user", this::user);
        new Cars(this).register(server);
        new Settings().register(server);
        Contracts contracts = new Contracts(this);
        contracts.register(server);
        Maintenance maintenance = new Maintenance(this);
        Trips trips = new Trips(this);
        RecallCampaigns recallCampaigns = new RecallCampaigns(this);
        NavigationUpdates navigation = new NavigationUpdates(this);
        // all answer under /api/v1/user/vehicles/{vin}/: the BTA calls to Trips, the club's calls to Club, the mobility pass to Contracts, the software updates to NavigationUpdates, the rest to Maintenance
        server.createContext("/api/v1/user/vehicles/", exchange -> {
            if (exchange.getRequestURI().getPath().matches(".*/contracts/bta(/trips|/data|/alerts|/lastposition)?")) {
                trips.trips(exchange);
            } else if (Club.serves(exchange.getRequestURI().getPath())) {
                club.club(exchange);
            } else if (RecallCampaigns.serves(exchange.getRequestURI().getPath())) { // the recall campaigns' check
                recallCampaigns.recallCampaigns(exchange);
            } else if (exchange.getRequestURI().getPath().matches(".*/contracts/flexilease")) {
                contracts.flexiLease(exchange);
            } else if (NavigationUpdates.serves(exchange.getRequestURI().getPath())) {
                navigation.updates(exchange);
            } else {
                maintenance.maintenance(exchange);
            }
        });
        new RemoteCommands(this).register(server);
        new RemoteLev(this).register(server);
        new Geocoding().register(server);
        new Alerts(this).register(server);
        new Assistance(this).register(server);
        new Videos(this).register(server);
        dealers.register(server);
        // both answer under /api/v2/user/vehicles/{vin}/: the map updates to NavigationUpdates, the dealer's packages to Dealers
        server.createContext("/api/v2/user/vehicles/", exchange -> {
            if (NavigationUpdates.serves(exchange.getRequestURI().getPath())) {
                navigation.updates(exchange);
            } else {
                dealers.operations(exchange);
            }
        });
        new CustomerService(this).register(server);
        new ChargingFaq().register(server);
        new UserData(this).register(server);
        new StrongAuth(this).register(server);
        new VehicleSteps(this).register(server);
        new Infotainment(this).register(server);
        new Orders(this).register(server);
    }

    /**
     * The account of the request's session: the mym access token of the V2 calls, or the Token
     * header of the older API (a mym access token or a brand ID token the sign-in stand-in issued);
     * null when the request carries neither or an unknown one.
     */
    Account account(HttpExchange exchange) {
        String email = null;
        String token = exchange.getRequestHeaders().getFirst("mym-access-token");
        if (token != null) {
            email = sessions.get(token);
        }
        String older = exchange.getRequestHeaders().getFirst("Token");
        if (email == null && older != null) {
            email = sessions.containsKey(older) ? sessions.get(older) : ticketOwner.apply(older);
        }
        return email == null ? null : accounts.computeIfAbsent(email.trim().toLowerCase(), Account::new);
    }

    /** The account of a CVS token the sign-in stand-in issued (Authorization: Bearer), or null. */
    Account cvsAccount(HttpExchange exchange) {
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        String email = authorization == null ? null : ticketOwner.apply(authorization.replaceFirst("^Bearer ", ""));
        return email == null ? null : accounts.computeIfAbsent(email.trim().toLowerCase(), Account::new);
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
        if (!exchange.getRequestURI().getPath().equals("/me/v1/user")) {
            refuse(exchange, 404);
            return;
        }
        Account account = account(exchange);
        if (account == null) {
            refuse(exchange, 401);
            return;
        }
        if (query.get("cgu") != null) {
            account.termsAccepted = query.get("cgu");
        }
        JsonObject user = new JsonObject();
        user.add("profile", profile(account.email));
        Cars.addTo(user, account, query.get("vin"));
        user.addProperty("settings_update", Settings.version());
        Dealers.addTo(user, account);
        if (account.termsAccepted != null) {
            JsonObject terms = new JsonObject();
            terms.addProperty("lastCguAlreadyValidated", account.termsAccepted);
            user.add("terms_service", terms);
        }
        success(exchange, user);
    }

    JsonObject profile(String email) {
        JsonObject profile = new JsonObject();
        profile.addProperty("email", email);
        profile.addProperty("first_name", names.apply(email)[0]);
        profile.addProperty("last_name", names.apply(email)[1]);
        return profile;
    }

    /** The account that holds the car of the VIN, or null. */
    Account owner(String vin) {
        for (Account account : accounts.values()) {
            if (account.cars.containsKey(vin)) {
                return account;
            }
        }
        return null;
    }

    /**
     * The key, among a data file's keys (a model's leading VIN characters), that is the longest the
     * VIN starts with; null when none is.
     */
    static String vinKey(Iterable<String> keys, String vin) {
        String found = null;
        for (String key : keys) {
            if (vin.startsWith(key) && (found == null || key.length() > found.length())) {
                found = key;
            }
        }
        return found;
    }

    /** The data file localserver/{name} beside these classes, parsed. */
    static JsonElement data(String name) {
        InputStream in = BackOffice.class.getResourceAsStream(name);
        if (in == null) {
            throw new IllegalStateException("no data file localserver/" + name);
        }
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The request's JSON body, or an empty object when it has none or it is not an object. */
    static JsonObject body(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        InputStream in = exchange.getRequestBody();
        for (int read; (read = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, read);
        }
        try {
            JsonElement element = JsonParser.parseString(new String(out.toByteArray(), StandardCharsets.UTF_8));
            return element != null && element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    /** Answers {"success": success} with status 200. */
    static void success(HttpExchange exchange, JsonElement success) throws IOException {
        JsonObject answer = new JsonObject();
        answer.add("success", success);
        SignInServer.send(exchange, 200, answer);
    }

    /**
     * A business error as the app's FailureHandler and services read it: status 200,
     * {"success": success (left out when null), "errors": {code: message}}.
     */
    static void error(HttpExchange exchange, JsonElement success, String code, String message) throws IOException {
        JsonObject errors = new JsonObject();
        errors.addProperty(code, message);
        JsonObject answer = new JsonObject();
        if (success != null) {
            answer.add("success", success);
        }
        answer.add("errors", errors);
        SignInServer.send(exchange, 200, answer);
    }

    /** An error in the form FailureHandler reads: status and error.message. */
    static void refuse(HttpExchange exchange, int status) throws IOException {
        refuse(exchange, status, status == 401 ? "unknown or expired token" : "not found");
    }

    /** An error in the form FailureHandler reads: status and error.message. */
    static void refuse(HttpExchange exchange, int status, String message) throws IOException {
        JsonObject error = new JsonObject();
        error.addProperty("message", message);
        JsonObject answer = new JsonObject();
        answer.addProperty("status", status);
        answer.add("error", error);
        SignInServer.send(exchange, status, answer);
    }
}
