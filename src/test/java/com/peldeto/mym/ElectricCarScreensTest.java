/*
 * Checks an electric car's screens under Robolectric with a LocalServer rule; each test signs in
 * with the same EV VIN and waits for the home tab's charging entry. The first test opens
 * preconditioning and comes back, then opens charging, waits for the battery level the back office
 * reports and opens the charging FAQ. The second clears the car's state in the
 * RemoteServiceManager singleton before opening the FAQ. The third opens the charging time picker,
 * recreates the screen with the picker open and validates on the restored picker. Two helpers find
 * the home fragment and the shown picker.
 */
package com.peldeto.mym;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.peldeto.mym.activity.MainTabActivity;
import com.peldeto.mym.activity.home.HomeFragment;
import com.peldeto.mym.lev.RemoteServiceManager;
import com.peldeto.mym.lev.charging.ChargingActivity;
import com.peldeto.mym.lev.precond.PrecondActivity;
import com.peldeto.mym.lev.view.activities.FaqChargingTipsActivity;
import com.peldeto.mym.view.BatteryLevelProgress;
import com.peldeto.mym.view.NotificationView;
import com.peldeto.mym.view.TimePickerDialogFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;


/**
 * An electric car from the start: the home tab of a car with remote commands opens the charging
 * and preconditioning screens; the charging screen's info icon opens the charging FAQ.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = StartAppTest.RetrofitOnAndroid.class, instrumentedPackages = "retrofit2")
public class ElectricCarScreensTest {

    @Rule
    public final LocalServer server = new LocalServer();

    @Test
    public void theHomeOfAnElectricCarOpensItsChargingAndPreconditioningScreens() throws Exception {
        MainTabActivity main = CarInAccount.signInWithCar("VM1EV2B3C4D567890", "12000");
        // getView is read only once the home fragment exists, and the entry's container inside it
        // may come later, so both are part of the condition.
        CarInAccount.until(() -> home(main) != null && home(main).getView().findViewById(R.id.homepage_lev_charging_fragment) != null,
                "the home tab");
        home(main).getView().findViewById(R.id.homepage_lev_precond_fragment).performClick();
        Activity precond = CarInAccount.openNext("ev");
        assertEquals(PrecondActivity.class, precond.getClass());
        // The toolbar's id comes from the mypeugeot module's R, not the app's own.
        assertEquals(View.VISIBLE, precond.findViewById(com.peldeto.mym.mypeugeot.R.id.toolbar).getVisibility());
        StartAppTest.writePng(precond, "ev-PrecondActivity");
        // Going back from the precond screen returns to the main tabs, whose home is reused for
        // the charging entry.
        CarInAccount.back(precond);

        home(main).getView().findViewById(R.id.homepage_lev_charging_fragment).performClick();
        Activity charging = CarInAccount.openNext("ev");
        assertEquals(ChargingActivity.class, charging.getClass());
        assertTrue(charging.findViewById(R.id.notification) instanceof NotificationView);
        // the car's battery as the back office has it from the remote-command stand-in's car (60 %)
        CarInAccount.until(() -> ((BatteryLevelProgress) charging.findViewById(R.id.batteryLevel)).getLevel() == 6, "the battery level");
        StartAppTest.writePng(charging, "ev-ChargingActivity");
        // the charging FAQ of the car's type from the back office
        charging.findViewById(R.id.icon_info_charging).performClick();
        Activity faq = CarInAccount.openNext("ev");
        assertEquals(FaqChargingTipsActivity.class, faq.getClass());
        RecyclerView tips = faq.findViewById(R.id.list_faq_charging_tips);
        // The tips list fills from the back office after the screen opens, and exactly two items
        // are expected.
        CarInAccount.until(() -> tips.getChildCount() == 2, "the electric car's two charging tips");
        assertEquals("Can I charge on a household socket?", ((TextView) tips.getChildAt(1).findViewById(R.id.title_faq)).getText().toString());
        StartAppTest.writePng(faq, "ev-FaqChargingTipsActivity");
    }

    /**
     * The charging screen must open its FAQ even when no state of the car has been read.
     */
    @Test
    public void theChargingInfoIconOpensTheFaqBeforeTheCarsStateIsRead() throws Exception {
        MainTabActivity main = CarInAccount.signInWithCar("VM1EV2B3C4D567890", "12000");
        CarInAccount.until(() -> home(main) != null && home(main).getView().findViewById(R.id.homepage_lev_charging_fragment) != null,
                "the home tab");
        home(main).getView().findViewById(R.id.homepage_lev_charging_fragment).performClick();
        Activity charging = CarInAccount.openNext("ev");
        assertEquals(ChargingActivity.class, charging.getClass());
        // no state of the car read yet
        RemoteServiceManager.getInstance(charging).setVehicleInfo(null);
        charging.findViewById(R.id.icon_info_charging).performClick();
        Activity faq = CarInAccount.openNext("ev");
        assertEquals(FaqChargingTipsActivity.class, faq.getClass());
    }

    @Test
    public void theChargingTimePickerStillValidatesAfterTheScreenTurns() throws Exception {
        MainTabActivity main = CarInAccount.signInWithCar("VM1EV2B3C4D567890", "12000");
        CarInAccount.until(() -> home(main) != null && home(main).getView().findViewById(R.id.homepage_lev_charging_fragment) != null,
                "the home tab");
        home(main).getView().findViewById(R.id.homepage_lev_charging_fragment).performClick();
        Activity charging = CarInAccount.openNext("ev");
        View edit = charging.findViewById(R.id.img_edit);
        CarInAccount.until(edit::isEnabled, "the charging time's edit icon");
        edit.performClick();
        CarInAccount.until(() -> picker(charging) != null, "the time picker");
        // the screen turns with the picker open: both are made again
        StartAppTest.current.recreate();
        // After recreate, the picker is looked up on the new instance, since the old one no longer
        // holds it.
        Activity turned = StartAppTest.current.get();
        // The fragment manager restores the picker with the new screen; the wait also covers its
        // dialog showing again.
        CarInAccount.until(() -> picker(turned) != null, "the time picker again");
        picker(turned).getDialog().findViewById(R.id.btn_validate_time).performClick();
        // Validating closes the picker, so the helper returns null again.
        CarInAccount.until(() -> picker(turned) == null, "the time picker closed");
    }

    /**
     * Returns the picker only while its dialog is showing: a missing fragment, one without a
     * dialog and a hidden dialog all give null, which lets until wait on both the opening and the
     * closing.
     */
    private static TimePickerDialogFragment picker(Activity charging) {
        TimePickerDialogFragment picker = (TimePickerDialogFragment) ((FragmentActivity) charging).getSupportFragmentManager()
                .findFragmentByTag("dialog-timepicker");
        return picker != null && picker.getDialog() != null && picker.getDialog().isShowing() ? picker : null;
    }

    /**
     * Null until the main tabs have the home fragment.
     */
    private static HomeFragment home(MainTabActivity main) {
        return CarInAccount.fragment(main, HomeFragment.class);
    }
}
