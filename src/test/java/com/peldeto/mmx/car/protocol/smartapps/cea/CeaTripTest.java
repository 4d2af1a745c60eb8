/*
 * Checks two mappings. TripMapper turns a stored-trip map, found under a fixed key, into a Trip
 * for a given VIN and current customer, and returns null when the stored user ID belongs to
 * someone else. ConfigurationUIN takes a configuration JSON whose CarData is Base64-encoded JSON
 * and exposes the uin from the decoded car data.
 */
package com.peldeto.mmx.car.protocol.smartapps.cea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.util.Base64;

import com.peldeto.mmx.car.protocol.smartapps.cea.dao.Trip;
import com.peldeto.mmx.car.protocol.smartapps.cea.mapper.TripMapper;
import com.peldeto.mmx.car.protocol.smartapps.cea.model.ConfigurationUIN;
import com.peldeto.mmx.utility.logger.util.Logger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/** What the car easy apps head unit sends: its configuration, and trips read into the app's Trip. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CeaTripTest {

    /**
     * The key is used both to store the trip map in storedTrip and as the first argument to
     * mapFromHashMap, so both sides must match.
     */
    private static final String KEY = "CEA.SmartApps.StoredTrip";

    @Before
    public void setUp() {
        Logger.get(RuntimeEnvironment.getApplication());
    }

    /**
     * Builds a map holding one trip map: the user ID, trip number 7, and start and end times as
     * ISO strings.
     */
    private Map<String, Object> storedTrip(String customer, String start, String end) {
        HashMap<String, Object> trip = new HashMap<>();
        trip.put("technical.userID", customer);
        trip.put("CEA.SmartApps.TripNumber", 7);
        trip.put("CEA.SmartApps.TripStart.Time", start);
        trip.put("CEA.SmartApps.TripEnd.Time", end);
        Map<String, Object> result = new HashMap<>();
        result.put(KEY, trip);
        return result;
    }

    @Test
    public void aStoredTripOfTheUserIsMappedWithItsIsoTimes() {
        // The trip belongs to customer C1, the current customer. The end time 11:30 at +01:00 is
        // 10:30 UTC, so against a 10:00 UTC start the travel time is 30 minutes, or 1 800 000 ms.
        // This shows that offsets and fractional seconds are honoured. The start is checked in
        // epoch milliseconds.
        Trip trip = TripMapper.mapFromHashMap(KEY,
                storedTrip("C1", "2021-03-01T10:00:00Z", "2021-03-01T11:30:00.000+01:00"), "VIN1", new ArrayList<>(), "C1");

        assertEquals(7, trip.getTripNumber());
        assertEquals("VIN1", trip.getVin());
        assertEquals(1614592800000L, trip.getStartDateTime());
        assertEquals(30 * 60 * 1000L, trip.getTravelTime());
    }

    @Test
    public void aTripOfAnotherCustomerIsDropped() {
        // The stored user C2 differs from the current customer C1, so the mapper returns null
        // instead of a Trip.
        assertNull(TripMapper.mapFromHashMap(KEY,
                storedTrip("C2", "2021-03-01T10:00:00Z", "2021-03-01T10:30:00Z"), "VIN1", new ArrayList<>(), "C1"));
    }

    @Test
    public void theHeadUnitIsNamedByTheUinOfItsDecodedCarData() {
        // NO_WRAP keeps the Base64 on one line, so the string can sit inside the JSON value
        // without line breaks.
        String carData = Base64.encodeToString("{\"uin\":\"0123ABC\",\"vin\":\"VIN1\"}".getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        String configuration = "{\"CarData\":\"" + carData + "\",\"CarData_signature\":\"sig\"}";

        assertEquals("0123ABC", ConfigurationUIN.generateConfigurationUIN(configuration).parseCarData().getUin());
    }
}
