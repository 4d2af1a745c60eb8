/*
 * Fuel, electric or unknown energy type; toMMX maps each constant to the same-named LRREnergyType
 * value.
 */
package com.base.domain.entities

import com.obreno.mmx.longrangeremote.enums.LRREnergyType

enum class LRREnergyTypeMYM {
    FUEL,
    ELECTRIC,
    UNKNOWN;

    fun toMMX() = when (this) {
        LRREnergyTypeMYM.FUEL -> LRREnergyType.FUEL
        LRREnergyTypeMYM.ELECTRIC -> LRREnergyType.ELECTRIC
        LRREnergyTypeMYM.UNKNOWN -> LRREnergyType.UNKNOWN
    }
}
