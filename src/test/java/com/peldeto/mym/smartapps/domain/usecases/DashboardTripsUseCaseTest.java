/*
 * Checks DashboardTripsUseCase.invoke, which builds DashboardTripData from the selected VIN, the
 * unseen and total trip counts, and the trips grouped by category. Counts are formatted with the
 * number format from UnitServiceRepository. Categories are filtered and ordered by trip count.
 * Without a selected VIN, invoke returns an empty DashboardTripData and does not ask the provider
 * for anything.
 */
package com.peldeto.mym.smartapps.domain.usecases;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.base.domain.entities.TripCategoryMyM;
import com.base.domain.repository.CarRepository;
import com.base.domain.repository.TripsProviderRepository;
import com.base.domain.repository.UnitServiceRepository;
import com.peldeto.mmx.car.protocol.icarprotocol.bo.TripBO;
import com.peldeto.mym.activity.trips.TripWrapper;
import com.peldeto.mym.smartapps.domain.entities.DashboardTripData;
import com.peldeto.mym.smartapps.domain.repository.DashboardTripsRepository;
import com.peldeto.mym.testing.Fake;

import java.text.NumberFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.Test;

/** Driving dashboard: new and total trips of the selected car, and its categories by trip count. */
public class DashboardTripsUseCaseTest {

    private final Fake<CarRepository> cars = Fake.of(CarRepository.class).returns("getSelectedCarVin", "VF3VIN");
    private final Fake<TripsProviderRepository> provider = Fake.of(TripsProviderRepository.class)
            .returns("getUnseenTripsCountFiltered", 2);
    /**
     * An integer format in the US locale, so a total of 1200 is shown as "1,200".
     */
    private final DashboardTripsUseCase useCase = new DashboardTripsUseCase(provider.instance,
            Fake.of(UnitServiceRepository.class).returns("getNumberFormatNoDec", NumberFormat.getIntegerInstance(Locale.US)).instance,
            cars.instance, Fake.of(DashboardTripsRepository.class).instance);

    private static List<TripWrapper> trips(int n) {
        // One wrapper repeated n times, since only the size of each list matters here.
        return Collections.nCopies(n, new TripWrapper(new TripBO()));
    }

    private static TripCategoryMyM category(int id, boolean enabled) {
        // The name is "c" followed by the id, and the last argument is the enabled flag.
        return new TripCategoryMyM(id, "a@b.c", "c" + id, "c", enabled);
    }

    @Test
    public void countsAndCategoriesSortedByTripCountWithoutTheDisabledOnes() {
        // The map keeps its insertion order (ids 1, 2, 3, 0 with 5, 1, 2 and 3 trips), so the
        // expected order cannot simply come from the map.
        Map<TripCategoryMyM, List<TripWrapper>> map = new LinkedHashMap<>();
        map.put(category(1, true), trips(5));
        map.put(category(2, false), trips(1));
        map.put(category(3, true), trips(2));
        map.put(category(0, true), trips(3));
        provider.returns("getTripsNumberForCurrentCar", 1200).returns("groupByCategories", map);

        DashboardTripData data = useCase.invoke();

        assertEquals("2", data.getNewTripsCount());
        assertEquals("1,200", data.getTripCountForCurrentCar());
        // Id 2 is disabled and dropped. The rest sort by ascending trip count: id 3 with 2, id 0
        // with 3, id 1 with 5.
        assertEquals(Arrays.asList(3, 0, 1), Arrays.asList(data.getTripCategoryMapKeysSortedList().get(0).getId(),
                data.getTripCategoryMapKeysSortedList().get(1).getId(), data.getTripCategoryMapKeysSortedList().get(2).getId()));
        assertFalse(data.isOtherCategoriesVisible());
    }

    @Test
    public void otherCategoriesShowOnlyWhenEveryTripIsUncategorizedAndNothingWithoutACar() {
        Map<TripCategoryMyM, List<TripWrapper>> map = new LinkedHashMap<>();
        // A single category with id -1 holds all 4 trips, matching the total of 4.
        map.put(category(-1, true), trips(4));
        provider.returns("getTripsNumberForCurrentCar", 4).returns("groupByCategories", map);
        assertTrue(useCase.invoke().isOtherCategoriesVisible());

        // The selected VIN becomes null and the provider log is cleared, so the emptiness check
        // covers only the next invoke.
        cars.returns("getSelectedCarVin", null);
        provider.calls.clear();
        assertEquals(new DashboardTripData(), useCase.invoke());
        assertTrue(provider.calls.isEmpty());
    }
}
