package com.peldeto.mym;

import static com.peldeto.mym.CarInAccount.fragment;
import static com.peldeto.mym.CarInAccount.openNext;
import static com.peldeto.mym.CarInAccount.until;
import static com.peldeto.mym.StartAppTest.writePng;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.navigation.NavigationView;
import com.peldeto.mym.activity.MainTabActivity;
import com.peldeto.mym.activity.dealer.DealerLocatorMapFragment;
import com.peldeto.mym.activity.maintenance.ContactSheetFragment;
import com.peldeto.mym.activity.dealer.appointment.DealerAppointmentActivity;
import com.peldeto.mym.activity.dealer.appointment.DealerAppointmentStep1Fragment;
import com.peldeto.mym.dealer.view.fragments.DealerDetailsFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import localserver.SignInServer;

/** An appointment with a dealer found by the locator, booked through its steps. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = StartAppTest.RetrofitOnAndroid.class, instrumentedPackages = "retrofit2")
public class DealerAppointmentJobTest {

    private SignInServer server;

    @Before
    public void startServer() throws Exception {
        server = SignInServer.start(8080);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void anAppointmentIsBookedThroughItsSteps() throws Exception {
        MainTabActivity main = CarInAccount.signInWithCar("VM1AA2B3C4D567890", "12000");
        main.findViewById(R.id.btn_open_drawer).performClick();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.userMenuDealer, 0);
        Activity locator = openNext("rdv");
        DealerLocatorMapFragment search = fragment(locator, DealerLocatorMapFragment.class);
        PlayServicesMap map = new PlayServicesMap();
        search.onMapReady(map.map);
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(); // the location permission, unanswered
        search.onCameraMoveStarted(GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE);
        map.camera = new LatLng(50.8467, 4.3525);
        search.onCameraIdle();
        until(() -> map.markers.size() == 3, "the dealers on the map");
        search.onMarkerClick(map.marker(0));
        locator.findViewById(R.id.btn_more).performClick();
        Activity details = openNext("rdv");
        fragment(details, DealerDetailsFragment.class).onMapReady(new PlayServicesMap().map);

        // The contact sheet under the details: "make an appointment".
        details.findViewById(R.id.btn_contact).performClick();
        fragment(details, ContactSheetFragment.class).requireView().findViewById(R.id.actionRDV).performClick();
        Activity appointment = openNext("rdv");
        assertEquals(DealerAppointmentActivity.class, appointment.getClass());
        until(() -> fragment(appointment, DealerAppointmentStep1Fragment.class) != null, "the operations step");
        Thread.sleep(2000);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        writePng(appointment, "rdv-3-operations");
    }
}
