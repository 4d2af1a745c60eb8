package com.obreno.mmx.rczconnector.enums

/**
 * Kind of a response received from the broker.
 */
enum class RemoteResponseType {
    WAKE_UP_REMOTE_RESPONSE,
    PRECONDITIONING_REMOTE_RESPONSE,
    LIGHTS_REMOTE_RESPONSE,
    HORN_REMOTE_RESPONSE,
    DOORS_REMOTE_RESPONSE,
    CHARGING_REMOTE_RESPONSE,
    VEHICLE_STATE_REMOTE_RESPONSE,
    STATE_REMOTE_RESPONSE
}
