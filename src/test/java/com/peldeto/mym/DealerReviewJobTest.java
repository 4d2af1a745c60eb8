/*
 * Posts a review of the nearest dealer from its details screen and checks what the back office
 * kept. It reuses the dealer locator test's path to the shown details, taps the review entry, and
 * fills in a title, a comment and a five-star rating. It then validates and expects the success
 * screen next, after which the LocalServer rule holds the posted review as JSON.
 */
package com.peldeto.mym;

import static com.peldeto.mym.CarInAccount.fragment;
import static com.peldeto.mym.CarInAccount.openNext;
import static com.peldeto.mym.CarInAccount.until;
import static com.peldeto.mym.StartAppTest.writePng;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.peldeto.mym.activity.MainTabActivity;
import com.peldeto.mym.activity.dealer.advisor.AdvisorDealerAddReviewActivity;
import com.peldeto.mym.activity.dealer.advisor.SuccessAdvisorReviewActivity;
import com.peldeto.mym.dealer.view.fragments.DealerDetailsFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;


/** A review of a dealer's after-sales service, posted from its details. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = StartAppTest.RetrofitOnAndroid.class, instrumentedPackages = "retrofit2")
public class DealerReviewJobTest {

    @Rule
    public final LocalServer server = new LocalServer();

    @Test
    public void aReviewIsPostedFromTheDealersDetails() throws Exception {
        MainTabActivity main = CarInAccount.signInWithCar("VM1AA2B3C4D567890", "12000");
        // Comes back with Garage Louise's details and their map shown.
        Activity details = DealerLocatorJobTest.nearestDealerDetails(main, "review");
        ((TextView) fragment(details, DealerDetailsFragment.class).requireView().findViewById(R.id.txt_review)).performClick();
        Activity form = openNext("review");
        assertEquals(AdvisorDealerAddReviewActivity.class, form.getClass());
        // The form carries over the dealer it was opened from.
        assertEquals("Garage Louise", ((TextView) form.findViewById(R.id.title)).getText().toString());
        ((EditText) form.findViewById(R.id.edit_title)).setText("Brakes");
        ((EditText) form.findViewById(R.id.edit_comment)).setText("Quick and careful brake service.");
        ((RatingBar) form.findViewById(R.id.rating)).setRating(5);
        writePng(form, "review-3-form");
        form.findViewById(R.id.btnValidate).performClick();
        // Validating sends the review and closes the form; the wait ends once the form is
        // finishing.
        until(form::isFinishing, "the review sent");
        assertEquals(SuccessAdvisorReviewActivity.class, openNext("review").getClass());
        // The back office keeps the review for the dealer it was opened for (Garage Louise), under its title.
        JsonObject review = server.get().reviews().get(0);
        // siteGeo ties the review to Garage Louise's site code.
        assertEquals("0000402", review.get("siteGeo").getAsString());
        assertEquals("Brakes", review.get("title").getAsString());
    }
}
