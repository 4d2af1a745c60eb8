/*
 * Holds one trip's data from a response, with timestamps kept as unparsed strings and numeric
 * fields defaulting to zero.
 */
package com.obreno.mmx.bigdataconnector.api.responses

class TripResponse : BdBaseResponse() {

    var id: String? = null

    var updatedAt: String? = null

    var createdAt: String? = null

    var startedAt: String? = null

    var stoppedAt: String? = null

    var duration: Long = 0

    var distance: Double = 0.0

    var odometer: Double = 0.0

    var zeroEmissionRatio: Double = 0.0

    var avgConsumption: List<ConsumptionResponse>? = null

    /**
     * Stays null when the nested positions are absent.
     */
    var _embedded: TripPositionsResponse? = null
}
