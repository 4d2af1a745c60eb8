/*
 * Ignition states plus UNKNOWN, mirroring the library enum; toMMX maps each constant to the
 * same-named LRRIgnition value, with no else branch.
 */
package com.base.domain.entities

import com.obreno.mmx.longrangeremote.enums.LRRIgnition

enum class LRRIgnitionMYM {

    STOP, START_UP, START, FREE, UNKNOWN;

    fun toMMX() =
        when (this) {
            STOP -> LRRIgnition.STOP
            START_UP -> LRRIgnition.START_UP
            START -> LRRIgnition.START
            FREE -> LRRIgnition.FREE
            UNKNOWN -> LRRIgnition.UNKNOWN
        }
}
