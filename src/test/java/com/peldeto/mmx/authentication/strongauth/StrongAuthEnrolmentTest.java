/*
 * Exercises StrongAuthManager against a loopback HttpServer that plays the strong authentication
 * server. Setup creates an RSA key pair and the server, and answer decides each reply from the
 * request's query parameters. Shared fields carry state between the server and the test: received
 * keeps the PIN the server decrypted, activationAnswer sets the error returned to ActionSetup, and
 * outcome holds whatever a callback delivered for await to pick up. Each test runs activation
 * before any OTP step, because the server's proof check uses the PIN stored during activation.
 */
package com.peldeto.mmx.authentication.strongauth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.peldeto.mmx.authentication.strongauth.callbacks.ISAActivationCodeCallback;
import com.peldeto.mmx.authentication.strongauth.callbacks.ISAGetOTP;
import com.peldeto.mmx.authentication.strongauth.enums.SABrand;
import com.peldeto.mmx.authentication.strongauth.enums.SAError;
import com.peldeto.mmx.authentication.strongauth.enums.SAStatus;
import com.peldeto.mmx.authentication.strongauth.manager.StrongAuthManager;
import com.peldeto.mmx.authentication.strongauth.model.SAResult;
import com.peldeto.mmx.utility.logger.util.Logger;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import kotlin.Unit;

/**
 * Enrolment of the phone (activation code, then PIN) and signing with a one-time password, through
 * StrongAuthManager against a local strong authentication server that holds the RSA key the PIN
 * and the PIN-derived key are sent under.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StrongAuthEnrolmentTest {

    /**
     * Sixteen bytes written as 32 hex digits; the server sends them AES-encrypted, and the
     * expected OTP is derived from this hex text.
     */
    private static final String K1 = "00112233445566778899aabbccddeeff";

    private HttpServer server;
    private KeyPair keys;
    private String activationAnswer = "OK";
    private final Map<String, String> received = new HashMap<>();
    /**
     * One slot shared by all callbacks; await clears it after each read so that a stale result
     * cannot satisfy the next wait.
     */
    private final Object[] outcome = new Object[1];

    @Before
    public void setUp() throws Exception {
        Logger.get(RuntimeEnvironment.getApplication());
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        // OAEP with SHA-256 on a 1024-bit key holds at most 62 bytes of plaintext, 128 minus 66,
        // so each value the device encrypts must fit within that.
        generator.initialize(1024);
        keys = generator.generateKeyPair();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String answer;
            try {
                // Any exception while parsing or answering, such as a missing parameter or a
                // failed decryption, becomes a NOK reply with status 200.
                answer = answer(params(exchange.getRequestURI().getRawQuery()));
            } catch (Exception e) {
                answer = "<r><err>NOK</err></r>";
            }
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /** The server's side: a challenge and its key first, then the device's id, K1 and one service. */
    private String answer(Map<String, String> p) throws Exception {
        // Setup replies with the fixed challenge c1 and the public key, X.509-encoded and then
        // Base64-encoded, unless activationAnswer has been set to an error.
        if (p.get("action").equals("ActionSetup")) {
            if (!activationAnswer.equals("OK")) {
                return "<r><err>" + activationAnswer + "</err></r>";
            }
            return "<r><err>OK</err><challenge>c1</challenge><pinmode>0</pinmode><Kiw>"
                    + Base64.getEncoder().encodeToString(keys.getPublic().getEncoded()) + "</Kiw></r>";
        }
        if (p.get("mode").equals("activate")) {
            // The PIN and Kma arrive hex-encoded and RSA-encrypted; the PIN is kept so that later
            // one-time codes can be checked against it.
            received.put("pin", new String(rsa(p.get("pin")), StandardCharsets.UTF_8));
            byte[] kma = rsa(p.get("Kma"));
            Cipher aes = Cipher.getInstance("AES/ECB/NoPadding");
            aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(kma, "AES"));
            // K1 is encrypted as one 16-byte AES block under Kma, so Kma must be a valid AES key
            // length; %032x keeps the leading zero bytes that BigInteger would drop.
            String k1 = String.format("%032x", new BigInteger(1, aes.doFinal(hex(K1))));
            return "<r><err>OK</err><id>device-1</id><K1>" + k1 + "</K1><s_n>1</s_n><s_id>S1</s_id><s_name>sign</s_name>"
                    + "<s_icon>i</s_icon><s_secure>bU</s_secure><s_url>u</s_url></r>";
        }
        // a one-time code: the PIN's proof over the challenge (the device holds no K0 here)
        byte[] proof = MessageDigest.getInstance("SHA-256").digest(("c1;;" + received.get("pin")).getBytes(StandardCharsets.UTF_8));
        // The expected R2 is the Base64 SHA-256 of c1, two semicolons and the PIN; any other
        // value, as from a wrong PIN, gets NOK:ACCESS.
        if (!Base64.getEncoder().encodeToString(proof).equals(p.get("R2"))) {
            return "<r><err>NOK:ACCESS</err></r>";
        }
        return "<r><err>OK</err><defi>0</defi><format>8C</format></r>";
    }

    private byte[] rsa(String hex) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/OAEPWithSHA-256AndMGF1Padding");
        cipher.init(Cipher.DECRYPT_MODE, keys.getPrivate());
        return cipher.doFinal(hex(hex));
    }

    /**
     * Reads two hex digits per byte: "0aff" gives 10 and 255, which the byte cast stores as -1; an
     * odd final digit is ignored.
     */
    private static byte[] hex(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    /**
     * Splits the raw query on & and then on the first =, URL-decoding only the values; a pair
     * without = throws, which the handler turns into NOK.
     */
    private static Map<String, String> params(String query) throws Exception {
        Map<String, String> map = new HashMap<>();
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return map;
    }

    private StrongAuthManager manager() {
        String url = "http://127.0.0.1:" + server.getAddress().getPort();
        return new StrongAuthManager(RuntimeEnvironment.getApplication(), url + "/", "client", "ada@example.com",
                SABrand.PEUGEOT, url, "mac");
    }

    /**
     * Waits up to about five seconds, running main-looper tasks between sleeps so that callbacks
     * posted there are delivered. It returns null on timeout and empties the slot.
     */
    private Object await() throws InterruptedException {
        for (int i = 0; i < 500 && outcome[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Object result = outcome[0];
        outcome[0] = null;
        return result;
    }

    private final ISAActivationCodeCallback activation = new ISAActivationCodeCallback() {
        @Override public void onSuccess(SAStatus status) { outcome[0] = status; }
        @Override public void onFailure(SAError error) { outcome[0] = error; }
    };

    @Test
    public void theEnrolledPhoneSignsWithAnOtpTheServerCanComputeOnlyWithItsPin() throws Exception {
        StrongAuthManager manager = manager();
        assertFalse(manager.isDeviceActivated());

        manager.initializeActivation("ACT-42", activation);
        // After a good activation code the status reported is NOT_ENROLLED, and the PIN step still
        // follows.
        assertEquals(SAStatus.NOT_ENROLLED, await());

        manager.finalizeActivation("1212", result -> { outcome[0] = result; return Unit.INSTANCE; });
        assertTrue(await() instanceof SAResult.Success);
        // the PIN travels only encrypted for the server's key, and the activation is kept

        assertEquals("1212", received.get("pin"));
        assertTrue(manager.isDeviceActivated());
        // A second manager built on the same application also reports activation, so the state
        // outlives the instance.
        assertTrue(manager().isDeviceActivated());

        manager.getOTPWithPIN("1212", new ISAGetOTP() {
            @Override public void onSuccess(String otp) { outcome[0] = otp; }
            @Override public void onFailure(SAError error) { outcome[0] = error; }
        });
        // The expected code takes the SHA-256 of K1 followed by ":0:none". Its first 8 bytes, read
        // as an unsigned number, are shifted right by 26 and masked to 23 bits, giving at most
        // 8388607, then zero-padded to 8 digits.
        byte[] digest = MessageDigest.getInstance("SHA-256").digest((K1 + ":0:none").getBytes(StandardCharsets.UTF_8));
        long s4 = (new BigInteger(1, java.util.Arrays.copyOf(digest, 8)).longValue() >>> 26) & 0x7fffffL;
        assertEquals(String.format("%08d", s4), await());

        // a wrong PIN gets no code: the refusal the PIN dialog shows as a wrong PIN
        manager.getOTPWithPIN("1313", new ISAGetOTP() {
            @Override public void onSuccess(String otp) { outcome[0] = otp; }
            @Override public void onFailure(SAError error) { outcome[0] = error; }
        });
        assertEquals(SAError.RenvoZoRefusedAccess.INSTANCE, await());
    }

    @Test
    public void aPinTheServerBlockedIsToldAsBlocked() throws Exception {
        StrongAuthManager manager = manager();
        manager.initializeActivation("ACT-42", activation);
        assertEquals(SAStatus.NOT_ENROLLED, await());
        manager.finalizeActivation("1212", result -> { outcome[0] = result; return Unit.INSTANCE; });
        assertTrue(await() instanceof SAResult.Success);

        // the server now answers that the PIN is blocked
        activationAnswer = "NOK:BLOCKED";
        // Only ActionSetup replies change with activationAnswer; the OTP request is expected to
        // end with the blocked-account error.
        manager.getOTPWithPIN("1212", new ISAGetOTP() {
            @Override public void onSuccess(String otp) { outcome[0] = otp; }
            @Override public void onFailure(SAError error) { outcome[0] = error; }
        });
        assertEquals(SAError.RenvoZoBlockedAccount.INSTANCE, await());
    }

    @Test
    public void aWrongActivationCodeOrAWeakPinIsRefused() throws Exception {
        StrongAuthManager manager = manager();
        activationAnswer = "NOK:CODE";
        manager.initializeActivation("WRONG", activation);
        // An activation code the server rejects with NOK:CODE maps to InvalidActivationCode.
        assertEquals(SAError.InvalidActivationCode.INSTANCE, await());

        manager.initializeActivation(" ", activation);
        // The blank code is expected to fail inside the call itself, so outcome is read without
        // await and then cleared by hand.
        assertEquals(SAError.ActivationCodeEmpty.INSTANCE, outcome[0]);
        outcome[0] = null;

        manager.finalizeActivation("1111", result -> { outcome[0] = result; return Unit.INSTANCE; });
        // The PIN 1111 is refused as invalid within the call, and the device stays unactivated.
        assertEquals(new SAResult.Failed<Unit>(SAError.InvalidPin.INSTANCE), outcome[0]);
        assertFalse(manager.isDeviceActivated());
    }
}
