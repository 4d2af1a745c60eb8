/*
 * Runs GetAlertsListUseCase over a real AlertsRepositoryImpl. The remote source is a Fake that
 * answers getAlertsList with whatever fetch() sets. The local store is a real AlertDao on the
 * Robolectric context, emptied before every test. The car repository fake lists one car and
 * reports its VIN as the selected one, and a CarUseCase is built on it with bare fakes. The tests
 * check that fetched alerts come back newest first with the car's name, that the read-state and
 * category filters read the store, and which failures fall back to stored alerts.
 */
package com.peldeto.mym.tmts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Context;


import com.base.domain.entities.Alerts;
import com.base.domain.entities.GetAlerts;
import com.base.domain.entities.ResultEvent;
import com.base.domain.entities.UserCarMYM;
import com.base.domain.repository.CarHelperRepository;
import com.base.domain.repository.CarRepository;
import com.base.domain.repository.PimsFacadeRepository;
import com.base.domain.repository.ResourcesRepository;
import com.base.domain.repository.ServicesConnectedRepository;
import com.base.domain.repository.SharedPreferenceRepository;
import com.base.domain.repository.UserRepository;
import com.base.domain.usecases.CarUseCase;
import com.base.domain.usecases.GetCurrentBrandUseCase;
import com.base.utils.NetworkUtils;
import com.peldeto.bouser.mym.bo.AlertModel;
import com.peldeto.bouser.mym.dao.AlertDao;
import com.peldeto.mmx.utility.logger.util.LogConfig;
import com.peldeto.mym.testing.Fake;
import com.peldeto.mym.tmts.data.datasources.AlertsDataSource;
import com.peldeto.mym.tmts.data.repository.impl.AlertsRepositoryImpl;
import com.peldeto.mym.tmts.domain.entities.Alert;
import com.peldeto.mym.tmts.domain.entities.AlertState;
import com.peldeto.mym.tmts.domain.usecases.GetAlertsListUseCase;
import com.peldeto.mym.tmts.framework.datasources.impl.AlertLocalDataSourceImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Alerts: the back office's list is stored on the phone and read back from there, by filter. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AlertsTest {

    /**
     * Shared by the car and every alert, which ties each alert to that car.
     */
    private static final String VIN = "VF3ABCDEFGH123456";

    private final Fake<AlertsDataSource> remote = Fake.of(AlertsDataSource.class);
    private GetAlertsListUseCase useCase;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        LogConfig.get().setContext(context);
        // Of the car's three names, the list is expected to show "208", the fifth constructor
        // argument.
        UserCarMYM car = new UserCarMYM(VIN, "a@b.c", "My car", "208 GT", "208", null, null, null, null, 1000L,
                false, null, null, null, null, false, null, null, null, null, null, false, null, 0, null, false);
        Fake<CarRepository> cars = Fake.of(CarRepository.class)
                .returns("listUserCars", Collections.singletonList(car))
                .returns("getSelectedCarVin", VIN);
        CarUseCase carUseCase = new CarUseCase(cars.instance,
                new GetCurrentBrandUseCase(Fake.of(ResourcesRepository.class).instance),
                Fake.of(PimsFacadeRepository.class).instance, new NetworkUtils(context),
                Fake.of(SharedPreferenceRepository.class).instance,
                Fake.of(ServicesConnectedRepository.class).instance, Fake.of(UserRepository.class).instance,
                Fake.of(CarHelperRepository.class).instance);
        AlertDao dao = new AlertDao(context);
        // Emptied first, so each test sees only the alerts its own fetches store.
        dao.deleteAllAlerts();
        useCase = new GetAlertsListUseCase(
                new AlertsRepositoryImpl(remote.instance, new AlertLocalDataSourceImpl(context, dao)),
                Fake.of(SharedPreferenceRepository.class).instance, carUseCase, cars.instance);
    }

    /**
     * Only the id, category, creation time and VIN vary between alerts. The creation time fills
     * two arguments, and a2 at 200 lists before a1 at 100.
     */
    private static Alerts alert(String id, int category, int createdTime) {
        return new Alerts(category, "cat", "C" + id, null, createdTime, "desc", id, null, createdTime, 100,
                "1", null, "Alert " + id, null, "type", VIN);
    }

    /**
     * Each call replaces the remote answer, then runs the suspend getAlertListData(false, …) to
     * its end.
     */
    private Alert fetch(ResultEvent<GetAlerts> answer) throws Exception {
        remote.returns("getAlertsList", answer);
        return Fake.await(c -> useCase.getAlertListData(false, c));
    }

    private static List<String> ids(List<AlertModel> alerts) {
        List<String> ids = new ArrayList<>();
        for (AlertModel a : alerts) ids.add(a.getId());
        return ids;
    }

    @Test
    public void fetchedAlertsAreStoredAndListedNewestFirstWithTheCarName() throws Exception {
        Alert result = fetch(new ResultEvent.Success<>(new GetAlerts(
                Arrays.asList(alert("a1", 1, 100), alert("a2", 2, 200)), 2, false, Collections.emptyList()), null));

        assertEquals(AlertState.SUCCESS, result.getState());
        assertEquals(Arrays.asList("a2", "a1"), ids(result.getAlertListObj()));
        assertEquals("208", result.getAlertListObj().get(0).getVehicleName());
    }

    @Test
    public void filtersReadTheStoreByReadStateAndCategory() throws Exception {
        fetch(new ResultEvent.Success<>(new GetAlerts(
                Arrays.asList(alert("a1", 1, 100), alert("a2", 2, 200)), 2, false, Collections.emptyList()), null));
        // a2 is updated to read state 1; a1 is left as fetched.
        useCase.updateAlertReadState("a2", 1);

        // Filter 1 lists both, newest first. Filters 2 and 3 split them by the update above: a1 is
        // not updated, a2 is. Filter 4 keeps only a1, the category-1 alert.
        assertEquals(Arrays.asList("a2", "a1"), ids(useCase.getFilteredListData(1)));
        assertEquals(Collections.singletonList("a1"), ids(useCase.getFilteredListData(2)));
        assertEquals(Collections.singletonList("a2"), ids(useCase.getFilteredListData(3)));
        assertEquals(Collections.singletonList("a1"), ids(useCase.getFilteredListData(4)));
    }

    @Test
    public void withoutNetworkTheStoredAlertsStandInOtherwiseTheFailureIsShown() throws Exception {
        // With an empty store, the failure with code -1 is an error that carries that code.
        Alert empty = fetch(new ResultEvent.Failure(-1, "offline", null));
        assertEquals(AlertState.ERROR, empty.getState());
        assertEquals(Integer.valueOf(-1), empty.getAlertFailure().getErrorCode());

        fetch(new ResultEvent.Success<>(new GetAlerts(
                Collections.singletonList(alert("a1", 1, 100)), 1, false, Collections.emptyList()), null));
        // The same failure after a1 was stored: the stored list stands in and the state is a
        // success.
        Alert offline = fetch(new ResultEvent.Failure(-1, "offline", null));
        assertEquals(AlertState.SUCCESS, offline.getState());
        assertEquals(Collections.singletonList("a1"), ids(offline.getAlertListObj()));

        Alert serverError = fetch(new ResultEvent.Failure(500, "server", null));
        assertEquals(AlertState.ERROR, serverError.getState());
        // Code 500 stays an error with no list, although a1 is still stored.
        assertNull(serverError.getAlertListObj());
    }
}
