/*
 * Inflates fragment_consultation and reaches into it for the ScanMyCarWebView and the Cordova
 * PluginManager behind it. Plugins are then driven through PluginManager.exec, as the web page
 * would call them. Set-up runs before every test. The ScanMyCar singleton's consultation and
 * analytics listener are cleared after each, so nothing carries into the next test. The tests
 * check the start URL and the plugins loaded, that a TagManagerPlugin push reaches the app's
 * analytics listener, and that setSetting writes to the MyPrefsAPP preferences.
 */
package fr.cynenex.scanmycar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.peldeto.mym.R;

import fr.cynenex.plugin.couchbase.CouchbaseLitePlugin;
import fr.cynenex.plugin.preferences.ApplicationPreferences;
import fr.cynenex.plugin.tagmanager.TagManagerPlugin;
import fr.cynenex.scanmycar.core.ScanMyCarWebView;
import fr.cynenex.scanmycar.plugin.ScanMyCar;

import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.apache.cordova.CordovaWebViewEngine;
import org.apache.cordova.PluginManager;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The consultation screen's layout builds the Cordova web view from res/xml/config.xml. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ScanMyCarConsultationTest {

    private ScanMyCarWebView scanMyCarWebView;
    private PluginManager pluginManager;
    private AppCompatActivity activity;

    @Before
    public void inflateConsultation() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        View consultation = LayoutInflater.from(activity).inflate(R.layout.fragment_consultation, null);
        // The web view must stay the second child of the layout root; otherwise this cast throws
        // ClassCastException.
        scanMyCarWebView = (ScanMyCarWebView) ((ViewGroup) consultation).getChildAt(1);
        View engineView = scanMyCarWebView.getChildAt(0);
        // The web view's first child is the Cordova engine view, which exposes the CordovaWebView
        // and through it the plugin manager.
        pluginManager = ((CordovaWebViewEngine.EngineView) engineView).getCordovaWebView().getPluginManager();
    }

    @After
    public void destroy() {
        ScanMyCar.getInstance().destroyConsultation();
        ScanMyCar.getInstance().setScanMyCarAnalyticsListener(null);
    }

    @Test
    public void loadsTheStartPageWithThePluginsOfTheConfig() throws Exception {
        // That same first child is also a platform WebView, so Robolectric's shadow can report the
        // URL it loaded.
        WebView webView = (WebView) scanMyCarWebView.getChildAt(0);
        // Cordova serves www/ from the assets under its local origin
        assertEquals("https://localhost/index.html", shadowOf(webView).getLastLoadedUrl());
        // open throws IOException when the asset is missing, which is why the test declares throws
        // Exception; close frees the stream.
        activity.getAssets().open("www/index.html").close();

        assertTrue(pluginManager.getPlugin("TagManagerPlugin") instanceof TagManagerPlugin);
        assertTrue(pluginManager.getPlugin("ApplicationPreferences") instanceof ApplicationPreferences);
        assertTrue(pluginManager.getPlugin("CouchbaseLitePlugin") instanceof CouchbaseLitePlugin);
        // a fresh page has nothing to go back to
        assertFalse(ScanMyCar.getInstance().backHistory());
    }

    @Test
    public void webAppAnalyticsReachTheAppListener() {
        // The listener's map goes into an AtomicReference that the polling loop below reads; Map
        // is raw because that is the type the listener passes.
        AtomicReference<Map> received = new AtomicReference<>();
        ScanMyCar.getInstance().setScanMyCarAnalyticsListener(received::set);

        // The arguments are the service, the action, a callback id and a JSON array of arguments,
        // as the page sends them.
        pluginManager.exec("TagManagerPlugin", "push", "TagManagerPlugin1",
                "[{\"pageName\":\"scan\",\"eventCategory\":\"lights\"}]");

        // Polls for up to 10 s. idle runs the tasks queued on the main looper and yield lets other
        // threads proceed. If time runs out, received.get() stays null and the next line fails
        // with NullPointerException.
        long end = System.currentTimeMillis() + 10_000;
        while (received.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        assertEquals("scan", received.get().get("pageName"));
        assertEquals("lights", received.get().get("eventCategory"));
    }

    @Test
    public void webAppSettingsAreKeptInTheAppPreferences() {
        pluginManager.exec("ApplicationPreferences", "setSetting", "ApplicationPreferences1",
                "[\"version_vehicle\",\"2.1\"]");
        // without a key nothing is written
        pluginManager.exec("ApplicationPreferences", "setSetting", "ApplicationPreferences2", "[]");
        // Runs any tasks the two calls posted to the main looper before the preferences are read.
        shadowOf(Looper.getMainLooper()).idle();

        Map<String, ?> settings = activity.getSharedPreferences("MyPrefsAPP", Context.MODE_PRIVATE).getAll();
        // One entry only: the call with an empty argument array wrote nothing.
        assertEquals(1, settings.size());
        assertEquals("2.1", settings.get("version_vehicle"));
    }
}
