/*
 * Pairs an energy type with a value, defaulting to null and 0.0.
 */
package com.obreno.mmx.bigdataconnector.api.responses

import com.obreno.mmx.bigdataconnector.api.enums.BDEnergyType

class ConsumptionResponse {
    val type: BDEnergyType? = null
    val value: Double = 0.0
}
