/*
 * Working replacement for the back office's user data calls of the older RestAPI, part of
 * BackOffice: POST /api/v1/user/profile (UserInfo) answers the profile of the session's account
 * (its e-mail and names, as GET /me/v1/user gives them) with its dealers, and POST
 * /api/v1/user/dealers (UserInfo.Dealers) the account's favourite after-sales dealer as apv (none
 * chosen: no apv). The periodic REFRESH_USER_DATA work asks both.
 */
package localserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;

final class UserData {

    private final BackOffice backOffice;

    UserData(BackOffice backOffice) {
        this.backOffice = backOffice;
    }

    void register(HttpServer server) {
        server.createContext("/api/v1/user/profile", this::serve);
        server.createContext("/api/v1/user/dealers", this::serve);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        BackOffice.Account account = backOffice.account(exchange);
        if (!"POST".equals(exchange.getRequestMethod())
                || !(path.equals("/api/v1/user/profile") || path.equals("/api/v1/user/dealers"))) {
            BackOffice.refuse(exchange, 404);
        } else if (account == null) {
            BackOffice.refuse(exchange, 401);
        } else {
            JsonObject user = new JsonObject();
            Dealers.addTo(user, account);
            if (path.endsWith("/dealers")) {
                BackOffice.success(exchange, user.has("dealers") ? user.getAsJsonObject("dealers") : new JsonObject());
            } else {
                user.add("profile", backOffice.profile(account.email));
                BackOffice.success(exchange, user);
            }
        }
    }
}
