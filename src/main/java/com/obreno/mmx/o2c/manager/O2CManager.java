package com.obreno.mmx.o2c.manager;

import com.obreno.mmx.o2c.BuildConfig;
import com.obreno.mmx.o2c.callbacks.O2CManagerCallback;
import com.obreno.mmx.o2c.enums.O2CLogLevel;
import com.obreno.mmx.o2c.model.O2CVehicleInformation;

/**
 * Reads the data of an O2C dongle over Bluetooth: starts and stops the scan of the dongle paired
 * with a VIN and reports the vehicle information to its callback. Built by O2CManagerFactory.
 */
public interface O2CManager {

    static String getVersion() {
        return BuildConfig.VERSION_NAME;
    }

    boolean isServiceStarted();

    void configureLogLevel(O2CLogLevel level);

    String getSavedVIN();

    void setO2CManagerCallback(O2CManagerCallback o2cCallback);

    void startService(String vin);

    void startService();

    void stopService();

    void clearData();

    void clearData(String vin);

    boolean hasDongle();

    void setScanTimeout(long timeout);

    void setLooseConnectionTimeout(long timeout);

    void setChangeStatusDelay(long delay);

    O2CVehicleInformation getLastVehicleInformation();
}
