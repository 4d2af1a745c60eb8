/*
 * Robolectric tests that build each screen either from a hand-made Intent or from the Intent its
 * own static launch helper started, taken off the caller's shadow. They then inspect the fragment
 * placed in the shared container through content(). Most screens run through setup(), the full
 * lifecycle to resumed, while the alert details stop at started. The cycling test instead posts
 * events on the default EventBus before the screen exists and reads the text built from them; that
 * bus and the CyclingManager instance are shared process-wide state.
 */
package com.peldeto.mym.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.peldeto.mmx.car.protocol.icarprotocol.bo.AlertBO;
import com.peldeto.mmx.car.protocol.icarprotocol.enums.ProtocolEnum;
import com.peldeto.mmx.car.protocol.icarprotocol.event.CarProtocolCarConnectedEvent;
import com.peldeto.mmx.user.iuser.bo.UserContractBO;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.carinfo.ContractDetailsActivity;
import com.peldeto.mym.activity.carinfo.ContractDetailsFragment;
import com.peldeto.mym.activity.clubs.ClubCGUActivity;
import com.peldeto.mym.activity.clubs.ClubDSOfferListActivity;
import com.peldeto.mym.activity.clubs.ListOffersFragment;
import com.peldeto.mym.activity.home.AlertDetailsActivity;
import com.peldeto.mym.activity.home.AlertDetailsFragment;
import com.peldeto.mym.activity.trottinette.CyclingActivity;
import com.peldeto.mym.activity.trottinette.CyclingManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import de.greenrobot.event.EventBus;

/**
 * The screens other screens start: each takes what its caller hands it to the fragment it hosts,
 * and answers its caller the way the caller waits for.
 */
@RunWith(RobolectricTestRunner.class)
public class MymScreensATest {

    /**
     * Returns whatever fragment the wrapper placed in its container view, or null when none was
     * added, in which case the instanceof assertions fail before any cast.
     */
    private static Fragment content(FragmentWrapperActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(com.peldeto.mym.mypeugeot.R.id.fragment_container);
    }

    @Test
    public void contractDetailsShowTheContractOfEitherCallerOrClose() {
        UserContractBO contract = new UserContractBO();
        contract.setLabel("Connect Pack");
        contract.setProducts(Arrays.asList("Assistance", "Navigation"));
        contract.setContractStartDate(new Date(0));
        // 86400000 ms is one day, so the contract runs 400 days from the epoch start date above.
        contract.setContractEndDate(new Date(86400000L * 400));
        // The contract card hands it over as "usercontracts", the car info screen as "EXTRA_BO".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContractDetailsActivity.class)
                .putExtra("usercontracts", contract);
        ContractDetailsActivity shown = Robolectric.buildActivity(ContractDetailsActivity.class, intent).setup().get();
        assertTrue(content(shown) instanceof ContractDetailsFragment);
        // Each product gets a bullet and a space, and the entries are joined by newlines, so two
        // products give two lines with no trailing newline.
        assertEquals("\u2022 Assistance\n\u2022 Navigation",
                ((TextView) shown.findViewById(R.id.txt_products)).getText().toString());

        // No extras at all: with no contract under either key, the screen finishes during setup.
        ContractDetailsActivity empty = Robolectric.buildActivity(ContractDetailsActivity.class).setup().get();
        assertTrue(empty.isFinishing());
    }

    @Test
    public void clubListShowsEventsOrBenefitsAsTheCardAsks() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ClubDSOfferListActivity.launchActivity(caller, ClubDSOfferListActivity.BENEFIT);
        // launchActivity only starts the Intent; taking it off the caller's shadow lets the list
        // screen be built from exactly what the helper put in it.
        Intent benefits = shadowOf(caller).getNextStartedActivity();
        ClubDSOfferListActivity list = Robolectric.buildActivity(ClubDSOfferListActivity.class, benefits).setup().get();
        assertTrue(content(list) instanceof ListOffersFragment);
        // The default passed is true, so false proves BENEFIT wrote TYPE as false rather than
        // leaving it out; the EVENT check below uses the opposite default for the same reason.
        assertFalse(content(list).getArguments().getBoolean("TYPE", true));

        ClubDSOfferListActivity.launchActivity(caller, ClubDSOfferListActivity.EVENT);
        Intent events = shadowOf(caller).getNextStartedActivity();
        list = Robolectric.buildActivity(ClubDSOfferListActivity.class, events).setup().get();
        assertTrue(content(list).getArguments().getBoolean("TYPE", false));
    }

    @Test
    public void alertDetailsGetTheAlertsAndPriceOfTheCaller() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        AlertBO alert = new AlertBO();
        alert.setCode("7");
        AlertDetailsActivity.launchActivity(caller, Collections.singletonList(alert), 120, null);
        Intent started = shadowOf(caller).getNextStartedActivity();
        // started, not yet laid out: binding the rows reads the selected car, which this test has not
        AlertDetailsActivity details = Robolectric.buildActivity(AlertDetailsActivity.class, started).create().start().get();
        Fragment fragment = content(details);
        assertTrue(fragment instanceof AlertDetailsFragment);
        // The caller's list and price become the fragment's arguments: the single alert gives a
        // size of 1, and the price arrives unchanged as 120.
        assertEquals(1, fragment.getArguments().getParcelableArrayList(AlertDetailsFragment.EXTRA_BO_LIST).size());
        assertEquals(120, fragment.getArguments().getInt(AlertDetailsFragment.EXTRA_PRICE));
    }

    @Test
    public void clubTermsAnswerOkOnlyWhenAccepted() {
        // With ARG_IGNOR false the accept button works: clicking it sets RESULT_OK for the caller
        // and finishes the screen.
        Intent toAccept = new Intent(RuntimeEnvironment.getApplication(), ClubCGUActivity.class).putExtra("ARG_IGNOR", false);
        ClubCGUActivity terms = Robolectric.buildActivity(ClubCGUActivity.class, toAccept).setup().get();
        terms.findViewById(R.id.btn_club_cgu_accept).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(terms).getResultCode());
        assertTrue(terms.isFinishing());

        // With ARG_IGNOR true the same terms open read-only and the accept button is GONE.
        Intent toRead = new Intent(RuntimeEnvironment.getApplication(), ClubCGUActivity.class).putExtra("ARG_IGNOR", true);
        ClubCGUActivity readOnly = Robolectric.buildActivity(ClubCGUActivity.class, toRead).setup().get();
        assertEquals(View.GONE, readOnly.findViewById(R.id.btn_club_cgu_accept).getVisibility());
    }

    @Test
    public void cyclingScreenListsTheConnectedBikeButNoCar() {
        // Obtained before the posts so the manager exists when they are sent; the default EventBus
        // delivers a plain post only to subscribers registered at that moment.
        CyclingManager.getInstance();
        EventBus.getDefault().post(new CarProtocolCarConnectedEvent(ProtocolEnum.CYCLING, "aa:bb:cc:dd:ee:ff", true));
        EventBus.getDefault().post(new CarProtocolCarConnectedEvent(ProtocolEnum.CEA, "VF3ABCDEFGH123456", true));
        CyclingActivity cycling = Robolectric.buildActivity(CyclingActivity.class).setup().get();
        String shown = ((TextView) cycling.findViewById(R.id.cycling_objects)).getText().toString();
        // The bike's address, posted in lower case, is listed in upper case, while the car
        // connected over the CEA protocol is left out.
        assertTrue(shown, shown.contains("AA:BB:CC:DD:EE:FF"));
        assertFalse(shown, shown.contains("VF3ABCDEFGH123456"));
    }
}
