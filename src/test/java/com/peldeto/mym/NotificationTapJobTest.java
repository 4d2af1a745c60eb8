package com.peldeto.mym;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import androidx.viewpager.widget.ViewPager;

import com.peldeto.mym.activity.MainTabActivity;
import com.peldeto.mym.activity.carinfo.CarInfoFragment;
import com.peldeto.mym.activity.login.DispatchActivity;
import com.peldeto.mym.utilities.LocalNotificationHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;


/**
 * A notification's tap from the start: the signed-in user's tap (as the fuel price notification
 * sends it, naming the car tab) goes through DispatchActivity to the main tabs on that tab; the
 * next maintenance's notification opens the main tabs on the maintenance tab.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = StartAppTest.RetrofitOnAndroid.class, instrumentedPackages = "retrofit2")
public class NotificationTapJobTest {

    @Rule
    public final LocalServer server = new LocalServer();

    @Test
    public void aNotificationsTapOpensTheTabItNames() throws Exception {
        CarInAccount.signInWithCar("VM1AA2B3C4D567890", "12000");
        Intent tap = new Intent(RuntimeEnvironment.getApplication(), DispatchActivity.class);
        tap.putExtra("INIT_TAB", CarInfoFragment.class.getSimpleName());
        List<Activity> shown = StartAppTest.follow(tap, "notification", new ArrayList<>());
        assertEquals(2, shown.size());
        MainTabActivity main = (MainTabActivity) StartAppTest.last(shown);
        ViewPager tabs = main.findViewById(R.id.viewpager);
        // the car tab is the last of the tabs, and the pager put its page in under its name
        assertEquals(tabs.getAdapter().getCount() - 1, tabs.getCurrentItem());
        assertTrue(main.getSupportFragmentManager().findFragmentByTag(CarInfoFragment.class.getSimpleName()) instanceof CarInfoFragment);
        StartAppTest.writePng(main, "notification-car-tab");

        // The next maintenance's notification asks for the maintenance tab (before the car's) with its flag.
        LocalNotificationHelper.doNotifyNextMaintenance(RuntimeEnvironment.getApplication(), "VM1AA2B3C4D567890");
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Intent maintenanceTap = shadowOf(shadowOf(notifications).getAllNotifications().get(0).contentIntent).getSavedIntent();
        MainTabActivity maintenance = (MainTabActivity) StartAppTest.last(StartAppTest.follow(maintenanceTap, "notification", new ArrayList<>()));
        ViewPager pages = maintenance.findViewById(R.id.viewpager);
        assertEquals(pages.getAdapter().getCount() - 2, pages.getCurrentItem());
        StartAppTest.writePng(maintenance, "notification-maintenance-tab");
    }
}
