/*
 * Carries a vehicle status snapshot; missing nested sections stay null and autonomy falls back to
 * zero.
 */
package com.obreno.mmx.bigdataconnector.api.responses

data class VehicleStatusResponse(
    val createdAt: String? = null,
    val preconditionning: PreconditionningResponse? = null,
    val energy: List<EnergyResponse>? = null,
    val autonomy: Int = 0,
    val ignition: IgnitionResponse? = null,
    val doorsState: DoorsStateResponse? = null,
    val service: ServiceResponse? = null
):BdBaseResponse()
