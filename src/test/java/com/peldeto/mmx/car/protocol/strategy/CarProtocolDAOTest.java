/*
 * Exercises the strategy and SmartApps DAOs on Robolectric's database. The tests cover four
 * behaviours: per-VIN protocol lists, a vehicle config read-modify-write keeping its btel type,
 * CEA vehicles starting with no UIN, and an old version 3 database gaining the invalid-trip
 * parameters table. Each test opens its DAOs on the current application. The After method clears
 * the static singletons of both ProtocolDatabaseManager classes so the next test does not reuse a
 * helper bound to an earlier context.
 */
package com.peldeto.mmx.car.protocol.strategy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import com.peldeto.mmx.car.protocol.smartapps.bo.VehicleConfigBO;
import com.peldeto.mmx.car.protocol.smartapps.dao.InvalidTripParam;
import com.peldeto.mmx.car.protocol.smartapps.dao.InvalidTripParamDAO;
import com.peldeto.mmx.car.protocol.smartapps.dao.VehicleConfigDAO;
import com.peldeto.mmx.car.protocol.smartapps.database.ProtocolDatabaseManager;
import com.peldeto.mmx.car.protocol.strategy.bo.EnumProtocol;
import com.peldeto.mmx.car.protocol.strategy.dao.CarProtocolDAO;
import com.peldeto.mmx.utility.logger.util.Logger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;

/** The protocols each car speaks, as the car protocol strategy stores them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CarProtocolDAOTest {

    @After
    public void resetSmartAppsDatabase() throws Exception {
        // The SmartApps database managers are process-wide singletons holding the test's context.
        for (Class<?> manager : new Class<?>[]{ProtocolDatabaseManager.class,
                com.peldeto.mmx.car.protocol.smartapps.cea.database.ProtocolDatabaseManager.class}) {
            // Both static fields are nulled in both manager classes. getDeclaredField throws
            // NoSuchFieldException if either field is renamed, which fails the teardown. set(null,
            // null) works here only because the fields are static.
            for (String name : new String[]{"instance", "mDatabaseHelper"}) {
                Field field = manager.getDeclaredField(name);
                field.setAccessible(true);
                field.set(null, null);
            }
        }
    }

    @Test
    public void theProtocolsOfACarAreKeptByVinAndReplacedOnUpdate() {
        Application app = RuntimeEnvironment.getApplication();
        Logger.get(app);
        CarProtocolDAO dao = new CarProtocolDAO(app);

        // VIN1 gets two protocols and VIN2 one. The list comparison also checks that they come
        // back in insertion order.
        dao.insertProtocolForVehicle("VIN1", Arrays.asList(EnumProtocol.SMARTAPPS_V2, EnumProtocol.BTA2));
        dao.insertProtocolForVehicle("VIN2", Collections.singletonList(EnumProtocol.CYCLING));
        assertEquals(Arrays.asList(EnumProtocol.SMARTAPPS_V2, EnumProtocol.BTA2), dao.getProtocolByVin("VIN1"));

        // A second insert for VIN1 replaces its list instead of appending to it, so only
        // SMARTAPPS_V1 remains. VIN2 is untouched, and an unknown VIN gives an empty list, not
        // null.
        dao.insertProtocolForVehicle("VIN1", Collections.singletonList(EnumProtocol.SMARTAPPS_V1));
        assertEquals(Collections.singletonList(EnumProtocol.SMARTAPPS_V1), dao.getProtocolByVin("VIN1"));
        assertEquals(Collections.singletonList(EnumProtocol.CYCLING), dao.getProtocolByVin("VIN2"));
        assertTrue(dao.getProtocolByVin("VIN3").isEmpty());
    }

    @Test
    public void aVehicleReadAndSavedAgainKeepsItsBtelType() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Logger.get(app);
        VehicleConfigDAO dao = new VehicleConfigDAO(app);
        dao.insertVin("VIN1");
        VehicleConfigBO vehicle = dao.getRegisteredVehicle("VIN1");
        // Btel type 2 is saved first. A second read-modify-write then changes only another field,
        // and the final read still returns 2, which shows that the read and the update carry the
        // btel type through.
        vehicle.setBtelType((short) 2);
        dao.updateRegisteredVehicle(vehicle);

        vehicle = dao.getRegisteredVehicle("VIN1");
        vehicle.setDestinationFeatureAvailable(true);
        dao.updateRegisteredVehicle(vehicle);
        assertEquals(2, dao.getRegisteredVehicle("VIN1").getBtelType());
    }

    @Test
    public void aNewCeaVehicleHasNoUinUntilOneIsGiven() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Logger.get(app);
        com.peldeto.mmx.car.protocol.smartapps.cea.dao.VehicleConfigDAO dao =
                new com.peldeto.mmx.car.protocol.smartapps.cea.dao.VehicleConfigDAO(app);
        dao.insertVin("VIN1");
        dao.insertVin("VIN2");

        // Both VINs were inserted without a UIN, so each lookup returns null rather than an empty
        // string or another vehicle's value.
        assertNull(dao.getUinFromVin("VIN1"));
        assertNull(dao.getUinFromVin("VIN2"));
    }

    @Test
    public void anInstallAtVersion3GetsTheInvalidTripParamsTable() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Logger.get(app);
        // The database is built by hand with only a VehicleConfig table at version 3. Opening it
        // through InvalidTripParamDAO must therefore bring it to a schema that has the
        // invalid-trip parameters table, and the insert plus the count below show that it does.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("SmartAppsV1.db"), null);
        old.execSQL("create table VehicleConfig(vin TEXT PRIMARY KEY NOT NULL)");
        old.setVersion(3);
        old.close();

        InvalidTripParam param = new InvalidTripParam();
        param.setNameParam("distance");
        param.setValueParam("0");
        param.setOperatorParam("=");
        new InvalidTripParamDAO(app).insertParam(param);
        // A second DAO instance reads the row back, so the parameter was written to the database
        // and not just held in the first object.
        assertEquals(1, new InvalidTripParamDAO(app).getListInvalidTripParams().size());
    }
}
