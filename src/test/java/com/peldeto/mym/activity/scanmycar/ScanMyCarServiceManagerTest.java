package com.peldeto.mym.activity.scanmycar;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.work.Configuration;
import androidx.work.WorkManager;

import com.peldeto.cultureconfigurationlib.service.CultureConfigurationService;
import com.peldeto.mmx.utility.logger.util.Logger;
import com.peldeto.mym.R;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URI;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Starting scan-my-car fetches its vehicle manifest from the back end the resources name. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ScanMyCarServiceManagerTest {

    private HttpServer server;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void theManifestIsFetchedFromTheResourcesBackEnd() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        URI backEnd = URI.create(app.getString(R.string.scan_my_car_url));
        List<String> requests = new CopyOnWriteArrayList<>();
        server = HttpServer.create(new InetSocketAddress(backEnd.getPort()), 0);
        server.createContext("/", exchange -> {
            requests.add(exchange.getRequestURI().getPath());
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        server.start();
        // as at the app's start: WorkManager (androidx.startup), the logger and the saved culture
        WorkManager.initialize(app, new Configuration.Builder().build());
        Logger.get(app);
        new CultureConfigurationService(app).saveCulture("fr_FR");

        ScanMyCarServiceManager.getInstance().initScanMyCar(app);

        for (int i = 0; i < 200 && requests.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(requests.toString(), !requests.isEmpty() && requests.get(0).startsWith(backEnd.getPath() + "/"));
    }
}
