package com.obreno.mmx.longrangeremote.enums

/**
 * Kind of remote command sent to the vehicle.
 */
enum class RemoteType {
    PRECONDITIONING,
    CHARGING,
    DOORS,
    HORN,
    LIGHTS,
    WAKE_UP
}
