/*
 * Callback through which a vehicle's uuid is handed to its receiver.
 */
package com.peldeto.mym.activity.scanmycar

interface CallbackListener {
    fun onClickVehicle(uuid: String)
}
