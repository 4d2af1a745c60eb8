/*
 * Stand-in for the strong authentication service (a sign-in service, not rebuilt here): the
 * account's trusted phone and SMS codes (/applications/strongauth/v1/..., strongauth
 * TrustedPhoneNumberService, SmsCodeService, AccountService; Authorization: Bearer a CVS token the
 * sign-in stand-in issued) and the web service the RenvoZo library calls under raw parameters'
 * renvozoUrl (/renvozo/iw/ws?action=ActionSetup|ActionFinalize&mode=...). No SMS is sent: the
 * codes wait in smsCode(e-mail) as on the phone. A phone number is trusted once its SMS code is
 * given back (validation); the enrolment SMS code then activates one device of the account: its
 * PIN and key arrive encrypted for this server's RSA key, and it gets its id, keys K0 and K1
 * (encrypted under the device's key) and one signing service. Each step's start names the PIN it
 * takes (pinmode): a new one for the enrolment and the reset, the current one for the others. A
 * one-time code asked with the PIN is given when the PIN's proof matches; the device computes it
 * from K1 (format 8C, no secret), as otp(e-mail) does for the remote-command stand-in. The reset
 * SMS code sets a new PIN. State lives as long as the process.
 */
package localserver;

import com.google.gson.JsonObject;
import com.renvozo.iwlib.IW;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class StrongAuth {

    private static final String API = "/applications/strongauth/v1/";
    private static final SecureRandom RANDOM = new SecureRandom();

    /** A user's strong authentication account. */
    private static final class User {
        String trustedPhone;
        /** the SMS code sent to certify a phone number */
        String phoneCode;
        String enrolmentCode;
        String resetCode;
        /** the activated device's id, or null */
        String device;
    }

    /** A device being set up or activated. */
    private static final class Device {
        final String email;
        String pin;
        String k0;
        String k1;
        String challenge;

        Device(String email) {
            this.email = email;
        }
    }

    private static final Map<String, User> USERS = new ConcurrentHashMap<>();
    /** device id, or the code of an activation under way -> device */
    private static final Map<String, Device> DEVICES = new ConcurrentHashMap<>();
    private static KeyPair keys;

    private final BackOffice backOffice;

    StrongAuth(BackOffice backOffice) {
        this.backOffice = backOffice;
    }

    void register(HttpServer server) {
        server.createContext(API, this::api);
        server.createContext("/renvozo/", this::webService);
    }

    /** The last SMS code sent to the account's phone, as the phone shows it; null before any. */
    public static String smsCode(String email) {
        User user = USERS.get(email.toLowerCase());
        if (user == null) {
            return null;
        }
        return user.resetCode != null ? user.resetCode : user.enrolmentCode != null ? user.enrolmentCode
                : user.phoneCode;
    }

    /** The one-time code of the account's activated device, or null when it has none. */
    static String otp(String email) {
        User user = email == null ? null : USERS.get(email.toLowerCase());
        Device device = user == null || user.device == null ? null : DEVICES.get(user.device);
        if (device == null) {
            return null;
        }
        byte[] digest = sha256((device.k1 + ":0:none").getBytes(StandardCharsets.UTF_8));
        long s4 = (new BigInteger(1, Arrays.copyOf(digest, 8)).longValue() >>> 26) & 0x7fffffL;
        return String.format("%08d", s4);
    }

    private void api(HttpExchange exchange) throws IOException {
        BackOffice.Account account = backOffice.cvsAccount(exchange);
        if (account == null) {
            BackOffice.refuse(exchange, 401);
            return;
        }
        User user = USERS.computeIfAbsent(account.email, key -> new User());
        String call = exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath().substring(API.length());
        JsonObject body = BackOffice.body(exchange);
        String phone = body.has("mobile_phone") ? body.get("mobile_phone").getAsString() : "";
        String smsCode = exchange.getRequestHeaders().getFirst("x-sms-code");
        synchronized (user) {
            if (call.equals("GET trusted-phone")) {
                JsonObject answer = new JsonObject();
                answer.addProperty("mobile_phone", user.trustedPhone); // none yet: {}
                SignInServer.send(exchange, 200, answer);
            } else if (call.equals("POST trusted-phone/sms-code") && !phone.isEmpty()) {
                user.phoneCode = code();
                done(exchange);
            } else if (call.equals("POST trusted-phone/validation") && smsCode != null && smsCode.equals(user.phoneCode)) {
                user.trustedPhone = phone;
                user.phoneCode = null;
                done(exchange);
            } else if (call.equals("PUT trusted-phone") && body.has("sms_code")
                    && body.get("sms_code").getAsString().equals(user.phoneCode)
                    && String.valueOf(exchange.getRequestHeaders().getFirst("x-otp")).equals(otp(account.email))) {
                user.trustedPhone = phone;
                user.phoneCode = null;
                done(exchange);
            } else if (call.equals("POST sms-code/enrolment") && user.trustedPhone != null) {
                user.enrolmentCode = code();
                done(exchange);
            } else if (call.equals("POST sms-code/reset") && user.device != null) {
                user.resetCode = code();
                done(exchange);
            } else if (call.equals("DELETE account")) {
                if (user.device != null) {
                    DEVICES.remove(user.device);
                }
                USERS.remove(account.email);
                done(exchange);
            } else if (call.startsWith("GET ") || call.startsWith("DELETE ")) {
                BackOffice.refuse(exchange, 404);
            } else if (call.startsWith("POST trusted-phone/validation") || call.equals("PUT trusted-phone")) {
                // a wrong SMS code: the 403 whose text the app reads as an invalid OTP
                BackOffice.refuse(exchange, 403, "the OTP given is invalid");
            } else {
                BackOffice.refuse(exchange, 400, user.trustedPhone == null && call.contains("sms-code/")
                        ? "no trusted phone" : "the code or the phone number is wrong");
            }
        }
    }

    private static void done(HttpExchange exchange) throws IOException {
        exchange.sendResponseHeaders(204, -1);
        exchange.close();
    }

    private static String code() {
        return String.format("%06d", RANDOM.nextInt(1000000));
    }

    // The RenvoZo web service: its answers are small XML documents whose err tag tells the result.
    private void webService(HttpExchange exchange) throws IOException {
        String answer;
        try {
            answer = "<r>" + answer(SignInServer.parseQuery(exchange.getRequestURI().getRawQuery())) + "</r>";
        } catch (Exception e) {
            answer = "<r><err>NOK</err></r>";
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String answer(Map<String, String> query) throws Exception {
        String mode = String.valueOf(query.get("mode"));
        String code = query.get("code");
        boolean setup = "ActionSetup".equals(query.get("action"));
        Device device;
        if (mode.equals("activate") || mode.equals("reset")) {
            device = code == null ? null : DEVICES.get(code);
            if (device == null && setup) {
                device = codeOwner(code, mode.equals("reset"));
            }
        } else {
            device = DEVICES.get(String.valueOf(query.get("id")));
        }
        if (device == null) {
            return mode.equals("activate") || mode.equals("reset") ? "<err>NOK:CODE</err>" : "<err>NOK:NODEVICE</err>";
        }
        if (setup) {
            device.challenge = UUID.randomUUID().toString();
            // the PIN the step takes: a new one for an enrolment or a reset, else the current one
            long pinmode = mode.equals("activate") || mode.equals("reset") ? IW.PINMODE_NEW : IW.PINMODE_CURRENT;
            return "<err>OK</err><challenge>" + device.challenge + "</challenge><pinmode>" + pinmode + "</pinmode><Kiw>"
                    + Base64.getEncoder().encodeToString(keys().getPublic().getEncoded()) + "</Kiw>";
        }
        if (mode.equals("activate") || mode.equals("reset")) {
            device.pin = new String(rsa(query.get("pin")), StandardCharsets.UTF_8);
            byte[] kma = rsa(query.get("Kma"));
            device.k0 = hex(random16());
            device.k1 = hex(random16());
            User user = USERS.get(device.email);
            DEVICES.remove(code);
            if (user.device == null) {
                user.device = UUID.randomUUID().toString();
            }
            user.enrolmentCode = null;
            user.resetCode = null;
            DEVICES.put(user.device, device);
            return "<err>OK</err><id>" + user.device + "</id><K0>" + aes(kma, device.k0) + "</K0><K1>" + aes(kma, device.k1)
                    + "</K1><s_n>1</s_n><s_id>S1</s_id><s_name>sign</s_name><s_icon>i</s_icon><s_secure>bU</s_secure><s_url>u</s_url>";
        }
        // a one-time code: the PIN's proof is that of the device's challenge, K0 and PIN
        String proof = Base64.getEncoder().encodeToString(sha256((device.challenge + ";" + device.k0 + ";" + device.pin)
                .getBytes(StandardCharsets.UTF_8)));
        return proof.equals(query.get("R2")) ? "<err>OK</err><defi>0</defi><format>8C</format>" : "<err>NOK:ACCESS</err>";
    }

    /** The device under way for the code an SMS carried: enrolment, or reset of the account's device. */
    private static Device codeOwner(String code, boolean reset) {
        for (Map.Entry<String, User> entry : USERS.entrySet()) {
            User user = entry.getValue();
            if (code.equals(reset ? user.resetCode : user.enrolmentCode)) {
                Device device = new Device(entry.getKey());
                DEVICES.put(code, device);
                return device;
            }
        }
        return null;
    }

    private static synchronized KeyPair keys() throws Exception {
        if (keys == null) {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024);
            keys = generator.generateKeyPair();
        }
        return keys;
    }

    private static byte[] rsa(String hex) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/OAEPWithSHA-256AndMGF1Padding");
        cipher.init(Cipher.DECRYPT_MODE, keys().getPrivate());
        return cipher.doFinal(unhex(hex));
    }

    /** The 128-bit key given as hex, encrypted under kma, as hex. */
    private static String aes(byte[] kma, String key) throws Exception {
        Cipher aes = Cipher.getInstance("AES/ECB/NoPadding");
        aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(kma, "AES"));
        return hex(aes.doFinal(unhex(key)));
    }

    private static byte[] random16() {
        byte[] bytes = new byte[16];
        RANDOM.nextBytes(bytes);
        return bytes;
    }

    private static byte[] sha256(byte[] bytes) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(bytes);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        return String.format("%0" + bytes.length * 2 + "x", new BigInteger(1, bytes));
    }

    private static byte[] unhex(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}
