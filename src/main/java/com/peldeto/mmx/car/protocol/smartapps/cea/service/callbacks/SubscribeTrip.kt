/*
 * Listener for a trip subscription: confirmation, new trips that may be null, or error.
 */
package com.peldeto.mmx.car.protocol.smartapps.cea.service.callbacks

import com.peldeto.mmx.car.protocol.smartapps.cea.dao.Trip

interface SubscribeTrip {
    fun onSuccess()
    fun onNewTrip(trip: Trip?)
    fun onError(code: Int, message: String)
}
