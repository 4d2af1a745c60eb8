package com.peldeto.mym.activity.scanmycar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.peldeto.mym.R;
import com.peldeto.mym.utilities.SharedPreferencesHelper;

import fr.cynenex.scanmycar.core.ScanMyCarManager;
import fr.cynenex.scanmycar.core.ScanMyCarWebView;
import fr.cynenex.scanmycar.plugin.Event;
import fr.cynenex.scanmycar.plugin.ScanMyCar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Launching scan-my-car shows the consultation, whose Cordova web view opens the config's start page.
 * Pending: BaseActivity must be in the build, and the launch selects the vehicle in Couchbase Lite,
 * whose native library the JVM lacks (initScanMyCar too).
 */
@RunWith(RobolectricTestRunner.class)
public class ScanMyCarLaunchActivityTest {

    @After
    public void destroy() {
        ScanMyCar.getInstance().destroyConsultation();
    }

    @Test
    public void launchingReachesTheCordovaWebViewAtItsStartPage() {
        ScanMyCarServiceManager.getInstance().initScanMyCar(RuntimeEnvironment.getApplication());
        ScanMyCarLaunchActivity activity = Robolectric.buildActivity(ScanMyCarLaunchActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        Fragment consultation = activity.getSupportFragmentManager().findFragmentByTag("consultationFragment");
        ViewGroup page = (ViewGroup) consultation.getView();
        WebView webView = (WebView) ((ScanMyCarWebView) page.getChildAt(1)).getChildAt(0);
        // Cordova serves the start page of res/xml/config.xml from the assets under its local origin
        assertEquals("https://localhost/index.html", shadowOf(webView).getLastLoadedUrl());

        // the web app says when the consultation is ready, then closes it
        ScanMyCarManager.getInstance().handleEvent(Event.CONSULTATION_IS_READY, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.INVISIBLE, page.findViewById(R.id.loading_view).getVisibility());

        // a finished vehicle download is kept for the car screens
        ScanMyCarManager.getInstance().handleEvent(Event.DOWNLOAD_VEHICLE_COMPLETE, null);
        SharedPreferencesHelper prefs = SharedPreferencesHelper.getInstance(activity);
        assertTrue(prefs.getPrefScanMyCarVehicleDownloadAction());
        assertTrue(prefs.getPrefScanMyCarVehicleownload());

        ScanMyCarManager.getInstance().closeConsultation();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
