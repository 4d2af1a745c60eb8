/*
 * Result hooks for fetching a stored Trip, which may be null, or an error.
 */
package com.peldeto.mmx.car.protocol.smartapps.cea.service.callbacks

import com.peldeto.mmx.car.protocol.smartapps.cea.dao.Trip

interface GetStoredTripsCallback {
    fun onSuccess(trip: Trip?)
    fun onError(code: Int, message: String)
}
