/*
 * Stand-in for the connected car API's infotainment token (the maker's server that lets a phone
 * open a session with a car's head unit; not rebuilt here). Registered on SignInServer's loopback
 * server by BackOffice, for a CVS token the sign-in stand-in issued (Authorization: Bearer):
 * POST /connectedcar/v4/virtualkey/infotainment/token with the car data the head unit gave the
 * app (hutokenmanager YesTokenService: its Base64 "CarData" naming the head unit's UIN) answers a
 * token for that head unit when it is that of one of the account's cars (CeaHeadUnit.uin): the
 * Base64 JSON of the UIN, the VIN and its validity in seconds (expiresIn), with the SHA-256 of it as signature.
 * Car data naming no head unit of the account's cars is refused with 403.
 */
package localserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;

final class Infotainment {

    private final BackOffice backOffice;

    Infotainment(BackOffice backOffice) {
        this.backOffice = backOffice;
    }

    void register(HttpServer server) {
        server.createContext("/connectedcar/v4/virtualkey/infotainment/token", this::token);
    }

    private void token(HttpExchange exchange) throws IOException {
        BackOffice.Account account = backOffice.cvsAccount(exchange);
        if (account == null) {
            BackOffice.refuse(exchange, 401);
            return;
        }
        String uin;
        try {
            JsonObject carData = JsonParser.parseString(BackOffice.body(exchange).get("vehicle").getAsString()).getAsJsonObject();
            uin = uin(carData.get("CarData").getAsString());
        } catch (RuntimeException e) {
            BackOffice.refuse(exchange, 400, "unreadable car data");
            return;
        }
        String vin = carOf(account, uin);
        if (vin == null) {
            BackOffice.refuse(exchange, 403, "no car of the account has this head unit");
            return;
        }
        JsonObject content = new JsonObject();
        content.addProperty("uin", uin);
        content.addProperty("vin", vin);
        content.addProperty("expiresIn", 3600);
        String token = Base64.getEncoder().encodeToString(content.toString().getBytes(StandardCharsets.UTF_8));
        JsonObject answer = new JsonObject();
        answer.addProperty("token", token);
        answer.addProperty("tokenSignature", signature(token));
        SignInServer.send(exchange, 200, answer);
    }

    /** The head unit's UIN that its Base64 car data (CeaHeadUnit's "CarData") names; a RuntimeException when unreadable. */
    static String uin(String carData) {
        return JsonParser.parseString(new String(Base64.getDecoder().decode(carData), StandardCharsets.UTF_8))
                .getAsJsonObject().get("uin").getAsString();
    }

    /** The VIN of the account's car whose head unit has that UIN, or null. */
    static String carOf(BackOffice.Account account, String uin) {
        for (String vin : account.cars.keySet()) {
            if (CeaHeadUnit.uin(vin).equals(uin)) {
                return vin;
            }
        }
        return null;
    }

    /** The token's signature: its SHA-256, Base64. */
    static String signature(String token) {
        try {
            return Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-256")
                    .digest(token.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
