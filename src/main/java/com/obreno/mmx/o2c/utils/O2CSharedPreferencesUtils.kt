/*
 * Keeps the dongle VIN and the last vehicle information under two fixed keys through
 * SharedPreferencesUtils. The vehicle information is stored as Gson JSON, and clearData removes
 * both keys together.
 */
package com.obreno.mmx.o2c.utils

import com.google.gson.Gson
import com.obreno.mmx.o2c.model.O2CVehicleInformation

class O2CSharedPreferencesUtils(private val sharedPreferencesUtils: SharedPreferencesUtils) {

    fun hasSavedVin(): Boolean = sharedPreferencesUtils.isExist("O2C_DONGLE_VIN")

    fun saveVin(vin: String) {
        sharedPreferencesUtils.saveData("O2C_DONGLE_VIN", vin)
    }

    fun getSavedVin(): String? {
        // If no VIN is stored, this returns the empty default, so use hasSavedVin to tell
        // "missing" apart from "saved".
        return sharedPreferencesUtils.getData("O2C_DONGLE_VIN", "")
    }

    fun clearData() {
        sharedPreferencesUtils.removeData("O2C_DONGLE_VIN")
        sharedPreferencesUtils.removeData("O2C_VEHICLE_INFORMATION")
    }

    fun saveLastVehicleInformation(vehicleInformation: O2CVehicleInformation) {
        // The JSON written here is read back by getObject into the same class.
        sharedPreferencesUtils.saveData("O2C_VEHICLE_INFORMATION", Gson().toJson(vehicleInformation))
    }

    /**
     * With nothing saved, Gson gets an empty string and yields null.
     */
    fun getLastSavedVehicleInformation(): O2CVehicleInformation? {
        return sharedPreferencesUtils.getObject("O2C_VEHICLE_INFORMATION", O2CVehicleInformation::class.java)
    }
}
