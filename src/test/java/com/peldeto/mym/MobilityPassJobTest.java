/*
 * Two Robolectric tests sign in with a car, move the main pager to its last page and click the
 * mobility pass row to open the pass activity. The first test checks the contract pass's rows and
 * its event list. It then adds an eligible car from the main tabs and checks that car's pass shows
 * its VIN. The second test clears the active network before the click and expects a no-network
 * dialog with no loader left on the pass. openPass holds the steps the first test runs for each
 * car, and screenshots are written under each run's name.
 */
package com.peldeto.mym;

import static com.peldeto.mym.CarInAccount.until;
import static com.peldeto.mym.StartAppTest.writePng;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.peldeto.mym.activity.MainTabActivity;
import com.peldeto.mym.activity.carinfo.CarInfoFragment;
import com.peldeto.mym.activity.carinfo.MobilityPassV1Activity;
import com.peldeto.mym.vehicle.view.activities.AddCarActivity;
import com.peldeto.mym.view.ItemExpandableView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The mobility pass from the car info tab, in both its forms: a car with a flexiLease contract
 * (VM1MP) opens its pass (balance, subscription, the rental events); a car eligible to the pass
 * where the culture's settings enable it (VM1ML) opens the pass that shows its VIN.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = StartAppTest.RetrofitOnAndroid.class, instrumentedPackages = "retrofit2")
public class MobilityPassJobTest {

    /**
     * JUnit 4 builds a new test instance for each test method, so each test gets its own rule
     * instance.
     */
    @Rule
    public final LocalServer server = new LocalServer();

    @Test
    public void theCarInfoOpensTheMobilityPassOfEachForm() throws Exception {
        MainTabActivity main = CarInAccount.signInWithCar("VM1MP2B3C4D567890", "8000");
        Activity pass = openPass(main, "pass-contract");
        LinearLayout rows = pass.findViewById(R.id.icv_info_contract).findViewById(R.id.body);
        // The wait asks for exactly three rows, and the assertion below reads index 2, the third
        // row, which comes after the balance and deadline in the order the wait names them.
        until(() -> rows.getChildCount() == 3, "the pass's balance, deadline and contract");
        assertEquals("MP-55210", ((TextView) rows.getChildAt(2).findViewById(R.id.tv_value)).getText().toString());
        // There is no wait here, so the two events must already be laid out once the three
        // contract rows exist.
        LinearLayout events = ((ItemExpandableView) pass.findViewById(R.id.iev_mobility_pass_v1)).getBody().findViewById(R.id.container);
        assertEquals(2, events.getChildCount());
        assertEquals("Garage Louise", ((TextView) events.getChildAt(0).findViewById(R.id.tv_agence)).getText().toString());
        writePng(pass, "pass-contract-MobilityPassV1Activity");
        // Going back returns to the main tabs, which the add-car flow below starts from.
        CarInAccount.back(pass);

        // The second car joins the same account, and openPass then reopens the car info tab, this
        // time for the eligible car.
        AddCarActivity add = CarInAccount.openAddCar(main, R.id.btn_add, "pass-eligible");
        CarInAccount.typeVin(add, "VM1ML2B3C4D567890");
        add.findViewById(R.id.btn_validate).performClick();
        CarInAccount.addWithMileage(main, add, "3000", "pass-eligible");
        Activity eligible = openPass(main, "pass-eligible");
        // findViewById returns null until the eligible pass's VIN view is in the hierarchy, so the
        // wait keys on the view existing rather than on its text.
        until(() -> eligible.findViewById(R.id.txt_mobility_pass_v2_vin_value) != null, "the eligible car's pass");
        assertEquals("VM1ML2B3C4D567890", ((TextView) eligible.findViewById(R.id.txt_mobility_pass_v2_vin_value)).getText().toString());
        writePng(eligible, "pass-eligible-MobilityPassV1Activity");
    }

    @Test
    public void withoutNetworkThePassSaysSoAndDropsItsLoader() throws Exception {
        MainTabActivity main = CarInAccount.signInWithCar("VM1MP2B3C4D567890", "8000");
        ViewPager tabs = main.findViewById(R.id.viewpager);
        // The last page is count - 1, so with four pages this is item 3; passing false skips the
        // smooth scroll, so no animation has to run.
        tabs.setCurrentItem(tabs.getAdapter().getCount() - 1, false);
        until(() -> CarInAccount.fragment(main, CarInfoFragment.class) != null
                && main.findViewById(R.id.item_mobility_pass_v1).isShown(), "the car info tab's mobility pass");
        // With no active network info set, the connectivity manager reports no network at the
        // moment of the click that follows.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        main.findViewById(R.id.item_mobility_pass_v1).performClick();
        Activity pass = CarInAccount.openNext("pass-offline");

        // The test takes the latest dialog shown anywhere in the app and casts it to the appcompat
        // AlertDialog; the assertion fails if it is null or already dismissed.
        AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue("no error shown", error != null && error.isShowing());
        assertEquals(pass.getString(R.string.Common_Error_NoNetwork),
                ((TextView) error.findViewById(android.R.id.message)).getText().toString());
        // The pass must have no loader view left once the error is shown.
        assertNull("the loader stays", pass.findViewById(R.id.loaderMessage));
    }

    /** The car info tab's mobility pass row, once shown for the selected car, opens the pass. */
    private static Activity openPass(MainTabActivity main, String run) throws Exception {
        // This is the same tab switch and wait as in the offline test; the screenshot is taken
        // before the click so it captures the car info tab.
        ViewPager tabs = main.findViewById(R.id.viewpager);
        tabs.setCurrentItem(tabs.getAdapter().getCount() - 1, false);
        until(() -> CarInAccount.fragment(main, CarInfoFragment.class) != null
                && main.findViewById(R.id.item_mobility_pass_v1).isShown(), "the car info tab's mobility pass");
        writePng(main, run + "-MainTabActivity-car-info");
        main.findViewById(R.id.item_mobility_pass_v1).performClick();
        Activity pass = CarInAccount.openNext(run);
        // The check compares exact classes, so both pass forms must open MobilityPassV1Activity
        // itself, not a subclass.
        assertEquals(MobilityPassV1Activity.class, pass.getClass());
        return pass;
    }
}
