/*
 * Groups an optional start and stop TripGPSPositionResponse, either of which may stay null.
 */
package com.obreno.mmx.bigdataconnector.api.responses

class TripPositionsResponse {
    var startPosition: TripGPSPositionResponse? = null
    var stopPosition: TripGPSPositionResponse? = null
}
