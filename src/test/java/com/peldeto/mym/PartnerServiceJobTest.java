/*
 * Signs in with a car eligible to the partner service, waits for the partner's card on the home,
 * opens it and checks the page the web view loads. The home and the page are each written to a
 * PNG. The expected URL is built from the same VIN the car was added with.
 */
package com.peldeto.mym;

import static com.peldeto.mym.CarInAccount.openNext;
import static com.peldeto.mym.CarInAccount.until;
import static com.peldeto.mym.StartAppTest.writePng;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.base.view.activities.WebViewActivity;
import com.peldeto.mym.activity.MainTabActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

/**
 * The partner service from the start: a car eligible to it shows the partner's card on the home,
 * which opens the partner's page for the culture's language and the car.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = StartAppTest.RetrofitOnAndroid.class, instrumentedPackages = "retrofit2")
public class PartnerServiceJobTest {

    /**
     * Used to sign in and again in the expected URL, so the two always agree.
     */
    private static final String VIN = "VM1KU2B3C4D567890";

    @Rule
    public final LocalServer server = new LocalServer();

    @Test
    public void theHomesPartnerCardOpensThePartnersPageForTheCar() throws Exception {
        MainTabActivity main = CarInAccount.signInWithCar(VIN, "12000");
        ViewGroup card = main.findViewById(R.id.container_b9e);
        // The container is looked up once; the wait is for its first child, the card, to be added
        // and shown.
        until(() -> card.getChildCount() > 0 && card.getChildAt(0).isShown(), "the partner's card");
        // The main looper is run for one more second, so what it still has queued runs before the
        // home is drawn.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        writePng(main, "partner-home");
        card.getChildAt(0).performClick();
        Activity page = openNext("partner");
        assertEquals(WebViewActivity.class, page.getClass());
        WebView web = page.findViewById(R.id.base_webview);
        // The load comes after the activity starts, so the URL is waited for rather than read at
        // once; the shadow records the last URL the web view was given.
        until(() -> shadowOf(web).getLastLoadedUrl() != null, "the partner's page");
        writePng(page, "partner-page");
        // The URL carries the language and the car, e.g. lang=fr&vin=VM1KU2B3C4D567890 for this
        // VIN.
        assertEquals("http://localhost:8080/web/kuantic?lang=fr&vin=" + VIN, shadowOf(web).getLastLoadedUrl());
    }
}
