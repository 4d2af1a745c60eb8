/*
 * Checks BluetoothTutorialFragmentUseCase.isCEAEligible with two JDK dynamic proxies. The car
 * proxy answers only getSelectedCar. The eligibility proxy logs each call as "method:VIN" into
 * `asked` and returns the fixed boolean. The log shows whether eligibility was asked and for which
 * car.
 */
package com.peldeto.mym.smartapps.domain.usecases;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.base.domain.entities.UserCarMYM;
import com.base.domain.repository.CarRepository;
import com.base.domain.repository.MymUserCarBOEligibilityRepository;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** Bluetooth tutorial: its pages depend on whether the selected car is eligible to the car apps. */
public class BluetoothTutorialFragmentUseCaseTest {

    /**
     * Holds one "method:VIN" entry for each call the eligibility proxy receives, in call order.
     */
    private final List<String> asked = new ArrayList<>();

    private BluetoothTutorialFragmentUseCase useCase(UserCarMYM selectedCar, boolean eligible) {
        CarRepository cars = (CarRepository) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{CarRepository.class}, (proxy, method, args) -> {
                    // Any method other than getSelectedCar throws, so an unexpected call on the
                    // car repository fails the test.
                    if (!method.getName().equals("getSelectedCar")) throw new UnsupportedOperationException(method.getName());
                    return selectedCar;
                });
        MymUserCarBOEligibilityRepository eligibility = (MymUserCarBOEligibilityRepository) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{MymUserCarBOEligibilityRepository.class},
                (proxy, method, args) -> {
                    asked.add(method.getName() + ":" + ((UserCarMYM) args[0]).getVin());
                    return eligible;
                });
        return new BluetoothTutorialFragmentUseCase(eligibility, cars);
    }

    private static UserCarMYM car(String vin) {
        // Only the VIN is set, and every other argument is null, false or 0.
        return new UserCarMYM(vin, null, null, null, null, null, null, null, null, null, null, null, null, null,
                null, null, null, null, null, null, null, false, null, 0, null, false);
    }

    @Test
    public void eligibilityIsTheSelectedCarOne() {
        assertTrue(useCase(car("VR3ABCDEF12345678"), true).isCEAEligible());
        // The eligibility repository is asked with the selected car's VIN.
        assertEquals("isCEAEligible:VR3ABCDEF12345678", asked.get(0));
        assertFalse(useCase(car("VR3ABCDEF12345678"), false).isCEAEligible());
    }

    @Test
    public void withoutSelectedCarNothingIsAsked() {
        // With no selected car, the result is false and the eligibility repository is never
        // called.
        assertFalse(useCase(null, true).isCEAEligible());
        assertTrue(asked.isEmpty());
    }
}
