package com.peldeto.mmx.car.protocol.strategy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.peldeto.mmx.car.protocol.strategy.bo.EnumProtocol;
import com.peldeto.mmx.car.protocol.strategy.dao.CarProtocolDAO;
import com.peldeto.mmx.utility.logger.util.Logger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;

/** The protocols each car speaks, as the car protocol strategy stores them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CarProtocolDAOTest {

    @Test
    public void theProtocolsOfACarAreKeptByVinAndReplacedOnUpdate() {
        Application app = RuntimeEnvironment.getApplication();
        Logger.get(app);
        CarProtocolDAO dao = new CarProtocolDAO(app);

        dao.insertProtocolForVehicle("VIN1", Arrays.asList(EnumProtocol.SMARTAPPS_V2, EnumProtocol.BTA2));
        dao.insertProtocolForVehicle("VIN2", Collections.singletonList(EnumProtocol.CYCLING));
        assertEquals(Arrays.asList(EnumProtocol.SMARTAPPS_V2, EnumProtocol.BTA2), dao.getProtocolByVin("VIN1"));

        dao.insertProtocolForVehicle("VIN1", Collections.singletonList(EnumProtocol.SMARTAPPS_V1));
        assertEquals(Collections.singletonList(EnumProtocol.SMARTAPPS_V1), dao.getProtocolByVin("VIN1"));
        assertEquals(Collections.singletonList(EnumProtocol.CYCLING), dao.getProtocolByVin("VIN2"));
        assertTrue(dao.getProtocolByVin("VIN3").isEmpty());
    }
}
