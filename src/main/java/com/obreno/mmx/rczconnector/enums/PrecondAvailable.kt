package com.obreno.mmx.rczconnector.enums

/**
 * Whether preconditioning is available on the vehicle.
 */
enum class PrecondAvailable {
    AVAILABLE
}
