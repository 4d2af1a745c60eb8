/*
 * Checks UpdateTripCategoryUseCase. invoke saves a category and, depending on its enabled flag,
 * adds it to the trips filter or removes it. deleteTripCategory lists the car's trips in that
 * category over the whole time range, sets their category to -1 and writes the same list back. It
 * also saves the category and removes it from the filter. Lambdas given to `on` capture the
 * arguments, and the call logs give the order of the calls.
 */
package com.peldeto.mym.smartapps.domain.usecases;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.base.domain.entities.TripCategoryMyM;
import com.base.domain.repository.CarProtocolStrategyServiceRepository;
import com.base.domain.repository.CarRepository;
import com.base.domain.repository.TripCategoryRepository;
import com.base.domain.repository.TripsProviderRepository;
import com.peldeto.mmx.car.protocol.icarprotocol.bo.TripBO;
import com.peldeto.mym.testing.Fake;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Test;

/** Trip categories: saving one keeps the trips filter in step, deleting one frees its trips. */
public class TripCategoryUseCasesTest {

    /**
     * Saving a category and both filter changes answer null.
     */
    private final Fake<TripCategoryRepository> categories = Fake.of(TripCategoryRepository.class)
            .returns("addUpdateUserTripCategory", null);
    private final Fake<TripsProviderRepository> provider = Fake.of(TripsProviderRepository.class)
            .returns("addFilterCategory", null).returns("removeCategoryFilter", null);
    private final Fake<CarProtocolStrategyServiceRepository> trips = Fake.of(CarProtocolStrategyServiceRepository.class);
    private final Fake<CarRepository> cars = Fake.of(CarRepository.class).returns("getSelectedCarVin", "VF3VIN");

    private final UpdateTripCategoryUseCase useCase =
            new UpdateTripCategoryUseCase(categories.instance, provider.instance, trips.instance, cars.instance);

    /**
     * A trip with an id, a category id and source "BTA".
     */
    private static TripBO trip(long id, int category) {
        TripBO trip = new TripBO();
        trip.setIdTrip(id);
        trip.setCategoryId(category);
        trip.setSource("BTA");
        return trip;
    }

    @Test
    public void deletingACategoryTakesItOffItsTripsOverTheWholeTimeRange() throws Exception {
        TripCategoryMyM work = new TripCategoryMyM(3, "a@b.c", "Work", "W", false);
        List<TripBO> found = Arrays.asList(trip(1, 3), trip(2, 3));
        // One-element arrays let the lambdas store the query arguments and the written list.
        Object[][] asked = new Object[1][];
        List<?>[] written = new List<?>[1];
        trips.on("listTripsByDatesAndCategories", a -> { asked[0] = a; return found; })
                .on("updateTrips", a -> { written[0] = (List<?>) a[1]; return null; });

        Fake.await(c -> useCase.deleteTripCategory(work, c));

        // Query arguments: the selected VIN, a start at epoch 0, an end at Long.MAX_VALUE and a
        // list holding category 3.
        assertEquals("VF3VIN", asked[0][0]);
        assertEquals(0L, ((Date) asked[0][1]).getTime());
        assertEquals(Long.MAX_VALUE, ((Date) asked[0][2]).getTime());
        assertEquals(Arrays.asList(3), asked[0][3]);
        // The very list returned by the query is written back, changed in place to category -1.
        assertSame(found, written[0]);
        assertEquals(-1, found.get(0).getCategoryId());
        assertEquals(-1, found.get(1).getCategoryId());
        // Deleting the category also saves it, and the provider log shows only the filter removal.
        assertEquals("addUpdateUserTripCategory[" + work + "]", categories.calls.get(0));
        assertEquals(Arrays.asList("removeCategoryFilter[" + work + "]"), provider.calls);
    }

    @Test
    public void anEnabledCategoryJoinsTheFilterADisabledOneLeavesIt() throws Exception {
        TripCategoryMyM home = new TripCategoryMyM(2, "a@b.c", "Home", "H", true);
        // The enabled category joins the filter. After it is disabled, the second invoke removes
        // it.
        Fake.await(c -> useCase.invoke(home, c));
        home.setEnabled(false);
        Fake.await(c -> useCase.invoke(home, c));

        assertEquals(2, categories.calls.size());
        assertEquals(2, provider.calls.size());
        // Matched by prefix because the logged text holds the category's full string form.
        assertTrue(provider.calls.get(0).startsWith("addFilterCategory[TripCategoryMyM(id=2"));
        assertTrue(provider.calls.get(1).startsWith("removeCategoryFilter[TripCategoryMyM(id=2"));
    }
}
