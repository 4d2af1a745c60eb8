/*
 * Receives a single Boolean outcome from a new-trip fetch and has no error method.
 */
package com.peldeto.mym.maintenance.framework.callback

interface FetchNewTripsCallback {
    fun getNewTripSuccess(response: Boolean)
}
