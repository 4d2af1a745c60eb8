package com.peldeto.brandid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.peldeto.brandid.manager.captcha.event.BIDGetCaptchaErrorEvent;
import com.peldeto.brandid.manager.captcha.event.BIDGetCaptchaSuccessEvent;
import com.peldeto.brandid.model.BIDResponseStatus;
import com.peldeto.mmx.LocalServer;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The brand ID library asks its server (here on this machine) for a captcha and opens a session. */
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

    private static Object next(Listener listener) throws InterruptedException {
        for (int i = 0; i < 500 && listener.events.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return listener.events.remove(0);
    }

    @Test
    public void aCaptchaOpensASessionAndAnErrorCodeKeepsIt() throws Exception {
        try (LocalServer server = new LocalServer()) {
            server.enqueue(200, "{\"returnCode\":\"OK\",\"id\":\"c1\",\"url\":\"https://localhost/c1.png\",\"session\":\"s1\"}");
            server.enqueue(200, "{\"returnCode\":\"session_error\"}");
            String endpoint = server.url().substring(0, server.url().length() - 1);
            BID.getInstance().initBIDApi(RuntimeEnvironment.getApplication(), endpoint, 5, "AP_FR_ESP", "fr_FR", true, false, false);
            Listener listener = new Listener();
            BID.getInstance().getBus().register(listener);

            BID.getInstance().getCaptcha();
            BIDGetCaptchaSuccessEvent success = (BIDGetCaptchaSuccessEvent) next(listener);
            assertEquals("c1", success.getCaptcha().getId());
            assertEquals("https://localhost/c1.png", success.getCaptcha().getUrl());
            assertEquals("s1", BID.getInstance().getCurrentSession());
            assertEquals("GET /getcaptcha", server.requests.get(0));

            BID.getInstance().getCaptcha();
            BIDGetCaptchaErrorEvent error = (BIDGetCaptchaErrorEvent) next(listener);
            assertEquals(BIDResponseStatus.SESSIONS_ERROR, error.getErrorStatus());
            assertEquals("s1", BID.getInstance().getCurrentSession());
            assertTrue(BID.getInstance().canSaveLoginForSession());
            BID.getInstance().getBus().unregister(listener);
        }
    }
}
