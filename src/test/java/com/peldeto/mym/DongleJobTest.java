/*
 * Runs a car's dongle journey from the home tab to the connected reading, under Robolectric with a
 * LocalServer rule. Robolectric shadows first set up the phone: Bluetooth on, GPS on, location
 * granted. The home's dongle dashboard then leads through discovery and activation, and a Dongle
 * built for the same VIN has its advertisement fed to the shadow Bluetooth LE scanner before the
 * connect tap. Once the success screen is closed through its toolbar's up button, the main tabs
 * come back and must show the dongle's range. A second test checks that the dongle manager
 * singleton lets go of the screen it was given.
 */
package com.peldeto.mym;

import static com.peldeto.mym.CarInAccount.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.peldeto.mym.activity.MainTabActivity;
import com.peldeto.mym.activity.dongle.ActivateDongleActivity;
import com.peldeto.mym.activity.dongle.ConnectionSuccessDongleActivity;
import com.peldeto.mym.activity.dongle.DiscoverDongleActivity;
import com.peldeto.mym.activity.dongle.O2CManager;
import com.peldeto.mym.activity.home.DashboardCarO2CFragment;
import com.peldeto.mym.activity.home.HomeFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBluetoothLeScanner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.lang.ref.WeakReference;

import localserver.Dongle;

/**
 * The dongle from the start: a car whose home shows the dongle's onboarding, its discovery, the
 * activation, the stand-in dongle's advertisement found by the app's Bluetooth LE scan, the success
 * screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = StartAppTest.RetrofitOnAndroid.class, instrumentedPackages = "retrofit2")
public class DongleJobTest {

    /**
     * Used both to sign in and to build the Dongle, so the advertisement matches the signed-in
     * car.
     */
    private static final String VIN = "VM1DG2B3C4D567890";

    @Rule
    public final LocalServer server = new LocalServer();

    @Test
    public void theDongleIsFoundAndActivated() throws Exception {
        MainTabActivity main = CarInAccount.signInWithCar(VIN, "15000");
        Application app = RuntimeEnvironment.getApplication();
        // the phone: Bluetooth and GPS on, location allowed
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        // Set before the flow starts, so the activation finds the phone ready to scan.
        shadowOf(adapter).setEnabled(true);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);

        // the home shows the dongle's onboarding; discover, then "already bought"
        until(() -> dongleDashboard(main) != null, "the dongle's dashboard");
        View onboarding = dongleDashboard(main).requireView().findViewById(R.id.on_boarding_o2c);
        until(() -> onboarding.getVisibility() == View.VISIBLE, "the dongle's onboarding");
        StartAppTest.writePng(main, "dongle-home");
        onboarding.findViewById(R.id.on_boarding_o2c_discover).performClick();
        Activity discover = CarInAccount.openNext("dongle");
        assertEquals(DiscoverDongleActivity.class, discover.getClass());
        discover.findViewById(R.id.discover_already_purchase_dongle_btn).performClick();
        Activity activate = CarInAccount.openNext("dongle");
        assertEquals(ActivateDongleActivity.class, activate.getClass());

        // the stand-in dongle, plugged in, advertises; connect: the app's scan for the car's VIS finds it
        ShadowBluetoothLeScanner scanner = shadowOf(adapter.getBluetoothLeScanner());
        Dongle dongle = new Dongle(VIN, 15000, 80);
        // parseFromBytes is a hidden static method of ScanRecord, reached by reflection to build a
        // record from the Dongle's raw advertisement bytes.
        ScanRecord record = ReflectionHelpers.callStaticMethod(ScanRecord.class, "parseFromBytes",
                ClassParameter.from(byte[].class, dongle.advertisement()));
        // The device address only has to be well formed for getRemoteDevice; -60 is the signal
        // strength, and the timestamp is the current elapsed time.
        scanner.addScanResult(new ScanResult(adapter.getRemoteDevice("00:11:22:33:44:66"), record, -60,
                SystemClock.elapsedRealtimeNanos()));
        activate.findViewById(R.id.connection).performClick();
        // The activation screen finishes at the end of the connection, and the success screen is
        // the next one started.
        until(activate::isFinishing, "the end of the activation");
        Activity success = CarInAccount.openNext("dongle");
        assertEquals(ConnectionSuccessDongleActivity.class, success.getClass());

        // closed: the main tabs again, the home's dashboard shows the dongle's reading
        Toolbar bar = success.findViewById(R.id.toolbar);
        // Toolbar gives no direct access to its up button, so the loop finds it among the children
        // as the ImageButton whose drawable is the navigation icon, and clicks it.
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i) instanceof ImageButton && ((ImageButton) bar.getChildAt(i)).getDrawable() == bar.getNavigationIcon()) {
                bar.getChildAt(i).performClick();
            }
        }
        // Closing the success screen starts the main tabs again as a new instance, so the home is
        // looked up on that instance.
        MainTabActivity again = (MainTabActivity) CarInAccount.openNext("dongle");
        until(() -> dongleDashboard(again) != null && "59".equals(((TextView) dongleDashboard(again).requireView()
                .findViewById(R.id.txt_electric_range_battery)).getText().toString()), "the dongle's range on the home");
        StartAppTest.writePng(again, "dongle-home-connected");
    }

    /** A screen that asked for the dongle's manager is, once closed, not kept by it. */
    @Test
    public void aClosedScreenIsNotKeptByTheDongleManager() throws Exception {
        // A bare Activity is enough here, because only its reference matters.
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        O2CManager.Companion.getInstance(screen.get());
        // Driving the screen to destroy, holding it only weakly and then dropping the controller
        // leaves the manager as the only possible holder of a strong reference.
        WeakReference<Activity> closed = new WeakReference<>(screen.pause().stop().destroy().get());
        screen = null;
        // Collects garbage on each try; the wait ends only when nothing strongly holds the
        // destroyed screen, so a manager that kept it makes the wait fail.
        until(() -> { System.gc(); return closed.get() == null; }, "release of the closed screen");
    }

    /**
     * Null until the home tab exists; the dashboard is the home's child fragment, tagged with its
     * class's simple name, and it is null too until it has been added.
     */
    private static DashboardCarO2CFragment dongleDashboard(MainTabActivity main) {
        HomeFragment home = CarInAccount.fragment(main, HomeFragment.class);
        return home == null ? null : (DashboardCarO2CFragment) home.getChildFragmentManager()
                .findFragmentByTag(DashboardCarO2CFragment.class.getSimpleName());
    }
}
