/*
 * Wraps a list of trips, left null rather than empty when unset.
 */
package com.obreno.mmx.bigdataconnector.api.responses

class TripsEmbededResponse : BdBaseResponse() {

    var trips: List<TripResponse>? = null

}
