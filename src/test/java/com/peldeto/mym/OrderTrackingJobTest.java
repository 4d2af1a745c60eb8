/*
 * Signs in with a car on order, waits for the home's order card, opens the tracking from it and
 * checks the steps drawn there. The home and the tracking are each written to a PNG along the way.
 * The server rule lives for the length of the test.
 */
package com.peldeto.mym;

import static com.peldeto.mym.CarInAccount.until;
import static com.peldeto.mym.StartAppTest.writePng;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldeto.mym.activity.MainTabActivity;
import com.peldeto.mym.activity.commande.SuiviCommandeActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * A car on order (VM10R, its order in the back office's orders.json), added by its VIN: the home's
 * order card opens the order's tracking, its six steps, the current one with the order's label.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = StartAppTest.RetrofitOnAndroid.class, instrumentedPackages = "retrofit2")
public class OrderTrackingJobTest {

    /**
     * A JUnit rule, so the LocalServer is applied around the test: set up before it and undone
     * after it.
     */
    @Rule
    public final LocalServer server = new LocalServer();

    @Test
    public void theHomeOfACarOnOrderOpensItsTracking() throws Exception {
        MainTabActivity main = CarInAccount.signInWithCar("VM10R2B3C4D567890", "0");
        // The button is looked up again inside the condition on each check, since the card may not
        // be built yet; isShown is only asked once the view exists.
        until(() -> main.findViewById(R.id.btn_order) != null && main.findViewById(R.id.btn_order).isShown(), "the order card's button");
        writePng(main, "order-MainTabActivity-home");
        main.findViewById(R.id.btn_order).performClick();
        // openNext gives the activity the click started, which must be the tracking screen.
        Activity tracking = CarInAccount.openNext("order");
        assertEquals(SuiviCommandeActivity.class, tracking.getClass());
        LinearLayout steps = tracking.findViewById(R.id.rootView);
        // The root holds one child per step, so six steps make six children.
        assertEquals(6, steps.getChildCount());
        // Index 2, the third step, is the current one; its title and description are read from
        // that step's own views.
        View current = steps.getChildAt(2);
        assertEquals(tracking.getString(R.string.Order_Step_2_Title), ((TextView) current.findViewById(R.id.title)).getText().toString());
        assertEquals("Your car is being built at the plant", ((TextView) current.findViewById(R.id.description)).getText().toString());
        writePng(tracking, "order-SuiviCommandeActivity-steps");
    }
}
