/*
 * Mirrors the connector's service types, mapping each constant to its same-named BDServiceType
 * through toMMX.
 */
package com.base.domain.entities

import com.obreno.mmx.bigdataconnector.api.enums.BDServiceType

enum class BDServiceTypeMYM {
    ELECTRIC,
    HYBRID,
    UNKNOWN,
    ;

    fun toMMX() = when (this) {
        ELECTRIC -> BDServiceType.ELECTRIC
        HYBRID -> BDServiceType.HYBRID
        UNKNOWN -> BDServiceType.UNKNOWN
    }

}
