package com.obreno.mmx.bigdataconnector.api.responses

/**
 * Charging status of the vehicle status answer.
 */
enum class ChargingStateResponse {
    Disconnected,
    InProgress,
    Failure,
    Stopped,
    Finished,
    UNKNOWN
}
