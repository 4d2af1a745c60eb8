package com.obreno.mmx.bigdataconnector.api.responses

/**
 * Preconditioning status of the vehicle status answer.
 */
enum class AirConditionningStatus {
    Enabled,
    Disabled,
    Finished,
    Failure,
    UNKNOWN
}
