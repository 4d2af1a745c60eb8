/*
 * Extends BdBaseResponse with a type, a nullable array of nullable doubles, and a properties
 * string.
 */
package com.obreno.mmx.bigdataconnector.api.responses

class TripGPSPointResponse : BdBaseResponse() {
    var type: String? = null
    var coordinates: Array<Double?>? = null
    var properties: String? = null
}
