/*
 * Runs CarDAO against the profile database of the Robolectric application. The first test inserts
 * cars for one email, lists them all and by maker, selects one and deletes them all. The second
 * stores a car while it is only ordered, using its order id as its VIN. It then checks that the
 * delivered car with the real VIN is matched and updates the stored one only once.
 */
package com.peldeto.profile.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.peldeto.profile.interfaces.bo.EnumCarMaker;
import com.peldeto.profile.interfaces.bo.UserCarBO;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The user's cars in the profile database: makers, selection, an order becoming a delivered car. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CarDAOTest {

    /**
     * Model and protocol list are fixed, so only the email, VIN and order id vary between the cars
     * built here.
     */
    private static UserCarBO car(String email, String vin, String orderId) {
        UserCarBO car = new UserCarBO();
        car.setUserEmail(email);
        car.setVin(vin);
        car.setOrderId(orderId);
        car.setModel("208");
        // This list is compared again after the read-back, to show that it survives storage.
        car.setProtocolsEligibility(Arrays.asList("BTA2", "NAC"));
        return car;
    }

    @Test
    public void aUsersCarsAreListedByMakerAndOneIsSelected() {
        CarDAO dao = new CarDAO(RuntimeEnvironment.getApplication());
        assertTrue(dao.insertCar(car("a@b.c", "VF3AAAAAAAA000001", null)));
        assertTrue(dao.insertCar(car("a@b.c", "VF7BBBBBBBB000002", null)));

        assertEquals(2, dao.listUserCars("a@b.c").size());
        // Neither car is given a maker, so the PEUGEOT filter has to work from stored fields; its
        // first match is the VF3 car.
        UserCarBO peugeot = dao.listUserCarsByCarMaker("a@b.c", EnumCarMaker.PEUGEOT).get(0);
        assertEquals("VF3AAAAAAAA000001", peugeot.getVin());
        assertEquals(Arrays.asList("BTA2", "NAC"), peugeot.getProtocolsEligibility());
        // No car counts as selected until setSelectedCar names one.
        assertNull(dao.getSelectedCar("a@b.c"));
        dao.setSelectedCar("a@b.c", "VF7BBBBBBBB000002");
        assertEquals("VF7BBBBBBBB000002", dao.getSelectedCar("a@b.c").getVin());

        // deleteAllUserCars returns the number of cars removed, here the two inserted above.
        assertEquals(2, dao.deleteAllUserCars("a@b.c"));
        assertTrue(dao.listUserCars("a@b.c").isEmpty());
    }

    @Test
    public void anOrderedCarStoredUnderItsOrderIdGetsItsVinOnDelivery() {
        CarDAO dao = new CarDAO(RuntimeEnvironment.getApplication());
        // While ordered, the car is stored with its VIN equal to its order id, C42.
        dao.insertCar(car("d@e.f", "C42", "C42"));
        UserCarBO delivered = car("d@e.f", "VF3AAAAAAAA000003", "C42");

        // This is true even though the delivered VIN is not stored yet, so the lookup does not
        // rest on the VIN alone.
        assertTrue(dao.checkCarExists(delivered));
        assertTrue(dao.updateCarDeliveredWithRemote(delivered));
        assertEquals("VF3AAAAAAAA000003", dao.listUserCars("d@e.f").get(0).getVin());
        // A second update of the same delivery reports false once the VIN has already been
        // replaced.
        assertFalse(dao.updateCarDeliveredWithRemote(delivered));
    }
}
