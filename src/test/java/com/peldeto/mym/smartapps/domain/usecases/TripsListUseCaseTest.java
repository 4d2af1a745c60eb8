/*
 * Runs TripsListUseCase against fakes. The provider fake answers getFilterDates and getTrips. The
 * list fake builds real DayGroup and YearGroup objects from the dates it is given. Every other
 * repository is a bare Fake, whose calls would throw. group() sets the filter's two dates and the
 * four trips, then runs the suspend groupTrips to its end. The tests check which grouping the
 * filter's span picks, the groups' order, sizes, distance sums and ids, and how a trip maps to a
 * row of the flat list the groups form.
 */
package com.peldeto.mym.smartapps.domain.usecases;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.core.util.Pair;

import com.base.domain.entities.DayGroup;
import com.base.domain.entities.TripGroup;
import com.base.domain.entities.YearGroup;
import com.base.domain.repository.CarProtocolStrategyServiceRepository;
import com.base.domain.repository.CarRepository;
import com.base.domain.repository.ResourcesRepository;
import com.base.domain.repository.TripCategoryRepository;
import com.base.domain.repository.TripsProviderRepository;
import com.base.domain.repository.UnitServiceRepository;
import com.base.domain.repository.UserPreferenceRepository;
import com.base.domain.usecases.GetCurrentBrandUseCase;
import com.peldeto.mmx.car.protocol.icarprotocol.bo.CarInfoBO;
import com.peldeto.mmx.car.protocol.icarprotocol.bo.TripBO;
import com.peldeto.mym.activity.trips.TripWrapper;
import com.peldeto.mym.smartapps.domain.repository.TripsListRepository;
import com.peldeto.mym.testing.Fake;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Trips list: the trips of the filter's period are grouped by day, month or year, and selected. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TripsListUseCaseTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final Fake<TripsProviderRepository> provider = Fake.of(TripsProviderRepository.class);
    /**
     * Only these two methods are answered, each from the date in the first argument, so grouping
     * yields real group entities whose names, counts and sums the tests read.
     */
    private final Fake<TripsListRepository> list = Fake.of(TripsListRepository.class)
            .on("getDayGroup", a -> new DayGroup(app, (Date) a[0]))
            .on("getYearGroup", a -> new YearGroup((Date) a[0]));
    private final TripsListUseCase useCase = new TripsListUseCase(Fake.of(CarRepository.class).instance,
            Fake.of(TripCategoryRepository.class).instance, Fake.of(UserPreferenceRepository.class).instance,
            provider.instance, Fake.of(CarProtocolStrategyServiceRepository.class).instance, list.instance,
            new GetCurrentBrandUseCase(Fake.of(ResourcesRepository.class).instance), Fake.of(UnitServiceRepository.class).instance);

    /**
     * clear() zeroes every field first, so minutes, seconds and milliseconds are 0 and equal
     * arguments give equal Dates; months are zero-based Calendar constants and the default time
     * zone applies.
     */
    private static Date day(int year, int month, int day, int hour) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month, day, hour, 0);
        return c.getTime();
    }

    /**
     * Sets only id, distance, source and the start date, which is held in the start CarInfoBO.
     */
    private static TripWrapper trip(long id, Date start, float km) {
        TripBO trip = new TripBO();
        trip.setIdTrip(id);
        trip.setDistance(km);
        trip.setSource("BTA");
        CarInfoBO info = new CarInfoBO();
        info.setDateInfo(start);
        trip.setCarInfoStart(info);
        return new TripWrapper(trip);
    }

    /**
     * Newest first: trips 4 and 3 share 12 March (12 + 30 = 42 km), trip 2 is on 10 March and trip
     * 1 in June 2024.
     */
    private final List<TripWrapper> trips = Arrays.asList(
            trip(4, day(2025, Calendar.MARCH, 12, 18), 12f), trip(3, day(2025, Calendar.MARCH, 12, 8), 30f),
            trip(2, day(2025, Calendar.MARCH, 10, 9), 5f), trip(1, day(2024, Calendar.JUNE, 1, 9), 100f));

    private List<? extends TripGroup> group(Date from, Date to) throws InterruptedException {
        // The fake returns all four trips whatever the dates, so trip 1 shows up even under a
        // March 2025 filter.
        provider.returns("getFilterDates", new Pair<>(from, to)).returns("getTrips", trips);
        return Fake.<List<? extends TripGroup>>await(c -> useCase.groupTrips(c));
    }

    @Test
    public void aShortFilterGroupsTheTripsByDay() throws Exception {
        List<? extends TripGroup> days = group(day(2025, Calendar.MARCH, 1, 0), day(2025, Calendar.MARCH, 20, 0));
        // Three day groups: 12 March, 10 March and 1 June 2024.
        assertEquals(3, days.size());
        assertTrue(days.get(0) instanceof DayGroup);
        assertEquals(2, days.get(0).getChildrenCount());
        assertEquals(42f, days.get(0).getSumDistance(), 0f);
        // Ids follow the groups' order, starting at 0.
        assertEquals(Arrays.asList(0, 1, 2), Arrays.asList(days.get(0).getId(), days.get(1).getId(), days.get(2).getId()));
    }

    @Test
    public void aFilterOverAYearGroupsTheTripsByYear() throws Exception {
        // A span of more than a year: trips 4, 3 and 2 fall in 2025 and trip 1 in 2024, with the
        // newest year first.
        List<? extends TripGroup> years = group(day(2024, Calendar.JANUARY, 1, 0), day(2025, Calendar.MARCH, 20, 0));
        assertEquals(2, years.size());
        assertEquals("2025", years.get(0).getName());
        assertEquals(3, years.get(0).getChildrenCount());
        assertEquals("2024", years.get(1).getName());
    }

    @Test
    public void theFlatPositionCountsAHeaderRowPerGroupAndTheSmallestSelectedWins() throws Exception {
        ArrayList<TripGroup> items = new ArrayList<>();
        // An extra group with no trips goes before the day groups; the same list is passed as both
        // arguments below.
        items.add(new TripGroup(new Date()));
        items.addAll(group(day(2025, Calendar.MARCH, 1, 0), day(2025, Calendar.MARCH, 20, 0)));

        // rows: 1 header, 2 trip 4, 3 trip 3, 4 day header, 5 trip 2, 6 day header, 7 trip 1
        assertEquals(5, useCase.calculatePosition(trips.get(2), items, items));
        LinkedHashSet<TripWrapper> selected = new LinkedHashSet<>(Arrays.asList(trips.get(3), trips.get(1)));
        // Trip 1 sits on row 7 and trip 3 on row 3, so 3 is returned even though trip 1 was added
        // to the set first.
        assertEquals(3, useCase.getMinSelectedIndex(selected, items, items));
        // A trip found in no group gives 0.
        assertEquals(0, useCase.calculatePosition(trip(9, new Date(), 1f), items, items));
    }
}
