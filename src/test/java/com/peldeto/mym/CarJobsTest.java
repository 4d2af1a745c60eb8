/*
 * Adds cars by VIN under Robolectric, starting from an account without a car. It checks how the
 * home and car info tabs show, switch and remove the selected car. The tabs share one
 * MainTabActivity, so a tab is chosen by setting the ViewPager's page, the car info tab being the
 * last page. Screens opened from the add flow come back by hand or through CarInAccount.back,
 * which needs CarInAccount's saved screen below to still be the main tabs. shows, showsNoCar and
 * carList hold the repeated checks, all read through text() and polled with until.
 */
package com.peldeto.mym;

import static com.peldeto.mym.CarInAccount.until;
import static com.peldeto.mym.StartAppTest.writePng;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.textfield.TextInputLayout;
import com.peldeto.mym.activity.MainTabActivity;
import com.peldeto.mym.activity.carinfo.CarInfoFragment;
import com.peldeto.mym.vehicle.view.activities.AddCarActivity;
import com.peldeto.mym.vehicle.view.activities.AddCarHelpVINActivity;
import com.peldeto.mym.vehicle.view.fragments.AddCarByVinFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;



/**
 * The car jobs from the start, through the stand-ins: adding cars by VIN (an unknown VIN and one
 * with refused letters first), the home and car info tabs showing the selected car, switching the
 * selected car and removing one.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = StartAppTest.RetrofitOnAndroid.class, instrumentedPackages = "retrofit2")
public class CarJobsTest {

    /**
     * JUnit builds a new test instance for each test, so each test has a LocalServer rule of its
     * own.
     */
    @Rule
    public final LocalServer server = new LocalServer();

    @Test
    public void carsAddedByVinAreShownSwitchedAndRemoved() throws Exception {
        // signIn rather than signInWithCar, so the account has no car and the home tab shows its
        // add button.
        MainTabActivity main = CarInAccount.signIn("cars-" + System.nanoTime() + "@example.com");
        until(() -> main.findViewById(R.id.dashboard_nocar_addvehicle_btn) != null, "the home tab's add button");
        AddCarActivity add = CarInAccount.openAddCar(main, R.id.dashboard_nocar_addvehicle_btn, "cars");
        // The field's layout carries the error text that the VIN checks set.
        TextInputLayout field = add.findViewById(R.id.textInputLayoutVIN);
        // The VIN field's help icon, touched as a finger does: the help screen shows where a VIN is.
        until(() -> CarInAccount.fragment(add, AddCarByVinFragment.class) != null, "the VIN screen");
        // Kept to bring the add screen back once the help screen is closed.
        ActivityController<? extends Activity> addScreen = StartAppTest.current;
        // The end icon reacts to a touch at its position, not to a click on a view, so a real down
        // and up pair is sent.
        touchEndIcon(add, add.findViewById(R.id.editVIN));
        // follow is called directly, not through openNext: openNext would make the add screen
        // CarInAccount's screen below. addWithMileage later returns through CarInAccount.back,
        // which must bring back the main tabs.
        Activity help = StartAppTest.follow(StartAppTest.nextStarted(RuntimeEnvironment.getApplication()), "cars", new ArrayList<>()).get(0);
        assertEquals(AddCarHelpVINActivity.class, help.getClass());
        // The picture is set after the screen starts, so it is polled for; the error text must
        // stay hidden.
        until(() -> ((ImageView) help.findViewById(R.id.img_vin)).getDrawable() != null, "the VIN help picture");
        assertFalse(help.findViewById(R.id.add_car_help_error_tv).isShown());
        writePng(help, "cars-AddCarHelpVINActivity");
        // The help screen is closed by hand, with no result delivered to the add screen.
        StartAppTest.current.pause().stop().destroy();
        addScreen.restart().resume();
        StartAppTest.current = addScreen;
        CarInAccount.typeVin(add, "VM1ZZ2B3C4D567890");
        add.findViewById(R.id.btn_validate).performClick();
        // String.valueOf turns a null error into "null", so the comparison simply fails until the
        // error text is set.
        until(() -> add.getString(R.string.alert_vin_does_not_exist).equals(String.valueOf(field.getError())), "the unknown VIN's error");
        writePng(add, "cars-AddCarActivity-unknown-vin");

        // This VIN is refused from typing alone, and typeVin has already idled the looper. So the
        // error and the disabled validate button are asserted at once, without polling.
        CarInAccount.typeVin(add, "VM1AA2B3C4D56789O");
        assertEquals(add.getString(R.string.alert_vin_invalide_characters), String.valueOf(field.getError()));
        assertFalse(add.findViewById(R.id.btn_validate).isEnabled());
        writePng(add, "cars-AddCarActivity-refused-letters");

        // typeVin empties the field first, so this VIN replaces the refused one and the error
        // goes.
        CarInAccount.typeVin(add, "VM1AA2B3C4D567890");
        assertNull(field.getError());
        add.findViewById(R.id.btn_validate).performClick();
        CarInAccount.addWithMileage(main, add, "12000", "cars");
        // Only the leading digits of the mileage are compared: for 12000, both texts must begin
        // with "12", whatever grouping or unit follows.
        shows(main, "Compact 3", "VM1AA2B3C4D567890", "12");

        ViewPager tabs = main.findViewById(R.id.viewpager);
        // The car info tab is the last page; false skips the smooth scroll, so the page changes at
        // once.
        tabs.setCurrentItem(tabs.getAdapter().getCount() - 1, false);
        until(() -> CarInAccount.fragment(main, CarInfoFragment.class) != null, "the car info tab");
        // Idled once more so the tab is fully drawn before its PNG.
        shadowOf(Looper.getMainLooper()).idle();
        writePng(main, "cars-MainTabActivity-car-info");
        // The mileage edited on the car info tab: the home tab's card shows it too.
        main.findViewById(R.id.layout_mileage).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog mileage = (AlertDialog) ((DialogFragment) CarInAccount.fragment(main, CarInfoFragment.class)
                .getChildFragmentManager().findFragmentByTag("dialog-mileage")).getDialog();
        ((EditText) mileage.findViewById(R.id.edit_fuel_price)).setText("15000");
        mileage.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The car info tab updates first; the home tab is then opened to check that it shows the
        // same value.
        until(() -> text(main, R.id.txtMileage).startsWith("15"), "the mileage edited");
        tabs.setCurrentItem(0, false);
        until(() -> text(main, R.id.txt_dashboard_mileage_value).startsWith("15"), "the home card's new mileage");
        writePng(main, "cars-MainTabActivity-mileage-edited");
        // Back to the car info tab, where btn_add starts the add flow for a second car.
        tabs.setCurrentItem(tabs.getAdapter().getCount() - 1, false);
        AddCarActivity second = CarInAccount.openAddCar(main, R.id.btn_add, "cars-second");
        CarInAccount.typeVin(second, "VM1SA2B3C4D567890");
        second.findViewById(R.id.btn_validate).performClick();
        CarInAccount.addWithMileage(main, second, "3500", "cars-second");
        // A newly added car becomes the selected one.
        shows(main, "Family 5", "VM1SA2B3C4D567890", "3");
        writePng(main, "cars-MainTabActivity-second-car");

        main.findViewById(R.id.txt_selected_car).performClick();
        // The list shows three rows for two cars, and two rows once one car is removed: one row
        // more than the cars.
        RecyclerView list = carList(main, "cars-VehicleListDialogFragment");
        assertEquals(3, list.getAdapter().getItemCount());
        // Row 0 selects the first car again, which keeps the mileage edited to 15000.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        shows(main, "Compact 3", "VM1AA2B3C4D567890", "15");
        writePng(main, "cars-MainTabActivity-switched");

        // btn_delete removes the selected car after a confirmation, a DialogFragment tagged dialog
        // in the activity's manager.
        main.findViewById(R.id.btn_delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog confirm = (AlertDialog) ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The remaining car becomes the selected one.
        shows(main, "Family 5", "VM1SA2B3C4D567890", "3");
        writePng(main, "cars-MainTabActivity-removed");
        main.findViewById(R.id.txt_selected_car).performClick();
        assertEquals(2, carList(main, "cars-VehicleListDialogFragment-after-removal").getAdapter().getItemCount());

        // the last car removed: the bar and the car info tab show no car, also after a new start
        ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("VehicleListDialogFragment")).dismiss();
        // With the list dismissed, the second removal goes through the same tagged confirmation
        // and leaves no car.
        main.findViewById(R.id.btn_delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        showsNoCar(main, "cars-MainTabActivity-last-removed");
        // startApp with a new run label starts the app again from the launcher. Its last screen
        // must be the main tabs, still showing no car.
        showsNoCar((MainTabActivity) StartAppTest.last(StartAppTest.startApp("cars-restart")), "cars-MainTabActivity-restart");
    }

    /** The screen turns while it asks to confirm the car's removal: the user still removes the car. */
    @Test
    public void theCarIsRemovedOnceTheScreenTurnsDuringTheConfirmation() throws Exception {
        // signInWithCar, so the test starts with one car selected.
        MainTabActivity main = CarInAccount.signInWithCar("VM1AA2B3C4D567890", "12000");
        ViewPager tabs = main.findViewById(R.id.viewpager);
        tabs.setCurrentItem(tabs.getAdapter().getCount() - 1, false);
        // Waits for the delete button to be on screen, not just present in the view tree.
        until(() -> main.findViewById(R.id.btn_delete) != null && main.findViewById(R.id.btn_delete).isShown(), "the car info tab");
        main.findViewById(R.id.btn_delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // recreate destroys the activity while its confirmation is up and builds a new one from
        // the saved state.
        MainTabActivity turned = (MainTabActivity) StartAppTest.current.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager turnedTabs = turned.findViewById(R.id.viewpager);
        // The recreated activity has its own ViewPager, so the car info tab is chosen again.
        turnedTabs.setCurrentItem(turnedTabs.getAdapter().getCount() - 1, false);
        until(() -> turned.findViewById(R.id.btn_delete) != null && turned.findViewById(R.id.btn_delete).isShown(), "the turned car info tab");
        // The confirmation may or may not come back from the saved state. If it is absent or has
        // no dialog, the delete button is tapped again, so exactly one confirmation gets accepted.
        DialogFragment confirm = (DialogFragment) turned.getSupportFragmentManager().findFragmentByTag("dialog");
        if (confirm == null || confirm.getDialog() == null) { // no confirmation up: the user asks again
            turned.findViewById(R.id.btn_delete).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            confirm = (DialogFragment) turned.getSupportFragmentManager().findFragmentByTag("dialog");
        }
        ((AlertDialog) confirm.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // With its only car removed, the turned screen must show no car.
        showsNoCar(turned, "cars-MainTabActivity-turned-removed");
    }

    /** A touch (down, then up) on the field's end icon, at its place on the screen. */
    private static void touchEndIcon(Activity screen, TextView field) {
        // The field's position in the window, so the touch lands where a finger would.
        int[] at = new int[2];
        field.getLocationInWindow(at);
        // Centre of the end icon, index 2 being the right compound drawable. For a left of 16,
        // width 328, right padding 12 and icon width 48: x = 16 + 328 - 12 - 24 = 308.
        float x = at[0] + field.getWidth() - field.getPaddingRight() - field.getCompoundDrawables()[2].getBounds().width() / 2f;
        float y = at[1] + field.getHeight() / 2f;
        // Both events share the down time, and the up comes 100 ms later, so the pair reads as a
        // tap, not a long press.
        long now = SystemClock.uptimeMillis();
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, x, y, 0));
        // Idles so the work the touch triggers runs before the test looks for the started screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The bar names the brand and the car info tab shows its add card. */
    private static void showsNoCar(MainTabActivity main, String png) throws Exception {
        // Opens the car info tab, the last page.
        ViewPager tabs = main.findViewById(R.id.viewpager);
        tabs.setCurrentItem(tabs.getAdapter().getCount() - 1, false);
        // frameNoCar is the add card, which the tab shows in place of a car's details.
        until(() -> main.findViewById(R.id.frameNoCar) != null && main.findViewById(R.id.frameNoCar).isShown(), "the car info tab's add card");
        assertFalse(main.findViewById(R.id.txtVIN).isShown());
        // With no car left, the bar shows the brand string instead of a car.
        assertEquals(main.getString(R.string.MyBrand), text(main, R.id.txt_selected_car));
        writePng(main, png);
    }

    /** The car list the bar opened, laid out as on a device; writes its PNG. */
    private static RecyclerView carList(MainTabActivity main, String png) throws Exception {
        // The dialog arrives through a transaction, so it is polled for by its tag.
        until(() -> main.getSupportFragmentManager().findFragmentByTag("VehicleListDialogFragment") != null, "the car list");
        DialogFragment dialog = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("VehicleListDialogFragment");
        // The dialog's PNG is written before the list is read from its view.
        StartAppTest.writeDialogPng(dialog.getDialog(), png);
        return dialog.requireView().findViewById(R.id.select_vehicle_rv);
    }

    /** The home tab's mileage and the car info tab's model, VIN and mileage are the car's. */
    private static void shows(MainTabActivity main, String model, String vin, String mileageStart) throws Exception {
        // The VIN is waited for first, since the tabs update after the selection changes. The
        // model is matched by its end only.
        until(() -> vin.equals(text(main, R.id.txtVIN)), "the car info tab's VIN " + vin);
        assertTrue(text(main, R.id.txtCarShortModel).endsWith(model));
        // Compares a substring of the prefix's length, and both tabs must agree on it.
        assertEquals(mileageStart, text(main, R.id.txtMileage).substring(0, mileageStart.length()));
        assertEquals(mileageStart, text(main, R.id.txt_dashboard_mileage_value).substring(0, mileageStart.length()));
    }

    /** The text of the screen's view of that id; null when it has none. */
    static String text(Activity screen, int id) {
        // Returns null rather than throwing when the screen lacks the view, so polls such as the
        // VIN check keep waiting instead of failing early.
        TextView view = screen.findViewById(id);
        return view == null ? null : view.getText().toString();
    }
}
