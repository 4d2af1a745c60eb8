/*
 * Signs in with one car, adds a second through the car info tab, then opens the recall check from
 * the drawer's menu. The car spinner on the choice screen picks a car, and the action button shows
 * either its campaigns' fragment or a message. For the first car the campaign titles are collected
 * from every TextView of that fragment, and its contact button must open the dealer locator.
 * Backing out of the campaigns brings the choice back, where the second car gives the message. Two
 * helpers pick a spinner item by label and walk a view tree for texts.
 */
package com.peldeto.mym;

import static com.peldeto.mym.CarInAccount.fragment;
import static com.peldeto.mym.CarInAccount.openNext;
import static com.peldeto.mym.CarInAccount.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.peldeto.mym.activity.MainTabActivity;
import com.peldeto.mym.activity.carinfo.CarInfoFragment;
import com.peldeto.mym.activity.dealer.DealerLocatorActivity;
import com.peldeto.mym.activity.modernization.ChoiceCarFragment;
import com.peldeto.mym.activity.modernization.ModernizationCampaignActivity;
import com.peldeto.mym.activity.modernization.RecallCampaignFragment;
import com.peldeto.mym.vehicle.view.activities.AddCarActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;


/**
 * The check of a car's recall campaigns from the drawer, for a user with two connected cars: the
 * Family 5's campaigns, one done and one not, whose contact button opens the dealer locator, then
 * the Tourer 7's text, which has none.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = StartAppTest.RetrofitOnAndroid.class, instrumentedPackages = "retrofit2")
public class RecallCampaignJobTest {

    @Rule
    public final LocalServer server = new LocalServer();

    @Test
    public void theCheckShowsACarsCampaignsOrItsText() throws Exception {
        // The first car; the second is added below, so the check offers two cars.
        MainTabActivity main = CarInAccount.signInWithCar("VM1SA2B3C4D567890", "3500");
        ViewPager tabs = main.findViewById(R.id.viewpager);
        // The last tab is picked without a smooth scroll; getCount() - 1 is its index, e.g. 3 for
        // four tabs.
        tabs.setCurrentItem(tabs.getAdapter().getCount() - 1, false);
        until(() -> fragment(main, CarInfoFragment.class) != null, "the car info tab");
        AddCarActivity add = CarInAccount.openAddCar(main, R.id.btn_add, "recall");
        CarInAccount.typeVin(add, "VM1BT2B3C4D567890");
        add.findViewById(R.id.btn_validate).performClick();
        // The second car, its VIN typed and validated, is added with 8000 km.
        CarInAccount.addWithMileage(main, add, "8000", "recall");

        main.findViewById(R.id.btn_open_drawer).performClick();
        NavigationView drawer = main.findViewById(R.id.nav_view);
        // The item's visibility is waited for before acting on it.
        until(() -> drawer.getMenu().findItem(R.id.userMenuCheckVin).isVisible(), "the check VIN item");
        // Runs the item's action as a tap would, with the drawer's menu taken from the
        // NavigationView.
        drawer.getMenu().performIdentifierAction(R.id.userMenuCheckVin, 0);
        Activity check = openNext("recall");
        assertEquals(ModernizationCampaignActivity.class, check.getClass());
        until(() -> fragment(check, ChoiceCarFragment.class) != null, "the car choice");
        Spinner cars = check.findViewById(R.id.spinnerCar);

        // The spinner holds one label per car; the action button then asks for the picked car's
        // campaigns.
        pick(cars, "Family 5");
        check.findViewById(R.id.btnAction).performClick();
        until(() -> fragment(check, RecallCampaignFragment.class) != null, "the campaigns");
        StartAppTest.writePng(check, "recall-campaigns");
        // Every text under the campaigns' view, walked depth-first, so the titles are found
        // wherever the list places them.
        List<String> words = texts(fragment(check, RecallCampaignFragment.class).requireView(), new ArrayList<>());
        assertTrue(words.toString(), words.contains("Campaign 21A4 - passenger airbag"));
        assertTrue(words.toString(), words.contains("Campaign 23B1 - front brake hoses"));
        // The button must be shown for this car, and a tap must open the dealer locator.
        View contact = check.findViewById(R.id.btnContactDealer);
        assertEquals(View.VISIBLE, contact.getVisibility());
        contact.performClick();
        Activity locator = openNext("recall");
        assertEquals(DealerLocatorActivity.class, locator.getClass());
        // Leaves the locator so the check is in front again.
        CarInAccount.back(locator);

        check.onBackPressed();
        // The campaigns' fragment gone means the choice is back.
        until(() -> fragment(check, RecallCampaignFragment.class) == null, "the car choice again");
        pick(cars, "Tourer 7");
        check.findViewById(R.id.btnAction).performClick();
        TextView message = check.findViewById(R.id.tvMessage);
        // No new fragment is waited for here; the message's text is.
        until(() -> "No recall campaign is open for your vehicle.".equals(message.getText().toString()), "the text of a car without campaigns");
        StartAppTest.writePng(check, "recall-none");
    }

    /** Picks the car of that label in the spinner. */
    private static void pick(Spinner cars, String label) {
        // Every position is checked, so with two items of the same label the last one is selected.
        for (int i = 0; i < cars.getCount(); i++) {
            if (label.equals(cars.getItemAtPosition(i))) {
                cars.setSelection(i);
            }
        }
        // Fails whenever no item carries the label, as the selection then cannot equal it.
        assertEquals(label, cars.getSelectedItem());
    }

    /** The texts of the view's TextViews, in order, added to words. */
    private static List<String> texts(View view, List<String> words) {
        // Buttons count too, since Button extends TextView; a TextView is not walked further.
        if (view instanceof TextView) {
            words.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            // Children are walked in order, so the words keep the order of the view tree.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), words);
            }
        }
        // The same list is handed down and returned, so the caller passes an empty one and gets
        // every text.
        return words;
    }
}
