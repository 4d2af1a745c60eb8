package com.obreno.mmx.bigdataconnector.api.enums

/**
 * Energy of an energy block.
 */
enum class BDEnergyType {
    FUEL,
    ELECTRIC,
    UNKNOWN
}
