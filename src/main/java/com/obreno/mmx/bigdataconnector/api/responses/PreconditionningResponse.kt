/*
 * Immutable data holder wrapping one optional AirConditionningResponse, which is null by default.
 */
package com.obreno.mmx.bigdataconnector.api.responses

data class PreconditionningResponse (
        val airConditioning: AirConditionningResponse? = null
)
