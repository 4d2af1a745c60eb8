/*
 * Drives the debug build's drawer entries and the apps hub for one signed-in car. The first test
 * opens the debug screen's call log and trips generator, returning to the debug screen and then to
 * the tabs through saved activity controllers. It then checks that an app's row in the hub shows
 * the install button before the app is installed and the access button after it is installed. The
 * other tests tap the call log's filters before anything loads, and check that the trips generator
 * ignores an empty count and adds new trips to the ones already stored.
 */
package com.peldeto.mym;

import static com.peldeto.mym.AssistanceJobTest.backTo;
import static com.peldeto.mym.CarInAccount.openNext;
import static com.peldeto.mym.CarInAccount.until;
import static com.peldeto.mym.StartAppTest.writePng;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.peldeto.mym.activity.DebugActivity;
import com.peldeto.mym.activity.MainTabActivity;
import com.peldeto.mym.activity.debug.ApiLogCallActivity;
import com.peldeto.mym.activity.debug.DebugTripsGeneratorActivity;
import com.peldeto.mym.activity.hubapp.HubAppActivity;
import com.peldeto.mmx.car.protocol.smartapps.dao.TripDAO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPackageManager;


/**
 * The drawer's debug entries of this debug build (the debug screen, its API call log and trips
 * generator for the selected car) and the hub of the brand's apps, from the start.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = StartAppTest.RetrofitOnAndroid.class, instrumentedPackages = "retrofit2")
public class HubAndDebugJobTest {

    /**
     * The car signed in with; the generator's title must contain it and trips are counted under
     * it.
     */
    private static final String VIN = "VM1AA2B3C4D567890";

    @Rule
    public final LocalServer server = new LocalServer();

    @Test
    public void theDebugToolsRunForTheSelectedCarAndTheHubOpensTheStoreForAnApp() throws Exception {
        MainTabActivity main = CarInAccount.signInWithCar(VIN, "12000");
        // The controller of the activity in front, kept so backTo can bring the tabs forward
        // again.
        ActivityController<? extends Activity> home = StartAppTest.current;
        NavigationView drawer = main.findViewById(R.id.nav_view);
        assertTrue(drawer.getMenu().findItem(R.id.userMenuDebug).isVisible());

        main.findViewById(R.id.btn_open_drawer).performClick();
        // Runs the menu item's action as a tap would, without depending on the drawer's slide.
        drawer.getMenu().performIdentifierAction(R.id.userMenuDebug, 0);
        Activity debug = openNext("debug");
        assertEquals(DebugActivity.class, debug.getClass());
        // Kept so that each tool, once finished, returns to the debug screen.
        ActivityController<? extends Activity> debugScreen = StartAppTest.current;

        debug.findViewById(R.id.btn_call_log).performClick();
        Activity log = openNext("debug");
        assertEquals(ApiLogCallActivity.class, log.getClass());
        RecyclerView calls = log.findViewById(R.id.recycler_view_api_call);
        // Waits until the log's adapter is set and holds at least one call.
        until(() -> calls.getAdapter() != null && calls.getAdapter().getItemCount() > 0, "the calls made");
        writePng(log, "debug-api-calls");
        log.finish();
        backTo(debugScreen);

        debug.findViewById(R.id.btn_trips_generator).performClick();
        Activity generator = openNext("debug");
        assertEquals(DebugTripsGeneratorActivity.class, generator.getClass());
        assertTrue(((TextView) generator.findViewById(com.peldeto.mym.mypeugeot.R.id.txt_title)).getText().toString().contains(VIN));
        generator.findViewById(com.peldeto.mym.mypeugeot.R.id.btn_validate).performClick();
        // 30 trips over the last 30 days from 1000 km, the form's defaults
        TripDAO trips = new TripDAO(generator);
        // Trips are read back from the car's stored data through a TripDAO on the generator's
        // context, not from the screen.
        until(() -> trips.getAllTrips(VIN).size() == 30, "the trips generated");
        // The first trip must start at exactly 1000 km.
        assertTrue(trips.getFirstTrip(VIN).getCarInfoStart().getMileage() == 1000f);
        writePng(generator, "debug-trips-generated");
        generator.finish();
        backTo(debugScreen);
        debug.finish();
        backTo(home);

        main.findViewById(R.id.btn_open_drawer).performClick();
        drawer.getMenu().performIdentifierAction(R.id.userMenuApps, 0);
        Activity hub = openNext("hub");
        assertEquals(HubAppActivity.class, hub.getClass());
        ListView apps = hub.findViewById(R.id.listView);
        // With header views, the ListView's adapter counts the headers too, so at least one app
        // row exists only when the count exceeds them.
        until(() -> apps.getAdapter() != null && apps.getAdapter().getCount() > apps.getHeaderViewsCount(), "the brand's apps");
        writePng(hub, "hub-apps");
        // Position getHeaderViewsCount() is the first app in the wrapping adapter; a fresh row is
        // built (no convertView) rather than read from the screen.
        View first = apps.getAdapter().getView(apps.getHeaderViewsCount(), null, apps);
        assertEquals(hub.getString(R.string.HubApp_Install_Button), ((TextView) first.findViewById(R.id.btn_doc)).getText().toString());
        first.findViewById(R.id.btn_doc).performClick();
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());

        // Installed (as the store would), the app's row opens it.
        String id = ((com.peldeto.mym.utilities.Application) apps.getAdapter().getItem(apps.getHeaderViewsCount())).getId();
        // A launcher activity made up for the package, named after it.
        ComponentName launcher = new ComponentName(id, id + ".Main");
        ShadowPackageManager packages = shadowOf(hub.getPackageManager());
        // The package, its activity and a MAIN/LAUNCHER filter are all registered, so a package
        // manager query for the package's launcher activity finds this component.
        packages.installPackage(packageInfo(id));
        packages.addActivityIfNotPresent(launcher);
        IntentFilter launch = new IntentFilter(Intent.ACTION_MAIN);
        launch.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(launcher, launch);
        // The row is built again after the install, so it reflects the package manager's new
        // state.
        View installed = apps.getAdapter().getView(apps.getHeaderViewsCount(), null, apps);
        assertEquals(hub.getString(R.string.HubApp_Access_Button), ((TextView) installed.findViewById(R.id.btn_doc)).getText().toString());
        installed.findViewById(R.id.btn_doc).performClick();
        assertEquals(launcher, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent());
    }

    @Test
    public void aFilterTappedBeforeTheCallLogLoadsLeavesItEmpty() {
        // Built without sign-in and left unresumed, so both filters are tapped before any call
        // list is loaded.
        ApiLogCallActivity log = Robolectric.buildActivity(ApiLogCallActivity.class).create().start().get();
        log.findViewById(R.id.btn_filter_date).performClick();
        log.findViewById(R.id.btn_filter_service).performClick();
        assertEquals(0, ((RecyclerView) log.findViewById(R.id.recycler_view_api_call)).getAdapter().getItemCount());
    }

    @Test
    public void theTripsGeneratorWaitsForANumberAndNumbersNewTripsAfterTheStoredOnes() throws Exception {
        MainTabActivity main = CarInAccount.signInWithCar(VIN, "12000");
        NavigationView drawer = main.findViewById(R.id.nav_view);
        main.findViewById(R.id.btn_open_drawer).performClick();
        drawer.getMenu().performIdentifierAction(R.id.userMenuDebug, 0);
        Activity debug = openNext("debug");
        debug.findViewById(R.id.btn_trips_generator).performClick();
        Activity generator = openNext("debug");
        assertEquals(DebugTripsGeneratorActivity.class, generator.getClass());
        TripDAO trips = new TripDAO(generator);

        // the trip count cleared: nothing is generated, the form stays open
        EditText count = generator.findViewById(R.id.edit_count);
        count.setText("");
        generator.findViewById(com.peldeto.mym.mypeugeot.R.id.btn_validate).performClick();
        // Lets any work the tap posted run before checking that nothing happened.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(generator.isFinishing());
        assertEquals(0, trips.getAllTrips(VIN).size());

        // given again, the trips are generated
        count.setText("30");
        generator.findViewById(com.peldeto.mym.mypeugeot.R.id.btn_validate).performClick();
        until(() -> trips.getAllTrips(VIN).size() == 30, "the trips generated");
        // the reset box left unticked: 30 more trips, numbered after the stored ones, none lost
        generator.findViewById(com.peldeto.mym.mypeugeot.R.id.btn_validate).performClick();
        // Waits only for a change past 30 and then asserts exactly 60, so a second run that adds
        // too few or too many trips fails.
        until(() -> trips.getAllTrips(VIN).size() > 30, "the trips generated again");
        assertEquals(60, trips.getAllTrips(VIN).size());
    }

    /**
     * Fills the package name both on the info and on a new ApplicationInfo.
     */
    private static PackageInfo packageInfo(String id) {
        PackageInfo info = new PackageInfo();
        info.packageName = id;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = id;
        return info;
    }
}
