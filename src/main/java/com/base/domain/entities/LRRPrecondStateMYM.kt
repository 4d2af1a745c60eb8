/*
 * Holds the domain's preconditioning states and maps each through toMMX to the library
 * LRRPrecondState constant of the same name, UNKNOWN included.
 */
package com.base.domain.entities

import com.obreno.mmx.longrangeremote.enums.LRRPrecondState

enum class LRRPrecondStateMYM {
    DISABLED,
    ENABLED,
    FINISHED,
    FAILURE,
    UNKNOWN;

    fun toMMX() : LRRPrecondState = when(this) {
        DISABLED -> LRRPrecondState.DISABLED
        ENABLED -> LRRPrecondState.ENABLED
        FINISHED -> LRRPrecondState.FINISHED
        FAILURE -> LRRPrecondState.FAILURE
        UNKNOWN -> LRRPrecondState.UNKNOWN
    }
}
