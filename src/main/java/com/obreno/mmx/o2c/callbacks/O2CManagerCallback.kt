/*
 * Declares the events an O2C manager reports to its user: vehicle updates, status changes, errors,
 * lost dongle connection and charging alerts.
 */
package com.obreno.mmx.o2c.callbacks

import com.obreno.mmx.o2c.model.O2CError
import com.obreno.mmx.o2c.model.O2CVehicleInformation

interface O2CManagerCallback {
    fun onChangeO2CVehicleStatus(vehicle: O2CVehicleInformation)

    fun onUpdateO2CVehicleInformation(vehicle: O2CVehicleInformation)

    fun onReceiveError(error: O2CError)

    fun onLooseO2CDongleConnection()

    fun onO2CVehicleCannotCharge()
}
