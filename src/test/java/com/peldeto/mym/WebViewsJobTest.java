package com.peldeto.mym;

import static com.peldeto.mym.AssistanceJobTest.backTo;
import static com.peldeto.mym.CarInAccount.openNext;
import static com.peldeto.mym.CarInAccount.until;
import static com.peldeto.mym.StartAppTest.writePng;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.peldeto.mym.activity.MainTabActivity;
import com.peldeto.mym.activity.carinfo.DocumentationActivity;
import com.peldeto.mym.activity.carinfo.WebviewDashboardLEDsActivity;
import com.peldeto.mym.activity.contact.WebviewOffersActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import localserver.SignInServer;

/**
 * The web pages from the start: each opens the address the code builds from the middleware host,
 * raw parameters' path and the user's cars.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = StartAppTest.RetrofitOnAndroid.class, instrumentedPackages = "retrofit2")
public class WebViewsJobTest {

    private static final String VIN = "VM1AA2B3C4D567890";
    private static final String MIDDLEWARE = "http://localhost:8080/mym/";

    private SignInServer server;

    @Before
    public void startServer() throws Exception {
        server = SignInServer.start(8080);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void theOffersAndTheLedPagesOpenTheirAddressUnderTheMiddlewareHost() throws Exception {
        MainTabActivity main = CarInAccount.signInWithCar(VIN, "12000");
        ActivityController<? extends Activity> home = StartAppTest.current;

        main.findViewById(R.id.btn_open_drawer).performClick();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.userMenuOffers, 0);
        Activity offers = openNext("webviews");
        assertEquals(WebviewOffersActivity.class, offers.getClass());
        String url = loaded(offers);
        assertTrue(url, url.startsWith(MIDDLEWARE + "web/offres?&idpdv=0&hf=0&o=myp&"));
        assertTrue(url, url.contains("vins=" + VIN));
        offers.finish();
        backTo(home);

        TabLayout tabs = main.findViewById(R.id.tabs);
        for (int i = 0; i < tabs.getTabCount() && !shown(main.findViewById(R.id.item_documentation)); i++) {
            tabs.getTabAt(i).select();
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        until(() -> shown(main.findViewById(R.id.item_documentation)), "the car's documentation item");
        main.findViewById(R.id.item_documentation).performClick();
        Activity documentation = openNext("webviews");
        assertEquals(DocumentationActivity.class, documentation.getClass());
        until(() -> shown(documentation.findViewById(R.id.item_led)), "the LED item");
        documentation.findViewById(R.id.item_led).performClick();
        Activity leds = openNext("webviews");
        assertEquals(WebviewDashboardLEDsActivity.class, leds.getClass());
        assertEquals(MIDDLEWARE + "web/voyants", loaded(leds));
    }

    private static boolean shown(View view) {
        return view != null && view.isShown();
    }

    /** The address the screen's web view loaded; writes its PNG. */
    private static String loaded(Activity screen) throws Exception {
        WebView web = screen.findViewById(R.id.webview_container);
        until(() -> shadowOf(web).getLastLoadedUrl() != null, "a page loaded");
        writePng(screen, "webviews-" + screen.getClass().getSimpleName());
        return shadowOf(web).getLastLoadedUrl();
    }
}
