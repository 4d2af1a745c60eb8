/*
 * Merges trips with TripMergingService and checks the groups and associations it stores through
 * TripGroupDAO and TripGroupAssociationDAO. Trips 1 and 2 are merged into a group first. That
 * group is then merged with trip 3, and the test checks that the new group holds all three trips
 * while the old group keeps none.
 */
package com.peldeto.mmx.car.protocol.strategy.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.peldeto.mmx.car.protocol.icarprotocol.bo.CarInfoBO;
import com.peldeto.mmx.car.protocol.icarprotocol.bo.TripBO;
import com.peldeto.mmx.car.protocol.strategy.dao.TripGroupAssociationDAO;
import com.peldeto.mmx.car.protocol.strategy.dao.TripGroupDAO;
import com.peldeto.mmx.utility.logger.util.Logger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

/** Trips the user merges into one, as the car protocol strategy keeps them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TripMergingServiceTest {

    private static final String VIN = "VF3TESTVIN0000001";

    /**
     * Each trip ends 1000 ms after it starts, and all use the same VIN, so they group under one
     * car.
     */
    private static TripBO trip(String source, long id, long start) {
        TripBO trip = new TripBO();
        trip.setSource(source);
        trip.setCarID(VIN);
        trip.setIdTrip(id);
        trip.setCarInfoStart(carInfo(start));
        trip.setCarInfoEnd(carInfo(start + 1000));
        return trip;
    }

    private static CarInfoBO carInfo(long date) {
        CarInfoBO info = new CarInfoBO();
        info.setDateInfo(new Date(date));
        return info;
    }

    @Test
    public void aGroupMergedIntoANewOneLeavesItsTripsToTheNewGroupOnly() {
        Application app = RuntimeEnvironment.getApplication();
        Logger.get(app);
        TripMergingService service = new TripMergingService(app, null, null, null);
        TripBO first = trip(TripBO.SOURCE_SMARTAPPS_V1, 1, 10_000);
        TripBO second = trip(TripBO.SOURCE_BTA, 2, 20_000);
        // The first merge stores one group for trips 1 and 2, read back here as the first entry of
        // getAllTrips.
        service.mergeTrips(VIN, new ArrayList<>(Arrays.asList(first, second)));
        TripBO oldGroup = new TripGroupDAO(app).getAllTrips(VIN).get(0);
        // The group read back is given its member trips so that the second merge sees what the
        // group contains.
        oldGroup.setMergedTrips(Arrays.asList(first, second));

        service.mergeTrips(VIN, new ArrayList<>(Arrays.asList(oldGroup, trip(TripBO.SOURCE_SMARTAPPS_V1, 3, 30_000))));

        // Relies on the new group being the first entry that getAllTrips returns once the old
        // group is merged away.
        TripBO newGroup = new TripGroupDAO(app).getAllTrips(VIN).get(0);
        TripGroupAssociationDAO associations = new TripGroupAssociationDAO(app);
        // The old group has no associations left. The new group has 3, for trips 1, 2 and 3, so
        // the old group was unfolded into its member trips rather than nested.
        assertTrue(associations.getByVinAndGroup(VIN, oldGroup.getIdTrip()).isEmpty());
        assertEquals(3, associations.getByVinAndGroup(VIN, newGroup.getIdTrip()).size());
    }
}
