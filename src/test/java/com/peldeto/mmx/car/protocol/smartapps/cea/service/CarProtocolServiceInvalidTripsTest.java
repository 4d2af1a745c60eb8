/*
 * Checks that getInvalidTripIdForVin filters the trips of the VIN it is given, not the vehicle
 * selected with setVehicle. The test selects one VIN, stores trip 12 under another VIN through
 * TripDAO, and adds a "distance = 0" invalid-trip filter to the service. It then asks for the
 * second VIN and expects exactly trip 12 back.
 */
package com.peldeto.mmx.car.protocol.smartapps.cea.service;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.peldeto.mmx.car.protocol.smartapps.cea.dao.InvalidTripParam;
import com.peldeto.mmx.car.protocol.smartapps.cea.dao.Trip;
import com.peldeto.mmx.car.protocol.smartapps.cea.dao.TripDAO;
import com.peldeto.mmx.car.protocol.smartapps.cea.util.Environment;
import com.peldeto.mmx.utility.logger.util.Logger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;

/** The trips that fail the invalid-trip filters are those of the car asked for. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CarProtocolServiceInvalidTripsTest {

    @Test
    public void theInvalidTripsAreThoseOfTheVinAskedFor() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Logger.get(app);
        CarProtocolService service = new CarProtocolService(app, Environment.PROD);
        // The selected vehicle deliberately differs from the stored trip's VIN, so a result can
        // only come from the VIN argument.
        service.setVehicle("VINSELECTED000001");
        Trip trip = new Trip();
        trip.setVin("VINOTHER000000002");
        trip.setTripNumber(12);
        // Stored through its own TripDAO on the same application, which the service then reads.
        new TripDAO(app).insertTrip(trip);
        // The trip is given no distance, and this filter (name "distance", operator "=", value
        // "0") is what makes it count as invalid.
        InvalidTripParam noDistance = new InvalidTripParam();
        noDistance.setNameParam("distance");
        noDistance.setOperatorParam("=");
        noDistance.setValueParam("0");
        service.addInvalidParameter(noDistance);

        assertEquals(Collections.singletonList(12), service.getInvalidTripIdForVin("VINOTHER000000002"));
    }
}
