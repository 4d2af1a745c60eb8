/*
 * Drives CheckVinUseCase and AddVehicleUseCase against a CarRepository Fake whose answers each
 * test sets. The check reports through a callback, which check() captures. The add returns its
 * state directly, and the Fake's recorded calls show what reached the repository. The tests cover
 * a new VIN, one already in the garage, back-office error codes and a refused add.
 */
package com.peldeto.mym.vehicle;

import android.app.Application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.base.domain.entities.ResultEvent;
import com.base.domain.entities.UserCarMYM;
import com.base.domain.repository.CarRepository;
import com.peldeto.mym.testing.Fake;
import com.peldeto.mym.vehicle.domain.entities.AddCarState;
import com.peldeto.mym.vehicle.domain.entities.CheckVin;
import com.peldeto.mym.vehicle.domain.entities.CheckVinState;
import com.peldeto.mym.vehicle.domain.usecases.AddVehicleUseCase;
import com.peldeto.mym.vehicle.domain.usecases.CheckVinUseCase;

import java.util.concurrent.atomic.AtomicReference;

import kotlin.Unit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Adding a car: the VIN is looked up in the back office, then the car is added with its mileage. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AddCarTest {

    private static final String VIN = "VF3ABCDEFGH123456";

    private static UserCarMYM car() {
        return new UserCarMYM(VIN, "a@b.c", "208", null, null, null, null, null, null, 1000L, false,
                null, null, null, null, false, null, null, null, null, null, false, null, 0, null, false);
    }

    /**
     * result is read only after await returns, so the callback must have run inside the blocking
     * call by then.
     */
    private static CheckVin check(Fake<CarRepository> cars) throws Exception {
        AtomicReference<CheckVin> result = new AtomicReference<>();
        Fake.await(c -> new CheckVinUseCase(cars.instance).invoke(VIN, r -> {
            result.set(r);
            return Unit.INSTANCE;
        }, c));
        return result.get();
    }

    @Test
    public void aKnownVinNotYetInTheGarageCanBeAddedWithItsMileage() throws Exception {
        UserCarMYM found = car();
        Fake<CarRepository> cars = Fake.of(CarRepository.class)
                .returns("getVehicleInfo", new ResultEvent.Success<>(found, null))
                .returns("isVehiclePresent", false)
                .returns("addVehicle", new ResultEvent.Success<>(true, null));

        CheckVin checked = check(cars);
        assertEquals(CheckVinState.EXIST, checked.getState());
        assertSame(found, checked.getUserCarMYM());

        AddCarState added = Fake.await(c -> new AddVehicleUseCase(cars.instance).invoke(VIN, 12000L, c));
        assertEquals(AddCarState.SUCCESS, added);
        // Each call is recorded as its name plus Arrays.toString of its arguments, so this checks
        // that the VIN and the 12000 mileage passed through unchanged.
        assertTrue(cars.calls.contains("addVehicle[" + VIN + ", 12000]"));
    }

    @Test
    public void aCarAlreadyInTheGarageIsNeitherOfferedNorAddedAgain() throws Exception {
        // No addVehicle answer is set, so a call to it would throw UnsupportedOperationException;
        // the recorded calls are checked below as well.
        Fake<CarRepository> cars = Fake.of(CarRepository.class)
                .returns("getVehicleInfo", new ResultEvent.Success<>(car(), null))
                .returns("isVehiclePresent", true);

        assertEquals(CheckVinState.ALREADY_ADDED, check(cars).getState());
        assertEquals(AddCarState.ERROR, Fake.await(c -> new AddVehicleUseCase(cars.instance).invoke(VIN, 5L, c)));
        assertTrue(cars.calls.stream().noneMatch(call -> call.startsWith("addVehicle")));
    }

    @Test
    public void backOfficeErrorsTellWhichBrandTheVinBelongsTo() throws Exception {
        // Each code pairs with the expected state at the same index in states.
        int[] codes = {106, 214, 215, 404};
        CheckVinState[] states = {CheckVinState.NOT_PART_OF_BRAND_DS, CheckVinState.NOT_PART_OF_BRAND_VX,
                CheckVinState.NOT_PART_OF_BRAND_OP, CheckVinState.DOES_NOT_EXIST};
        for (int i = 0; i < codes.length; i++) {
            // A fresh Fake per code, answering only getVehicleInfo; a call to isVehiclePresent on
            // this path would throw.
            Fake<CarRepository> cars = Fake.of(CarRepository.class)
                    .returns("getVehicleInfo", new ResultEvent.Failure(codes[i], null, null));
            CheckVin checked = check(cars);
            assertEquals("code " + codes[i], states[i], checked.getState());
            // No car is attached to any of these failures.
            assertNull(checked.getUserCarMYM());
        }
    }

    @Test
    public void aRefusedAddIsAnError() throws Exception {
        // Only isVehiclePresent and addVehicle are answered; the add's failure, code 500, is
        // expected to map to ERROR.
        Fake<CarRepository> cars = Fake.of(CarRepository.class)
                .returns("isVehiclePresent", false)
                .returns("addVehicle", new ResultEvent.Failure(500, "boom", null));
        assertEquals(AddCarState.ERROR, Fake.await(c -> new AddVehicleUseCase(cars.instance).invoke(VIN, 5L, c)));
    }
}
