/*
 * Converts an hours-and-minutes pair into the library's LRRTime.
 */
package com.base.domain.entities

import com.obreno.mmx.longrangeremote.model.LRRTime

data class LRRTimeMYM(
    val hours : Int,
    val minutes : Int
) {
    /**
     * The return type is nullable, but this body always returns the new instance, and with no
     * range check 25 and 70 pass through unchanged.
     */
    fun toMMX(): LRRTime? {
        val lrrTime : LRRTime = LRRTime(hours, minutes)
        lrrTime.hours = this.hours
        lrrTime.minutes = this.minutes
        return lrrTime
    }
}
