/*
 * Installs one package in Robolectric's package manager. It then reads the hub's application list
 * and checks its filters by car maker, by installation and by mirror-link support.
 */
package com.peldeto.hubapp.standalone.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;

import com.peldeto.hubapp.interfaces.bo.ApplicationBO;
import com.peldeto.hubapp.interfaces.bo.EnumCarMaker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The hub of apps, filled from the raw resource hub_apps. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HubApplicationServiceTest {

    /**
     * Keeps the ids in list order, so the filtered results can be compared as lists.
     */
    private static List<String> ids(List<ApplicationBO> apps) {
        List<String> ids = new ArrayList<>();
        for (ApplicationBO app : apps) {
            ids.add(app.getId());
        }
        return ids;
    }

    @Test
    public void installedAppsComeFirstAndEachMakerSeesItsOwn() {
        PackageInfo music = new PackageInfo();
        music.packageName = "com.brand.music";
        // Only com.brand.music is installed, so it is the app expected first in the full list of
        // three.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(music);
        HubApplicationService service = new HubApplicationService(RuntimeEnvironment.getApplication());

        List<ApplicationBO> all = service.listApplications();
        assertEquals("com.brand.music", all.get(0).getId());
        assertTrue(all.get(0).isInstalled());
        assertEquals(3, all.size());
        // Each maker filter yields a single app: navigation for PEUGEOT, and parking for PSA with
        // the flag false.
        assertEquals(Arrays.asList("com.brand.navigation"), ids(service.listApplicationsByCarmaker(EnumCarMaker.PEUGEOT)));
        assertEquals(Arrays.asList("com.brand.parking"), ids(service.listApplicationsInstalledByCarmaker(EnumCarMaker.PSA, false)));
        // mirror-linkable apps only
        assertEquals(Arrays.asList("com.brand.music"), ids(service.listMLApplicationsInstalled(true)));
        // The flag splits the mirror-linkable apps: true gives the installed music app, false
        // gives navigation.
        assertEquals(Arrays.asList("com.brand.navigation"), ids(service.listMLApplicationsInstalled(false)));
    }
}
