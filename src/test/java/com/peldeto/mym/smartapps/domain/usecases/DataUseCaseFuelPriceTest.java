/*
 * Checks DataUseCase.setFuelPrice. Input "1.85" is parsed and saved on the car through
 * updatePricePerLiter. Trips are then listed and only those with a zero price are written back
 * with the new one, and each input reports a boolean through the answer callback. Fake.await waits
 * on the completion callback `c`, while `answers` collects the booleans.
 */
package com.peldeto.mym.smartapps.domain.usecases;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.base.domain.entities.TripBOMyMKtKt;
import com.base.domain.repository.CarProtocolStrategyServiceRepository;
import com.base.domain.repository.CarRepository;
import com.base.domain.repository.DashboardDataRepository;
import com.base.domain.repository.ResourcesRepository;
import com.base.domain.repository.TripsProviderRepository;
import com.base.domain.usecases.GetCurrentBrandUseCase;
import com.peldeto.mmx.car.protocol.icarprotocol.bo.TripBO;
import com.peldeto.mym.testing.Fake;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.Unit;

import org.junit.Test;

/** Dashboard data: a fuel price entered for the car is given to the trips that have none. */
public class DataUseCaseFuelPriceTest {

    private final Fake<CarRepository> cars = Fake.of(CarRepository.class)
            .returns("updatePricePerLiter", null).returns("getSelectedCarVin", "VF3VIN");
    private final Fake<CarProtocolStrategyServiceRepository> trips = Fake.of(CarProtocolStrategyServiceRepository.class);
    private final DataUseCase useCase = new DataUseCase(
            new GetCurrentBrandUseCase(Fake.of(ResourcesRepository.class).instance),
            Fake.of(DashboardDataRepository.class).instance, cars.instance, trips.instance,
            Fake.of(TripsProviderRepository.class).instance);
    /**
     * Collects each boolean the use case passes to the answer callback, in order.
     */
    private final List<Boolean> answers = new ArrayList<>();

    /**
     * A trip for the selected VIN with the given price per liter and source "BTA".
     */
    private static TripBO trip(long id, float price) {
        TripBO trip = new TripBO();
        trip.setIdTrip(id);
        trip.setCarID("VF3VIN");
        trip.setPricePerLiter(price);
        trip.setSource("BTA");
        return trip;
    }

    private void enter(String input) throws InterruptedException {
        // The answer lambda returns Unit.INSTANCE because from Java it implements a Kotlin
        // function type.
        Fake.await(c -> useCase.setFuelPrice(input, ok -> { answers.add(ok); return Unit.INSTANCE; }, c));
    }

    @Test
    public void onlyTripsWithoutAPriceTakeTheNewOne() throws Exception {
        // One-element arrays let the lambdas below store what they capture.
        List<?>[] written = new List<?>[1];
        // listTrips returns the two trips converted with toMyM, and updateTrips stores its second
        // argument, the trips written.
        trips.returns("listTrips", Arrays.asList(TripBOMyMKtKt.toMyM(trip(1, 0f)), TripBOMyMKtKt.toMyM(trip(2, 1.5f))))
                .on("updateTrips", a -> { written[0] = (List<?>) a[1]; return null; });

        enter("1.85");

        // The car's price is stored first, parsed as 1.85.
        assertEquals("updatePricePerLiter[1.85]", cars.calls.get(0));
        // Trip 2 already had 1.5, so only trip 1 is written, now at 1.85.
        assertEquals(1, written[0].size());
        assertEquals(1L, ((TripBO) written[0].get(0)).getIdTrip());
        assertEquals(1.85f, ((TripBO) written[0].get(0)).getPricePerLiter(), 0f);
        assertEquals(Arrays.asList(true), answers);
    }

    @Test
    public void aZeroPriceSavesNothingAndAnInputThatIsNoNumberIsNotAnswered() throws Exception {
        // Input "0" stores nothing on the car and is still answered true.
        enter("0");
        assertTrue(cars.calls.isEmpty());
        assertEquals(Arrays.asList(true), answers);
        try {
            // Non-numeric input makes setFuelPrice throw NumberFormatException out through await,
            // and the answer list stays at one entry.
            enter("abc");
            fail();
        } catch (NumberFormatException expected) {
            assertEquals(1, answers.size());
        }
    }
}
