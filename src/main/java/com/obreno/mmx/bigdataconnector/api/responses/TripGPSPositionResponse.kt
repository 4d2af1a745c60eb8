/*
 * Extends BdBaseResponse with a type string and a nested TripGPSPointResponse as its geometry.
 */
package com.obreno.mmx.bigdataconnector.api.responses

class TripGPSPositionResponse : BdBaseResponse() {
    var type: String? = null
    var geometry: TripGPSPointResponse? = null
}
