/*
 * Mirrors the library's charging modes one to one; toMMX maps each constant to the same-named
 * library value.
 */
package com.base.domain.entities

import com.obreno.mmx.longrangeremote.enums.LRRChargingMode

enum class LRRChargingModeMYM {
    NO,SLOW,QUICK,UNKNOWN;

    fun toMMX() =
        when (this) {
            NO -> LRRChargingMode.NO
            SLOW -> LRRChargingMode.SLOW
            QUICK -> LRRChargingMode.QUICK
            UNKNOWN -> LRRChargingMode.UNKNOWN
        }
}
