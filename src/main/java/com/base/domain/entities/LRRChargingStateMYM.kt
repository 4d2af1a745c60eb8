/*
 * Domain copy of the library's charging states; toMMX maps each constant to the same-named one and
 * is called by the charging information conversion.
 */
package com.base.domain.entities

import com.obreno.mmx.longrangeremote.enums.LRRChargingState

enum class LRRChargingStateMYM {
    DISCONNECTED, INPROGRESS, FAILURE,STOPPED,FINISHED,UNKNOWN;

    fun toMMX() =
        when (this) {
            DISCONNECTED -> LRRChargingState.DISCONNECTED
            INPROGRESS -> LRRChargingState.INPROGRESS
            FAILURE -> LRRChargingState.FAILURE
            STOPPED -> LRRChargingState.STOPPED
            FINISHED -> LRRChargingState.FINISHED
            UNKNOWN -> LRRChargingState.UNKNOWN
        }
}
