/*
 * Builds FindMyCarFragmentViewModel on a FindCarUseCase whose FindCarRepository Fake answers bus
 * registration, an address and an empty date list. The fake appends each location passed to
 * setLastSavedLocalisation to saved; the other repositories are bare fakes. The tests set the
 * phone's location, park, and read the saved spots and the view model's LiveData, including an
 * undo after a re-park. The last test drives LocalisationService on Robolectric's LocationManager,
 * with GPS on but giving no fix and network off. It then waits for the report built from the last
 * known fix.
 */
package com.peldeto.mym.vehicle;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.base.domain.entities.LocationBOMYM;
import com.base.domain.repository.CarRepository;
import com.base.domain.repository.UserLiveLocationRepository;
import com.base.domain.repository.UserRepository;
import com.base.domain.usecases.LiveLocationUseCase;
import com.peldeto.mmx.location.ilocation.bo.LocationBO;
import com.peldeto.mmx.location.smartphone.service.LocalisationService;
import com.peldeto.mmx.utility.logger.util.LogConfig;
import com.peldeto.mym.testing.Fake;
import com.peldeto.mym.vehicle.domain.repository.FindCarRepository;
import com.peldeto.mym.vehicle.domain.usecases.FindCarUseCase;
import com.peldeto.mym.vehicle.view.viewmodel.FindMyCarFragmentViewModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** Find my car: the car is parked where the phone is, and a re-park can be undone. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FindMyCarTest {

    /**
     * Every save made through the fake lands here in call order; JUnit makes a new instance per
     * test, so each test starts with an empty list.
     */
    private final List<LocationBOMYM> saved = new ArrayList<>();

    private FindMyCarFragmentViewModel viewModel() {
        Fake<FindCarRepository> repository = Fake.of(FindCarRepository.class)
                .returns("registerBus", kotlin.Unit.INSTANCE)
                .returns("getLocationAddress", "1 rue de la Gare")
                .returns("getCarLocationDateList", Collections.emptyList())
                .on("setLastSavedLocalisation", a -> {
                    saved.add((LocationBOMYM) a[0]);
                    return kotlin.Unit.INSTANCE;
                });
        return new FindMyCarFragmentViewModel(
                new FindCarUseCase(repository.instance, Fake.of(CarRepository.class).instance,
                        Fake.of(UserRepository.class).instance),
                new LiveLocationUseCase(Fake.of(UserLiveLocationRepository.class).instance));
    }

    private static Location at(double latitude, double longitude) {
        Location location = new Location("gps");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        return location;
    }

    @Test
    public void theCarIsParkedWhereThePhoneIs() {
        FindMyCarFragmentViewModel vm = viewModel();
        vm.setUserLocation(at(48.85, 2.35));

        vm.parkCar();
        // Runs work posted to the main looper before the LiveData are read.
        ShadowLooper.idleMainLooper();

        assertTrue(vm.isCarLocationAvailable());
        assertEquals(1, saved.size());
        assertEquals(48.85f, saved.get(0).getLatitude(), 0f);
        assertEquals("SMARTPHONE", saved.get(0).getSource());
        // The marker takes latitude, then longitude, from the phone's position.
        assertArrayEquals(new Double[]{48.85, 2.35}, vm.getMarkerCoordinates().getValue());
        assertEquals(Boolean.TRUE, vm.getZoomAroundLocations().getValue());
    }

    @Test
    public void withoutAPositionOfThePhoneNothingIsParked() {
        FindMyCarFragmentViewModel vm = viewModel();

        vm.parkCar();

        // With no user location set, parking raises the error flag and saves nothing.
        assertEquals(Boolean.TRUE, vm.getShowParkCarError().getValue());
        assertFalse(vm.isCarLocationAvailable());
        assertTrue(saved.isEmpty());
    }

    @Test
    public void aReparkOffersToUndoAndTheUndoBringsTheFormerSpotBack() {
        FindMyCarFragmentViewModel vm = viewModel();
        vm.setUserLocation(at(48.85, 2.35));
        vm.parkCar();
        // An undo right after a first park saves nothing: saved stays at one.
        vm.revertCarPark();
        assertEquals(1, saved.size());

        vm.setUserLocation(at(45.76, 4.83));
        vm.parkCar();
        // A second park offers the undo through a one-shot event, and getContentIfNotHandled
        // yields it this first time.
        assertEquals(Boolean.TRUE, vm.getDisplayManualCarSnackBar().getValue().getContentIfNotHandled());
        assertEquals(45.76f, vm.getCarLocation().getLatitude(), 0f);

        vm.revertCarPark();
        assertEquals(48.85f, vm.getCarLocation().getLatitude(), 0f);
        // Three saves: the first park, the re-park, and the undo, which saves the former spot
        // again.
        assertEquals(3, saved.size());
        assertEquals(48.85f, saved.get(2).getLatitude(), 0f);
    }

    @Test
    public void withGpsTimedOutAndNoNetworkThePhonesLastPlaceIsStillReported() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LogConfig.get().setContext(app);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        Location last = at(48.85, 2.35);
        // Gives the last known fix a current time instead of the default of 0.
        last.setTime(System.currentTimeMillis());
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, last);
        List<LocationBO> reported = new ArrayList<>();

        new LocalisationService(app).saveLocalisation("VF3XXXXXXXXXXXXXX", app, reported::add);
        // no GPS fix comes: the request times out after 20 s
        long end = System.currentTimeMillis() + 30000;
        while (reported.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(200);
            ShadowLooper.idleMainLooper();
        }

        assertEquals(1, reported.size());
        assertEquals(48.85f, reported.get(0).getLatitude(), 0.001f);
    }
}
