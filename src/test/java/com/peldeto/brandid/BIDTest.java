/*
 * Checks that the brand ID library's account, mail and password managers, in both of its client
 * packages, put the captcha the user solved into the URL of their requests, and that the captcha
 * call opens a session against LocalServer. recording() builds a Retrofit RestAdapter whose client
 * only keeps each decoded URL and then throws IOException, so nothing is sent, and first() waits
 * for the manager's background call to be recorded. The captcha test listens on the library's Otto
 * bus, where next() idles the main looper so posted events reach the listener. The second enqueued
 * response's error code must leave the session that the first one opened.
 */
package com.peldeto.brandid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.peldeto.brandid.manager.account.BIDAccountManager;
import com.peldeto.brandid.manager.captcha.event.BIDGetCaptchaErrorEvent;
import com.peldeto.brandid.manager.captcha.event.BIDGetCaptchaSuccessEvent;
import com.peldeto.brandid.manager.mail.BIDMailManager;
import com.peldeto.brandid.manager.password.BIDPasswordManager;
import com.peldeto.brandid.model.BIDCaptcha;
import com.peldeto.brandid.model.BIDField;
import com.peldeto.brandid.model.BIDResponseStatus;
import com.peldeto.brandid.service.BIDAccountService;
import com.peldeto.brandid.service.BIDMailService;
import com.peldeto.brandid.service.BIDPasswordService;
import com.peldeto.mmx.LocalServer;
import com.squareup.otto.Subscribe;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import retrofit.RestAdapter;

/** The brand ID library asks its server (here on this machine) for a captcha and opens a session; its
 * requests carry the captcha the user solved. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BIDTest {

    public static class Listener {
        final List<Object> events = new ArrayList<>();

        @Subscribe
        public void onCaptcha(BIDGetCaptchaSuccessEvent event) {
            events.add(event);
        }

        @Subscribe
        public void onCaptchaError(BIDGetCaptchaErrorEvent event) {
            events.add(event);
        }
    }

    /**
     * Polls up to 500 times, idling the main looper then sleeping 10 ms, about 5 s in all; with no
     * event, remove(0) throws and the test fails.
     */
    private static Object next(Listener listener) throws InterruptedException {
        for (int i = 0; i < 500 && listener.events.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return listener.events.remove(0);
    }

    /** The captcha c1 that the user read as x7k2. */
    private static BIDCaptcha solvedCaptcha() {
        // Sets up the library's singleton each time a captcha is built, so every test can run on
        // its own.
        BID.getInstance().initBIDApi(RuntimeEnvironment.getApplication(), "http://localhost", 5, "AP_FR_ESP", "fr_FR", true, false, false);
        BIDCaptcha captcha = new BIDCaptcha();
        captcha.setId("c1");
        captcha.setValue("x7k2");
        return captcha;
    }

    /** The service, through a client that keeps the address of each request it is given. */
    private static <S> S recording(Class<S> service, List<String> sent) {
        // The lambda is Retrofit's Client; the URL is percent-decoded as UTF-8 so the captcha's
        // JSON can be matched as plain text.
        return new RestAdapter.Builder().setEndpoint("http://localhost").setClient(request -> {
            sent.add(URLDecoder.decode(request.getUrl(), "UTF-8"));
            // Throwing once the URL is kept ends the call before anything is sent.
            throw new IOException("not sent");
        }).build().create(service);
    }

    /**
     * Waits up to about 5 s (500 × 10 ms) for the background request to be recorded, then returns
     * the first URL, or throws if none came.
     */
    private static String first(List<String> sent) throws InterruptedException {
        for (int i = 0; i < 500 && sent.isEmpty(); i++) {
            Thread.sleep(10);
        }
        return sent.get(0);
    }

    @Test
    public void anAccountIsCreatedWithTheCaptchaTheUserSolved() throws Exception {
        // A CopyOnWriteArrayList, because the request thread adds to it while the test thread
        // reads it.
        List<String> sent = new CopyOnWriteArrayList<>();
        new BIDAccountManager(recording(BIDAccountService.class, sent), BID.getInstance().getBus())
                .createAccount(solvedCaptcha(), Collections.singletonList(new BIDField("USR_EMAIL", "jane@example.com")));
        // The captcha is expected in the URL as JSON, with its id before its value.
        assertTrue(first(sent).contains("\"captcha\":{\"id\":\"c1\",\"value\":\"x7k2\"}"));
    }

    @Test
    public void anActivationMailIsAskedWithTheCaptchaTheUserSolved() throws Exception {
        List<String> sent = new CopyOnWriteArrayList<>();
        new BIDMailManager(recording(BIDMailService.class, sent), BID.getInstance().getBus())
                .sendActivationMailRequest(solvedCaptcha(), "jane@example.com");
        assertTrue(first(sent).contains("\"captcha\":{\"id\":\"c1\",\"value\":\"x7k2\"}"));
    }

    @Test
    public void aForgottenPasswordIsAskedWithTheCaptchaTheUserSolved() throws Exception {
        List<String> sent = new CopyOnWriteArrayList<>();
        new BIDPasswordManager(recording(BIDPasswordService.class, sent), BID.getInstance().getBus())
                .forgotPassword(solvedCaptcha(), "jane@example.com");
        assertTrue(first(sent).contains("\"captcha\":{\"id\":\"c1\",\"value\":\"x7k2\"}"));
    }

    @Test
    public void theOtherClientAsksAnActivationMailWithTheCaptchaTheUserSolved() throws Exception {
        List<String> sent = new CopyOnWriteArrayList<>();
        new com.peldeto.mmx.brandid.manager.mail.BIDMailManager(recording(com.peldeto.mmx.brandid.service.BIDMailService.class, sent), BID.getInstance().getBus())
                .sendActivationMailRequest(solvedCaptcha(), "jane@example.com");
        assertTrue(first(sent).contains("\"captcha\":{\"id\":\"c1\",\"value\":\"x7k2\"}"));
    }

    @Test
    public void theOtherClientCreatesAnAccountWithTheCaptchaTheUserSolved() throws Exception {
        List<String> sent = new CopyOnWriteArrayList<>();
        new com.peldeto.mmx.brandid.manager.account.BIDAccountManager(recording(com.peldeto.mmx.brandid.service.BIDAccountService.class, sent), BID.getInstance().getBus())
                .createAccount(solvedCaptcha(), Collections.singletonList(new BIDField("USR_EMAIL", "jane@example.com")));
        assertTrue(first(sent).contains("\"captcha\":{\"id\":\"c1\",\"value\":\"x7k2\"}"));
    }

    @Test
    public void theOtherClientAsksAForgottenPasswordWithTheCaptchaTheUserSolved() throws Exception {
        List<String> sent = new CopyOnWriteArrayList<>();
        new com.peldeto.mmx.brandid.manager.password.BIDPasswordManager(recording(com.peldeto.mmx.brandid.service.BIDPasswordService.class, sent), BID.getInstance().getBus())
                .forgotPassword(solvedCaptcha(), "jane@example.com");
        assertTrue(first(sent).contains("\"captcha\":{\"id\":\"c1\",\"value\":\"x7k2\"}"));
    }

    @Test
    public void aCaptchaOpensASessionAndAnErrorCodeKeepsIt() throws Exception {
        try (LocalServer server = new LocalServer()) {
            server.enqueue(200, "{\"returnCode\":\"OK\",\"id\":\"c1\",\"url\":\"https://localhost/c1.png\",\"session\":\"s1\"}");
            server.enqueue(200, "{\"returnCode\":\"session_error\"}");
            // Drops the URL's last character, its trailing slash, so the request path comes out as
            // /getcaptcha with a single slash.
            String endpoint = server.url().substring(0, server.url().length() - 1);
            BID.getInstance().initBIDApi(RuntimeEnvironment.getApplication(), endpoint, 5, "AP_FR_ESP", "fr_FR", true, false, false);
            Listener listener = new Listener();
            BID.getInstance().getBus().register(listener);

            BID.getInstance().getCaptcha();
            BIDGetCaptchaSuccessEvent success = (BIDGetCaptchaSuccessEvent) next(listener);
            assertEquals("c1", success.getCaptcha().getId());
            assertEquals("https://localhost/c1.png", success.getCaptcha().getUrl());
            // A successful captcha stores its session s1 in the singleton.
            assertEquals("s1", BID.getInstance().getCurrentSession());
            assertEquals("GET /getcaptcha", server.requests.get(0));

            BID.getInstance().getCaptcha();
            BIDGetCaptchaErrorEvent error = (BIDGetCaptchaErrorEvent) next(listener);
            // The returnCode session_error comes back as SESSIONS_ERROR.
            assertEquals(BIDResponseStatus.SESSIONS_ERROR, error.getErrorStatus());
            // The failed call keeps s1 rather than clearing it, and login saving is still allowed
            // for the session.
            assertEquals("s1", BID.getInstance().getCurrentSession());
            assertTrue(BID.getInstance().canSaveLoginForSession());
            BID.getInstance().getBus().unregister(listener);
        }
    }
}
