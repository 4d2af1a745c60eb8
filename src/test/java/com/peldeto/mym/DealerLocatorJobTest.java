/*
 * Drives the dealer locator through its screens under Robolectric, with the back office answered
 * by a LocalServer rule: sign in with a car, open the drawer's dealer item, hand the search
 * fragment a map, then move the map by a gesture so dealers load, and open the nearest dealer's
 * details. The test object subscribes to the EventBus to collect the dealers each search posts,
 * and it unsubscribes after every test. Two static helpers share the path up to the details
 * screen. One leaves the details map unshown so a test can act before it appears, and the dealer
 * review test reuses the other.
 */
package com.peldeto.mym;

import static com.peldeto.mym.CarInAccount.fragment;
import static com.peldeto.mym.CarInAccount.openNext;
import static com.peldeto.mym.CarInAccount.until;
import static com.peldeto.mym.StartAppTest.writePng;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import androidx.appcompat.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.material.navigation.NavigationView;
import com.peldeto.mmx.dealers.idealers.bo.DealerBO;
import com.peldeto.mmx.dealers.idealers.event.DealersFoundEvent;
import com.peldeto.mym.activity.MainTabActivity;
import com.peldeto.mym.activity.dealer.DealerDetailsActivity;
import com.peldeto.mym.activity.dealer.DealerLocatorActivity;
import com.peldeto.mym.activity.dealer.DealerLocatorMapFragment;
import com.peldeto.mym.dealer.view.fragments.DealerDetailsFragment;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/** The dealer locator from the drawer: dealers around a position, a dealer's details, the favourite. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = StartAppTest.RetrofitOnAndroid.class, instrumentedPackages = "retrofit2")
public class DealerLocatorJobTest {

    /**
     * JUnit builds a new instance, and so a new LocalServer, for each test method, so no
     * back-office state crosses between tests.
     */
    @Rule
    public final LocalServer server = new LocalServer();
    /**
     * Filled by onEvent in the order the events arrive; the first test reads its first two entries
     * as the two nearest dealers.
     */
    private final List<DealerBO> found = new ArrayList<>();

    /**
     * Runs after every test, including those that never registered, and ends the subscription so
     * an instance whose test is over receives no more events.
     */
    @After
    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus finds this method by its name and its single parameter type; each dealer list a
     * search posts is appended, so two searches would both end up in found.
     */
    public void onEvent(DealersFoundEvent event) {
        found.addAll(event.getDealerBOs());
    }

    @Test
    public void dealersAroundAPositionTheDetailsAndTheFavourite() throws Exception {
        MainTabActivity main = CarInAccount.signInWithCar("VM1AA2B3C4D567890", "12000");
        main.findViewById(R.id.btn_open_drawer).performClick();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.userMenuDealer, 0);
        Activity locator = openNext("dealer");
        assertEquals(DealerLocatorActivity.class, locator.getClass());
        DealerLocatorMapFragment search = fragment(locator, DealerLocatorMapFragment.class);
        // The search fragment gets its map callbacks by hand here: onMapReady with the map
        // PlayServicesMap builds, then the camera events a real map would send.
        PlayServicesMap map = new PlayServicesMap();
        search.onMapReady(map.map);
        // The map asks for the location permission, which the user leaves unanswered.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
        // Subscribing only now, after the map is ready, means found holds the dealers posted from
        // the camera move on.
        EventBus.getDefault().register(this);

        // The user (of the first country offered, Belgium) moves the map to the Grand-Place of
        // Brussels: the dealers of Belgium come, nearest first, with their distance.
        search.onCameraMoveStarted(GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE);
        // The position is set between the gesture start and onCameraIdle, the order in which a
        // real drag reports it, so the idle event sees the new position.
        map.camera = new com.google.android.gms.maps.model.LatLng(50.8467, 4.3525);
        search.onCameraIdle();
        // Waiting for the three markers also means the answer to the search has come, so found can
        // be read next.
        until(() -> map.markers.size() == 3, "the dealers of Belgium on the map");
        assertEquals("Garage Louise", found.get(0).getName());
        // With the 0.01 tolerance, a distance from 1.51 to 1.53 passes; 1.54 would fail.
        assertEquals(1.52f, found.get(0).getDistance(), 0.01f);
        assertEquals("Garage Saint-Gilles", found.get(1).getName());
        assertEquals(2.22f, found.get(1).getDistance(), 0.01f);
        assertEquals("Garage d'Anvers", map.markers.get(2).getTitle());

        // Tapping the first marker shows its dealer in the locator's info panel, which is read
        // just below.
        search.onMarkerClick(map.marker(0));
        View info = locator.findViewById(R.id.layout_dealer_info);
        assertEquals("Garage Louise", ((TextView) info.findViewById(R.id.txtTitle)).getText().toString());
        writePng(locator, "dealer-2-DealerLocatorActivity-dealer");
        info.findViewById(R.id.btn_more).performClick();
        Activity details = openNext("dealer");
        assertEquals(DealerDetailsActivity.class, details.getClass());
        // The details fragment gets its map by hand as well, and the favourite label is read only
        // after that.
        fragment(details, DealerDetailsFragment.class).onMapReady(new PlayServicesMap().map);
        TextView favourite = details.findViewById(R.id.txt_fav);
        // A dealer that is not yet a favourite offers the add label.
        assertEquals(details.getString(R.string.dealer_add_favorite), favourite.getText().toString());

        // The label may change later than the click, so the test waits for it rather than reading
        // it at once.
        favourite.performClick();
        until(() -> details.getString(R.string.dealer_remove_favorite).contentEquals(favourite.getText()), "the favourite");
        writePng(details, "dealer-3-DealerDetailsActivity-favourite");

        // A second tap does not remove the favourite at once: it shows a confirmation dialog, and
        // only the dialog's positive button brings the add label back.
        favourite.performClick();
        until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog, "the confirmation");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(() -> details.getString(R.string.dealer_add_favorite).contentEquals(favourite.getText()), "the favourite removed");
        writePng(details, "dealer-4-DealerDetailsActivity-not-favourite");
    }

    /** The user makes the dealer his favourite before the map of its details has shown. */
    @Test
    public void theFavouriteIsSetBeforeTheDetailsMapShows() throws Exception {
        MainTabActivity main = CarInAccount.signInWithCar("VM1AA2B3C4D567890", "12000");
        // The helper stops before the details' onMapReady, so the tap comes while that map has not
        // shown.
        Activity details = openNearestDealerDetails(main, "dealer-early-favourite");
        TextView favourite = details.findViewById(R.id.txt_fav);
        favourite.performClick();
        until(() -> details.getString(R.string.dealer_remove_favorite).contentEquals(favourite.getText()), "the favourite");
    }

    /** The details screen turns (it is made again): its contact button still opens the contact sheet. */
    @Test
    public void theContactButtonStillWorksOnceTheDetailsScreenTurns() throws Exception {
        MainTabActivity main = CarInAccount.signInWithCar("VM1AA2B3C4D567890", "12000");
        openNearestDealerDetails(main, "dealer-turned");
        // recreate destroys the screen and builds it again, as a rotation does; get then returns
        // the new instance, whose contact button must still have a listener.
        StartAppTest.current.recreate();
        assertTrue(StartAppTest.current.get().findViewById(R.id.btn_contact).hasOnClickListeners());
    }

    /**
     * From the main tabs, the way the test above goes: the drawer's dealers, the map moved to the
     * Grand-Place of Brussels, the nearest dealer (Garage Louise) and its details, shown.
     */
    static Activity nearestDealerDetails(MainTabActivity main, String run) throws Exception {
        Activity details = openNearestDealerDetails(main, run);
        fragment(details, DealerDetailsFragment.class).onMapReady(new PlayServicesMap().map);
        return details;
    }

    /** The same way, up to the details screen, whose map has not shown yet. */
    private static Activity openNearestDealerDetails(MainTabActivity main, String run) throws Exception {
        main.findViewById(R.id.btn_open_drawer).performClick();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.userMenuDealer, 0);
        Activity locator = openNext(run);
        DealerLocatorMapFragment search = fragment(locator, DealerLocatorMapFragment.class);
        PlayServicesMap map = new PlayServicesMap();
        search.onMapReady(map.map);
        // Clears the permission request from the started activities without checking it; the first
        // test asserts it instead.
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(); // the location permission, unanswered
        search.onCameraMoveStarted(GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE);
        map.camera = new com.google.android.gms.maps.model.LatLng(50.8467, 4.3525);
        search.onCameraIdle();
        until(() -> map.markers.size() == 3, "the dealers on the map");
        search.onMarkerClick(map.marker(0));
        // btn_more is found from the locator's root view here, not through the info panel.
        locator.findViewById(R.id.btn_more).performClick();
        // The details screen, with its map still not ready.
        return openNext(run);
    }
}
