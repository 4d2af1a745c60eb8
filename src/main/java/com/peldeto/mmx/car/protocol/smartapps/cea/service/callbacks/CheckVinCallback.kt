/*
 * Outcome hooks for a VIN check: valid, invalid VIN, or error.
 */
package com.peldeto.mmx.car.protocol.smartapps.cea.service.callbacks

interface CheckVinCallback {
    fun onSuccess() //valid VIN
    fun onError(code: Int, message: String)
    fun onInvalidVin(vin: String)//invalid VIN
}
