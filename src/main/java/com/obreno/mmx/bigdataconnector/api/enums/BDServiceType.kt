package com.obreno.mmx.bigdataconnector.api.enums

/**
 * Kind of electric service of the vehicle.
 */
enum class BDServiceType {
    ELECTRIC,
    HYBRID,
    UNKNOWN
}
