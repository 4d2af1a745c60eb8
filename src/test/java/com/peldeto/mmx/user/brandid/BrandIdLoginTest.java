/*
 * Drives the back-office user service against a local HTTP server and checks the EventBus events
 * it posts. The tests cover a successful sign-in with its token saved for the site, refused
 * sign-ins with their error codes, refused mail requests, and captcha success and error. setUp
 * initializes the service with the server URL and site code, readies the BID managers, and
 * registers the token receiver and the Received subscriber; tearDown unregisters the subscriber
 * and the service from the default bus. Each test queues server answers in the order the calls
 * will use them, makes its calls, and takes events one at a time with awaitEvent.
 */
package com.peldeto.mmx.user.brandid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.IntentFilter;
import android.os.Looper;

import com.peldeto.mmx.LocalServer;
import com.peldeto.mmx.authentication.brandid.BID;
import com.peldeto.mmx.authentication.brandid.manager.token.BIDTokenReceiver;
import com.peldeto.mmx.user.brandid.service.BOUserService;
import com.peldeto.mmx.user.iuser.bo.EnumCarMaker;
import com.peldeto.mmx.user.iuser.event.BOForgotPasswordErrorEvent;
import com.peldeto.mmx.user.iuser.event.BOGetCaptchaErrorEvent;
import com.peldeto.mmx.user.iuser.event.BOGetCaptchaSuccessEvent;
import com.peldeto.mmx.user.iuser.event.BOLoginFailedEvent;
import com.peldeto.mmx.user.iuser.event.BOLoginNotActivatedEvent;
import com.peldeto.mmx.user.iuser.event.BOLoginSuccessEvent;
import com.peldeto.mmx.user.iuser.event.BOMailActivationErrorEvent;
import com.peldeto.mmx.utility.logger.util.Logger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import de.greenrobot.event.EventBus;

/** Sign-in and captcha of the user's BrandID account, as the back-office user service runs them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BrandIdLoginTest {

    /**
     * Subscriber that records each event of the listed kinds in arrival order; the de.greenrobot
     * EventBus finds these handlers by the public onEvent name and parameter type.
     */
    public static class Received {
        final List<Object> events = new ArrayList<>();

        public void onEvent(BOLoginSuccessEvent event) {
            events.add(event);
        }

        public void onEvent(BOLoginFailedEvent event) {
            events.add(event);
        }

        public void onEvent(BOLoginNotActivatedEvent event) {
            events.add(event);
        }

        public void onEvent(BOGetCaptchaSuccessEvent event) {
            events.add(event);
        }

        public void onEvent(BOGetCaptchaErrorEvent event) {
            events.add(event);
        }

        public void onEvent(BOMailActivationErrorEvent event) {
            events.add(event);
        }

        public void onEvent(BOForgotPasswordErrorEvent event) {
            events.add(event);
        }
    }

    private final Received received = new Received();
    private LocalServer server;
    private BOUserService service;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Logger.get(app);
        server = new LocalServer();
        service = new BOUserService(app);
        // The site code given here, SITE, is the key under which the first test reads the access
        // token back from BID.
        service.initialize("SITE", "fr_FR", server.url(), 0, 0L, "app", "agent", EnumCarMaker.PEUGEOT);
        BID.getInstance().initManagers();
        // as the Application registers it: the receiver keeps the tokens that BrandID broadcasts
        IntentFilter tokens = new IntentFilter("com.peldeto.SAVE_ACCESS_TOKEN");
        tokens.addAction("com.peldeto.SAVE_TOKEN");
        app.registerReceiver(new BIDTokenReceiver(), tokens);
        EventBus.getDefault().register(received);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(received);
        EventBus.getDefault().unregister(service);
        server.close();
    }

    /**
     * Idles the main looper in 100 ms steps for up to 5 seconds until an event arrives, then
     * removes and returns the oldest one. If none came, remove(0) throws IndexOutOfBoundsException
     * and the test fails there.
     */
    private Object awaitEvent() throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (received.events.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        return received.events.remove(0);
    }

    @Test
    public void aUserSignsInAndGetsTheAccessTokenOfTheSite() throws Exception {
        // A successful answer carries the access token and a session.
        server.enqueue(200, "{\"returnCode\":\"OK\",\"accessToken\":\"AT1\",\"session\":\"S1\"}");

        service.login("jane@example.com", "secret");

        assertEquals("AT1", ((BOLoginSuccessEvent) awaitEvent()).getAccessToken());
        // The e-mail is sent URL-encoded, so the request shows the @ as %40.
        assertTrue(server.requests.get(0).contains("jane%40example.com"));
        // Reading the token through BID under the site code shows that the success path stored it,
        // not just posted it in the event.
        assertEquals("AT1", BID.getInstance().getAccessToken("SITE"));
    }

    @Test
    public void refusedSignInsSayWhy() throws Exception {
        // Answers are served in order, one per login: refused credentials, an account needing
        // activation, and an HTTP 503 with an empty body.
        server.enqueue(200, "{\"returnCode\":\"authentication_failed\"}")
                .enqueue(200, "{\"returnCode\":\"need_activation\"}")
                .enqueue(503, "");

        service.login("jane@example.com", "wrong");
        // The returnCode authentication_failed maps to error code 0, while the 503 below maps to
        // 3.
        assertEquals(0, ((BOLoginFailedEvent) awaitEvent()).getErrorCode());
        service.login("jane@example.com", "secret");
        // need_activation yields its own event type rather than a failure code.
        assertTrue(awaitEvent() instanceof BOLoginNotActivatedEvent);
        service.login("jane@example.com", "secret");
        assertEquals(3, ((BOLoginFailedEvent) awaitEvent()).getErrorCode());
    }

    @Test
    public void mailRequestsRefusedSayWhetherTheEmailIsAtFault() throws Exception {
        // The first answer marks the e-mail field as unknown; the second is a bare error with no
        // fields.
        server.enqueue(200, "{\"returnCode\":\"fields_error\",\"fields\":{\"USR_EMAIL\":\"FORM_ERROR_USR_EMAIL_UNKNOWN\"}}")
                .enqueue(200, "{\"returnCode\":\"error\"}");

        service.sendActivationMailRequest("", "", "nobody@example.com");
        BOMailActivationErrorEvent unknown = (BOMailActivationErrorEvent) awaitEvent();
        // The unknown-e-mail field error becomes code 9002 with ERROR_EMAIL_INVALID as its only
        // error field, so the form can tell that the address is at fault.
        assertEquals(9002, unknown.getErrorCode());
        assertEquals(Collections.singletonList(BOMailActivationErrorEvent.ERROR_EMAIL_INVALID), unknown.getErrorFields());
        // The activation mail request is a GET carrying its JSON payload in the jsonRequest query
        // parameter.
        assertTrue(server.requests.get(0).startsWith("GET /activationmailrequest?jsonRequest="));
        service.forgotPassword("jane@example.com", "", "");
        // A bare error with no fields gives -999 for the forgotten-password request.
        assertEquals(-999, ((BOForgotPasswordErrorEvent) awaitEvent()).getErrorCode());
    }

    @Test
    public void aCaptchaIsFetchedForTheAccountForms() throws Exception {
        server.enqueue(200, "{\"returnCode\":\"OK\",\"id\":\"42\",\"url\":\"http://127.0.0.1/c.png\",\"session\":\"S2\"}");

        service.getCaptcha();

        BOGetCaptchaSuccessEvent captcha = (BOGetCaptchaSuccessEvent) awaitEvent();
        assertEquals("42", captcha.getCaptchaID());
        assertEquals("http://127.0.0.1/c.png", captcha.getCaptchaURL());
        // Besides the id and URL posted in the event, the answer's session is kept in BID as the
        // current session.
        assertEquals("S2", BID.getInstance().getCurrentSession());
    }

    @Test
    public void aRefusedCaptchaIsReportedToTheAccountForms() throws Exception {
        // A non-OK returnCode on the captcha request posts the error event instead of the success
        // event.
        server.enqueue(200, "{\"returnCode\":\"error\"}");

        service.getCaptcha();

        assertTrue(awaitEvent() instanceof BOGetCaptchaErrorEvent);
    }
}
