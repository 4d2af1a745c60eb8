/*
 * Signs in with a culture whose appointments are web pages. It then opens each web screen in turn:
 * the dealer appointment form, the offers, the FAQ in an outside browser, the fuel page and the
 * dashboard LED page. Each address is checked against the middleware host, the culture and the
 * car's VIN. loaded waits for a screen's web view to record an address and saves a screenshot.
 * contact covers the contact screen and is shared by both tests. StartAppTest.current holds the
 * controller of the latest screen, which is saved before opening each new one so that backTo can
 * return to it once the opened screens are finished.
 */
package com.peldeto.mym;

import static com.peldeto.mym.AssistanceJobTest.backTo;
import static com.peldeto.mym.CarInAccount.fragment;
import static com.peldeto.mym.CarInAccount.openNext;
import static com.peldeto.mym.CarInAccount.until;
import static com.peldeto.mym.StartAppTest.writePng;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import java.io.File;

import com.base.view.activities.ContactActivity;
import com.base.view.activities.ContactSupportActivity;
import com.base.view.fragments.ContactSupportFragment;
import com.base.view.fragments.UploadAttachmentSuccessFragment;
import com.peldeto.cultureconfigurationlib.service.CultureConfigurationService;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.peldeto.mym.activity.MainTabActivity;
import com.peldeto.mym.activity.WebviewSimpleActivity;
import com.peldeto.mym.activity.carinfo.DocumentationActivity;
import com.peldeto.mym.activity.carinfo.WebviewDashboardLEDsActivity;
import com.peldeto.mym.activity.dealer.appointment.WebviewAppointmentActivity;
import com.peldeto.mym.activity.maintenance.ContactSheetFragment;
import com.peldeto.mym.activity.contact.WebviewOffersActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;


/**
 * The web pages from the start, in a culture whose appointments are the web type: each opens the
 * address the code builds from the middleware host, raw parameters' path or the settings, and the
 * user's cars; then the contact screen's actions.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = StartAppTest.RetrofitOnAndroid.class, instrumentedPackages = "retrofit2")
public class WebViewsJobTest {

    /**
     * The car's VIN, which the appointment and offers addresses must carry.
     */
    private static final String VIN = "VM1AA2B3C4D567890";
    /**
     * The host that the offers, fuel and LED addresses start with; the appointment and FAQ
     * addresses are checked against localhost:8080 without the "mym/" path.
     */
    private static final String MIDDLEWARE = "http://localhost:8080/mym/";

    @Rule
    public final LocalServer server = new LocalServer();

    @Test
    public void theWebPagesOpenTheirAddressesAndTheContactScreenSendsAMessage() throws Exception {
        // the second country of the list, Belgium in Dutch (nl_BE), whose appointments are the web type
        MainTabActivity main = CarInAccount.signInWithCar(VIN, "12000", 1);
        // Saved while home is the current screen, so every later step can come back to it with
        // backTo.
        ActivityController<? extends Activity> home = StartAppTest.current;
        Application app = RuntimeEnvironment.getApplication();
        // Confirms that index 1 saved nl_BE before any address that carries the culture is
        // checked.
        assertEquals("nl_BE", new CultureConfigurationService(app).getSavedCulture());

        // The appointment: the nearest dealer's "make an appointment" opens the web form for the dealer and the culture.
        Activity details = DealerLocatorJobTest.nearestDealerDetails(main, "webviews");
        // Saved before the appointment opens, so that finishing the form and calling backTo lands
        // on the dealer details rather than home.
        ActivityController<? extends Activity> detailsScreen = StartAppTest.current;
        details.findViewById(R.id.btn_contact).performClick();
        // The contact button opens a sheet fragment, and its appointment action is what starts the
        // web form.
        fragment(details, ContactSheetFragment.class).requireView().findViewById(R.id.actionRDV).performClick();
        Activity appointment = openNext("webviews");
        assertEquals(WebviewAppointmentActivity.class, appointment.getClass());
        String form = loaded(appointment);
        // The culture appears here as nl-BE, with a hyphen; the dealer's id follows idpdv=.
        assertTrue(form, form.startsWith("http://localhost:8080/web/prdv?c=nl-BE&idpdv="));
        assertTrue(form, form.contains("&o=myp&") && form.contains(VIN));
        // Each opened screen is finished and the saved controller brought back, in this order, so
        // home is current again for the next openNext.
        appointment.finish();
        backTo(detailsScreen);
        details.finish();
        backTo(home);

        main.findViewById(R.id.btn_open_drawer).performClick();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.userMenuOffers, 0);
        Activity offers = openNext("webviews");
        assertEquals(WebviewOffersActivity.class, offers.getClass());
        String url = loaded(offers);
        // With no dealer chosen, the offers address carries idpdv=0 and hf=0 and lists the cars
        // after vins=.
        assertTrue(url, url.startsWith(MIDDLEWARE + "web/offres?&idpdv=0&hf=0&o=myp&"));
        assertTrue(url, url.contains("vins=" + VIN));
        offers.finish();
        backTo(home);

        // The FAQ: the drawer hands the culture's FAQ address to the browser.
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
        IntentFilter links = new IntentFilter(Intent.ACTION_VIEW);
        links.addCategory(Intent.CATEGORY_DEFAULT);
        links.addDataScheme("http");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, links);
        main.findViewById(R.id.btn_open_drawer).performClick();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.userMenuFaq, 0);
        Intent faq = StartAppTest.nextStarted(app);
        assertEquals(Intent.ACTION_VIEW, faq.getAction());
        // The FAQ address ends with the saved culture as stored, nl_BE with its underscore, unlike
        // the appointment's nl-BE.
        assertEquals("http://localhost:8080/web/faq/" + new CultureConfigurationService(app).getSavedCulture(), faq.getDataString());

        // Runs here within the full flow, and on its own in the second test after the cache is
        // cleared.
        contact(main, home);

        TabLayout tabs = main.findViewById(R.id.tabs);
        // The same tab walk as in the videos test: stop at the first tab that shows the
        // documentation item.
        for (int i = 0; i < tabs.getTabCount() && !shown(main.findViewById(R.id.item_documentation)); i++) {
            tabs.getTabAt(i).select();
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        until(() -> shown(main.findViewById(R.id.item_documentation)), "the car's documentation item");
        // The fuel type text on the car card opens a plain web page of its own.
        main.findViewById(R.id.txt_type_fuel).performClick();
        Activity fuel = openNext("webviews");
        assertEquals(WebviewSimpleActivity.class, fuel.getClass());
        // Compared exactly, so the fuel address carries no query.
        assertEquals(MIDDLEWARE + "web/fuel", loaded(fuel));
        backTo(home);
        main.findViewById(R.id.item_documentation).performClick();
        Activity documentation = openNext("webviews");
        assertEquals(DocumentationActivity.class, documentation.getClass());
        until(() -> shown(documentation.findViewById(R.id.item_led)), "the LED item");
        documentation.findViewById(R.id.item_led).performClick();
        Activity leds = openNext("webviews");
        assertEquals(WebviewDashboardLEDsActivity.class, leds.getClass());
        assertEquals(MIDDLEWARE + "web/voyants", loaded(leds));
    }

    @Test
    public void theContactScreenSendsItsMessageAfterTheCacheWasCleared() throws Exception {
        MainTabActivity main = CarInAccount.signInWithCar(VIN, "12000", 1);
        ActivityController<? extends Activity> home = StartAppTest.current;
        // the cache cleared: no logs folder in it when the message is sent with the logs
        File cacheLogs = new File(RuntimeEnvironment.getApplication().getCacheDir(), "logs");
        // listFiles gives null when the folder is absent, which makes the loop skip. The files go
        // first because File.delete fails on a non-empty directory.
        File[] old = cacheLogs.listFiles();
        for (int i = 0; old != null && i < old.length; i++) {
            old[i].delete();
        }
        cacheLogs.delete();
        contact(main, home);
    }

    /**
     * The contact screen from the home's contact card: the brand's help number called, a message
     * that cannot go without its comment, then sent with the logs attached.
     */
    private static void contact(MainTabActivity main, ActivityController<? extends Activity> home) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The home's contact card button opens the contact screen.
        main.findViewById(R.id.btn_contact).performClick();
        Activity contact = openNext("webviews");
        assertEquals(ContactActivity.class, contact.getClass());
        // Saved so the form opened from here can be unwound back to this screen.
        ActivityController<? extends Activity> contactScreen = StartAppTest.current;
        ViewGroup cards = contact.findViewById(com.peldeto.mym.mypeugeot.R.id.container);
        // Three cards are expected, and the second is the brand's card used below.
        until(() -> cards.getChildCount() == 3, "the contact cards");
        writePng(contact, "contact-cards");
        View brand = cards.getChildAt(1);
        brand.findViewById(R.id.action_dealer_locator).performClick();
        // On the brand card, the dealer_locator action starts a dial intent. The pattern accepts
        // any country code ahead of the fixed local number.
        Intent dial = StartAppTest.nextStarted(app);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertTrue(dial.getDataString(), dial.getDataString().matches("tel:\\+\\d+ 100 000 003"));

        // Storage permissions are granted before the form opens, since the message is sent with
        // the logs attached.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        View feedback = brand.findViewById(R.id.action_feedback);
        // Checks that the button has been laid out with a width, not merely that it exists and is
        // visible.
        assertTrue("the feedback button laid out on screen", shown(feedback) && feedback.getWidth() > 0);
        feedback.performClick();
        Activity form = openNext("webviews");
        assertEquals(ContactSupportActivity.class, form.getClass());
        until(() -> fragment(form, ContactSupportFragment.class) != null, "the contact form");
        // The form's send button uses the btn_contact id.
        View send = form.findViewById(R.id.btn_contact);
        ((EditText) form.findViewById(R.id.edit_title)).setText("Wipers");
        // A title alone leaves send disabled; filling the comment is what enables it.
        assertFalse("sent without its comment", send.isEnabled());
        ((EditText) form.findViewById(R.id.edit_comment)).setText("The rear wiper stops halfway.");
        assertTrue(send.isEnabled());
        writePng(form, "contact-form");
        send.performClick();
        // The success fragment appearing is taken as the message having been sent.
        until(() -> fragment(form, UploadAttachmentSuccessFragment.class) != null, "the message sent");
        writePng(form, "contact-sent");
        form.finish();
        backTo(contactScreen);
        contact.finish();
        backTo(home);
    }

    private static boolean shown(View view) {
        return view != null && view.isShown();
    }

    /** The address the screen's web view loaded; writes its PNG. */
    static String loaded(Activity screen) throws Exception {
        // Robolectric's shadow WebView records each address it is asked to load, so the wait is on
        // that record. The screenshot is named after the screen's class.
        WebView web = screen.findViewById(R.id.webview_container);
        until(() -> shadowOf(web).getLastLoadedUrl() != null, "a page loaded");
        writePng(screen, "webviews-" + screen.getClass().getSimpleName());
        return shadowOf(web).getLastLoadedUrl();
    }
}
