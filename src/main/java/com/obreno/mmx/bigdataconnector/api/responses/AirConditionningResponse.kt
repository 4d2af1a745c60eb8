/*
 * Holds an air-conditioning reply; every field defaults to null, so absent data stays null.
 */
package com.obreno.mmx.bigdataconnector.api.responses

data class AirConditionningResponse(
    val updatedAt: String? = null,
    val status: AirConditionningStatus? = null,
    val failureCause: AirConditioningFailureCause? = null,
    val programs: List<ProgramResponse>? = null
)
