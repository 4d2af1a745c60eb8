/*
 * Process-wide holder that forwards a vehicle click to the registered listener, if any.
 */
package com.peldeto.mym.activity.scanmycar

object CallbackManager {
    var callbackListener: CallbackListener? = null

    fun onClickVehicle(uuid: String) {
        callbackListener?.onClickVehicle(uuid)
    }
}
