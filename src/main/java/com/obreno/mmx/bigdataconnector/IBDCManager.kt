/*
 * Declares the connector API: configuration of context, environment, brand and VIN, a
 * callback-based request for vehicle information, access to saved information, and logout.
 */
package com.obreno.mmx.bigdataconnector

import android.content.Context

import com.obreno.mmx.authent.enums.Brand
import com.obreno.mmx.bigdataconnector.api.models.BDVehicleInformation
import com.obreno.mmx.bigdataconnector.enums.BDEnvironment

interface IBDCManager {
    fun configure(context: Context?)
    fun configure(context: Context?, environment: BDEnvironment)
    fun configureBrand(brand: Brand?)
    fun configureWithVIN(vin: String?)
    fun getLEVInformation(callback: BDCallback<BDVehicleInformation>?)
    fun getSavedVehicleInformation(): BDVehicleInformation?
    fun removeSavedVehicleInformation()
    fun logout()
}
