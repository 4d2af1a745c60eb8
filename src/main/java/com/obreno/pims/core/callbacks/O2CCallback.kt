/*
 * Receives vehicle status changes, information updates, an inability to charge, errors, and loss
 * of the dongle connection.
 */
package com.obreno.pims.core.callbacks

import com.obreno.mmx.o2c.model.O2CError
import com.obreno.mmx.o2c.model.O2CVehicleInformation

interface O2CCallback {

    fun onChangeO2CVehicleStatus(vehicle: O2CVehicleInformation)

    fun onUpdateO2CVehicleInformation(vehicle: O2CVehicleInformation)

    fun onO2CVehicleCannotCharge()

    fun onReceiveError(error: O2CError)

    fun onLooseO2CDongleConnection()
}
