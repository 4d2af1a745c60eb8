package com.peldeto.mym;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.peldeto.mym.activity.MainTabActivity;
import com.peldeto.mym.activity.login.ConnectionActivity;
import com.peldeto.mym.activity.login.OnBoardingActivity;
import com.peldeto.mym.activity.tuto.AppTutoActivity;
import com.peldeto.mym.vehicle.view.activities.AddCarActivity;
import com.peldeto.mym.vehicle.view.fragments.AddCarByVinFragment;
import com.peldeto.mym.vehicle.view.fragments.AddCarMileageFragment;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * A signed-in user with a car, as the car jobs start: through the app's own screens and the
 * stand-ins, from the launcher's first start.
 */
public final class CarInAccount {

    private static int users;
    /** the e-mail the last signInWithCar signed in with */
    static String lastEmail;

    private CarInAccount() {
    }

    /**
     * Starts the app from the launcher (first start: the first country), signs in with a fresh
     * e-mail, accepts the terms, the notifications and the tutorial, then adds the car of the VIN
     * (see README, "Stand-ins": e.g. VM1AA2B3C4D567890) with the mileage by the app's add-by-VIN
     * flow from the home tab. Returns MainTabActivity in front, that car selected. The caller runs
     * {@code localserver.SignInServer} on port 8080, and its test class carries StartAppTest's
     * {@code @GraphicsMode} and {@code @Config}. PNGs of the screens go to target/screens/. The app
     * keeps its user in statics: start it once per test class (each class runs in a JVM of its own).
     */
    public static MainTabActivity signInWithCar(String vin, String mileage) throws Exception {
        return signInWithCar(vin, mileage, 0);
    }

    /** As {@link #signInWithCar(String, String)}, the country of the list's row picked first. */
    public static MainTabActivity signInWithCar(String vin, String mileage, int country) throws Exception {
        lastEmail = "driver" + (++users) + "-" + System.nanoTime() + "@example.com";
        MainTabActivity main = signIn(lastEmail, country);
        until(() -> main.findViewById(R.id.dashboard_nocar_addvehicle_btn) != null, "the home tab's add button");
        AddCarActivity add = openAddCar(main, R.id.dashboard_nocar_addvehicle_btn, "car");
        typeVin(add, vin);
        add.findViewById(R.id.btn_validate).performClick();
        addWithMileage(main, add, mileage, "car");
        return main;
    }

    /** The first start up to MainTabActivity, signed in as the e-mail (a new account). */
    public static MainTabActivity signIn(String email) throws Exception {
        return signIn(email, 0);
    }

    /** As {@link #signIn(String)}, the country of the list's row picked. */
    public static MainTabActivity signIn(String email, int country) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StartAppTest.current = null; // a screen of an earlier test's application
        List<Activity> shown = StartAppTest.startApp("car");
        StartAppTest.waitFor(StartAppTest.last(shown), R.id.radioButton, "countries");
        ((RecyclerView) StartAppTest.last(shown).findViewById(R.id.countries_recyclerview)).getChildAt(country)
                .findViewById(R.id.radioButton).performClick();
        StartAppTest.last(shown).findViewById(R.id.languageSelection).performClick();
        StartAppTest.follow(StartAppTest.nextStarted(app), "car", shown);
        assertEquals(OnBoardingActivity.class, StartAppTest.last(shown).getClass());
        StartAppTest.last(shown).findViewById(R.id.btn_onboarding_login).performClick();
        StartAppTest.follow(StartAppTest.nextStarted(app), "car", shown);
        Activity login = StartAppTest.last(shown);
        assertEquals(ConnectionActivity.class, login.getClass());
        ((EditText) login.findViewById(R.id.editEmail)).setText(email);
        ((EditText) login.findViewById(R.id.editPassword)).setText("Secret-123");
        login.findViewById(R.id.btnConnexion).performClick();
        StartAppTest.waitFor(login, R.id.checkbox, "terms").performClick();
        login.findViewById(R.id.btn_validate).performClick();
        StartAppTest.waitFor(login, R.id.gdpr_notification_validations_validate_btn, "notifications").performClick();
        StartAppTest.follow(StartAppTest.nextStarted(app), "car", shown);
        assertEquals(AppTutoActivity.class, StartAppTest.last(shown).getClass());
        StartAppTest.last(shown).findViewById(R.id.btn_app_tuto_continue).performClick();
        StartAppTest.follow(StartAppTest.nextStarted(app), "car", shown);
        return (MainTabActivity) StartAppTest.last(shown);
    }

    /** Taps the main tabs' view that opens the add-car flow; returns the AddCarActivity it starts. */
    public static AddCarActivity openAddCar(MainTabActivity main, int button, String run) throws Exception {
        main.findViewById(button).performClick();
        return (AddCarActivity) openNext(run);
    }

    /**
     * On the add screen whose VIN was found: waits for the mileage screen, enters the mileage and
     * validates; the add done, the main tabs come back to the front.
     */
    public static void addWithMileage(MainTabActivity main, AddCarActivity add, String mileage, String run) throws Exception {
        until(() -> fragment(add, AddCarMileageFragment.class) != null, "the mileage screen");
        View mileageScreen = fragment(add, AddCarMileageFragment.class).requireView();
        ((EditText) mileageScreen.findViewById(R.id.edit_mileage)).setText(mileage);
        StartAppTest.writePng(add, run + "-AddCarActivity-mileage");
        mileageScreen.findViewById(R.id.btn_validate).performClick();
        until(add::isFinishing, "the end of the add");
        back(add);
        StartAppTest.writePng(main, run + "-MainTabActivity-car");
    }

    /** Types the VIN in the add screen's field, as the keyboard does. */
    public static void typeVin(AddCarActivity add, String vin) throws Exception {
        until(() -> fragment(add, AddCarByVinFragment.class) != null, "the VIN screen");
        EditText field = add.findViewById(R.id.editVIN);
        field.setText("");
        for (char c : vin.toCharArray()) {
            field.append(String.valueOf(c));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The screen below the one openNext started. */
    private static ActivityController<? extends Activity> below;

    /** Starts the screen the app asked for last, in front of the current one; returns it. */
    public static Activity openNext(String run) throws Exception {
        below = StartAppTest.current;
        List<Activity> shown = new ArrayList<>();
        Intent next = StartAppTest.nextStarted(RuntimeEnvironment.getApplication());
        assertTrue("no screen started", next != null);
        StartAppTest.follow(next, run, shown);
        return shown.get(0);
    }

    /** The finished screen goes; the one below it gets its result and comes back to the front. */
    static void back(Activity finished) {
        StartAppTest.current.pause().stop().destroy();
        shadowOf(below.get()).receiveResult(new Intent(below.get(), finished.getClass()),
                shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        below.restart().resume();
        StartAppTest.current = below;
        shadowOf(Looper.getMainLooper()).idle();
    }

    static <T extends Fragment> T fragment(Activity activity, Class<T> type) {
        for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && fragment.getView() != null) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    /** Lets the app run (main looper, clock, answers from the stand-ins) until the condition holds. */
    public static void until(BooleanSupplier condition, String what) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        assertTrue("no " + what, condition.getAsBoolean());
    }
}
