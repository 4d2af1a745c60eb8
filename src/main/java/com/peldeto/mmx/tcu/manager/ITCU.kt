/*
 * Declares the two device lookups keyed by a vin, each reporting through a nullable callback.
 */
package com.peldeto.mmx.tcu.manager

import com.peldeto.mmx.tcu.callback.TCUCallback
import com.peldeto.mmx.tcu.interactors.models.Device

interface ITCU {
    fun getDevicesByVin(vin: String, callback: TCUCallback<List<Device>>?)
    fun refreshDevicesByVin(vin: String, callback: TCUCallback<List<Device>>?)
}
