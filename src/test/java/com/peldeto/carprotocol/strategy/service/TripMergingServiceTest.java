/*
 * Merges an older SmartApps V1 trip with a newer BTA trip. It checks the merged trip's span and
 * summed distance, and which per-trip values survive the merge.
 */
package com.peldeto.carprotocol.strategy.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.peldeto.carprotocol.interfaces.bo.CarInfoBO;
import com.peldeto.carprotocol.interfaces.bo.TripBO;
import com.peldeto.mmx.utility.logger.util.Logger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TripMergingServiceTest {

    private static final String VIN = "VF3TESTVIN0000001";

    /**
     * Every trip lasts 1000 ms and has category 3, so only the source, start, distance and price
     * differ between the two.
     */
    private static TripBO trip(String source, long start, float distance, float price) {
        TripBO trip = new TripBO();
        trip.setSource(source);
        trip.setVin(VIN);
        trip.setCarInfoStart(carInfo(start));
        trip.setCarInfoEnd(carInfo(start + 1000));
        trip.setDistance(distance);
        trip.setCategoryId(3);
        trip.setPricePerLiter(price);
        return trip;
    }

    private static CarInfoBO carInfo(long date) {
        CarInfoBO info = new CarInfoBO();
        info.setDateInfo(new Date(date));
        return info;
    }

    @Test
    public void mergedTripSpansItsTripsSumsThemAndKeepsOnlySharedValues() {
        Logger.get(RuntimeEnvironment.getApplication());
        // The service is built with the application context alone; its two other arguments are
        // null.
        TripMergingService service = new TripMergingService(RuntimeEnvironment.getApplication(), null, null);
        TripBO older = trip(TripBO.SOURCE_SMARTAPPS_V1, 10_000, 10f, 1.5f);
        TripBO newer = trip(TripBO.SOURCE_BTA, 20_000, 5f, 1.6f);

        TripBO merged = service.mergeTrips(VIN, new ArrayList<>(Arrays.asList(older, newer)));

        assertTrue(merged.isMerge());
        assertEquals(10_000, merged.getCarInfoStart().getDateInfo().getTime());
        // The span runs from the older start, 10000, to the newer end, 20000 plus 1000.
        assertEquals(21_000, merged.getCarInfoEnd().getDateInfo().getTime());
        assertEquals(15f, merged.getDistance(), 0f);
        assertEquals(3, merged.getCategoryId());
        // The prices 1.5 and 1.6 differ, so the merged trip is expected to carry 0, while the
        // shared category 3 is kept.
        assertEquals(0f, merged.getPricePerLiter(), 0f);
    }
}
