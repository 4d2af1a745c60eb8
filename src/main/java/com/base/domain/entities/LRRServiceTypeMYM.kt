/*
 * Maps the domain's service type to the same-named library LRRServiceType constant, with UNKNOWN
 * mapping to UNKNOWN rather than null.
 */
package com.base.domain.entities

import com.obreno.mmx.longrangeremote.enums.LRRServiceType

enum class LRRServiceTypeMYM {
    ELECTRIC, HYBRID, UNKNOWN;

    fun toMMX() : LRRServiceType = when(this) {
        ELECTRIC -> LRRServiceType.ELECTRIC
        HYBRID -> LRRServiceType.HYBRID
        UNKNOWN -> LRRServiceType.UNKNOWN
    }
}
