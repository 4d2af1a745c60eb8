/*
 * Checks that CarProtocolStrategyService lists trips from the SmartApps V1 and BTA stores
 * together. Setup builds the singleton from a BTA configuration map. The test registers a car for
 * both protocols, writes two BTA trips straight through TripDAO and imports two V1 trips from
 * JSON. It then lists one day and filters by category after an update. The after-method clears
 * both static instances, so each test starts from a fresh service bound to its own context.
 */
package com.peldeto.carprotocol.strategy.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.peldeto.carprotocol.bta.dao.TripDAO;
import com.peldeto.carprotocol.interfaces.bo.TripBO;
import com.peldeto.carprotocol.strategy.bo.EnumProtocol;
import com.peldeto.mmx.car.protocol.icarprotocol.bo.CarInfoBO;
import com.peldeto.mmx.utility.logger.util.Logger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CarProtocolStrategyServiceTest {

    private static final String VIN = "VF3TESTVIN0000001";
    private static final long HOUR = 3600_000L;
    /**
     * T0 is in epoch milliseconds and HOUR is one hour in milliseconds; every trip time is an
     * offset from T0.
     */
    private static final long T0 = 1_600_000_000_000L;

    private Context context;
    private CarProtocolStrategyService strategy;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // The Application gives the logger its context before the protocol databases log.
        Logger.get(context);
        Map<String, String> config = new HashMap<>();
        config.put(CarProtocolStrategyService.CONFIG_BTA_HOST, "http://localhost/");
        config.put(CarProtocolStrategyService.CONFIG_BTA_SITE_CODE, "FR");
        config.put(CarProtocolStrategyService.CONFIG_BTA_LANGUAGE, "fr-FR");
        config.put(CarProtocolStrategyService.CONFIG_BTA_APP_VERSION, "1.0");
        config.put(CarProtocolStrategyService.CONFIG_BTA_CERTIFICATE, "certificate.p12");
        strategy = CarProtocolStrategyService.getInstance(context, config);
    }

    @After
    public void resetSingletons() throws Exception {
        // Both services are process-wide singletons holding the test's context.
        clearStatic(CarProtocolStrategyService.class, "sInstance");
        clearStatic(com.peldeto.carprotocol.bta.service.CarProtocolService.class, "sInstance");
    }

    /**
     * Nulls a static field by reflection so that the next getInstance builds a new instance; a
     * field name that does not exist throws NoSuchFieldException.
     */
    private static void clearStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /** A BTA trip as the BTA protocol stores it: ids, car id and dates in the mmx form. */
    private static com.peldeto.mmx.car.protocol.icarprotocol.bo.TripBO btaTrip(long id, long start) {
        com.peldeto.mmx.car.protocol.icarprotocol.bo.TripBO trip = new com.peldeto.mmx.car.protocol.icarprotocol.bo.TripBO();
        trip.setIdTrip(id);
        trip.setCarID(VIN);
        trip.setCarInfoStart(carInfo(start));
        // Each BTA trip lasts one hour, so trip 10, starting at T0+5h, ends at T0+6h.
        trip.setCarInfoEnd(carInfo(start + HOUR));
        trip.setSource(TripBO.SOURCE_BTA);
        return trip;
    }

    private static CarInfoBO carInfo(long date) {
        CarInfoBO info = new CarInfoBO();
        info.setCarID(VIN);
        info.setDateInfo(new Date(date));
        return info;
    }

    @Test
    public void tripsOfBothProtocolsAreListedNewestFirstAndByDateAndCategory() throws Exception {
        strategy.addCar(VIN, Arrays.asList(EnumProtocol.SMARTAPPS_V1, EnumProtocol.BTA2));
        new TripDAO(context).bulkInsertTripBOs(Arrays.asList(btaTrip(10, T0 + 5 * HOUR), btaTrip(11, T0 + 48 * HOUR)));
        // The JSON carries dates in epoch seconds, hence the division by 1000: trip 1 spans T0 to
        // T0+1h, and trip 2 spans T0+8h to T0+9h.
        String json = "[{\"vin\":\"" + VIN + "\",\"trips\":["
                + "{\"id\":1,\"startDateTime\":" + T0 / 1000 + ",\"endDateTime\":" + (T0 + HOUR) / 1000 + ",\"distance\":\"12\"},"
                + "{\"id\":2,\"startDateTime\":" + (T0 + 8 * HOUR) / 1000 + ",\"endDateTime\":" + (T0 + 9 * HOUR) / 1000 + ",\"distance\":\"3\"}]}]";
        assertEquals(2, strategy.importTrips(context, VIN, json, false));

        // Imported (V1) and BTA trips of the first day, newest end first.
        List<TripBO> day = strategy.listTripsByDates(VIN, new Date(T0), new Date(T0 + 24 * HOUR));
        // Of the four trips, only trip 11, at T0+48h, falls outside the first day. By end time the
        // rest sort as 2 (T0+9h), 10 (T0+6h), 1 (T0+1h).
        assertEquals(3, day.size());
        assertEquals(2, day.get(0).getIdTrip());
        assertTrue(day.get(0).isSmartAppsV1());
        TripBO bta = day.get(1);
        assertEquals(10, bta.getIdTrip());
        assertTrue(bta.isBTA());
        // The listed trip carries the VIN taken from the car id of the stored BTA trip.
        assertEquals(VIN, bta.getVin());
        assertEquals(T0 + 6 * HOUR, bta.getCarInfoEnd().getDateInfo().getTime());
        assertEquals(1, day.get(2).getIdTrip());

        // A category set on the listed BTA trip reaches the BTA store, which finds it by the VIN.
        bta.setCategoryId(7);
        strategy.updateTrip(bta);
        List<TripBO> inCategory = strategy.listTripsByDatesAndCategories(VIN, new Date(T0), new Date(T0 + 72 * HOUR),
                Collections.singletonList(7));
        // The 72-hour window holds both BTA trips, but only trip 10 was given category 7.
        assertEquals(1, inCategory.size());
        assertEquals(10, inCategory.get(0).getIdTrip());
    }
}
