/*
 * Converts one domain preconditioning schedule slot into the library's LRRPrecondScheduling by
 * creating an empty instance and copying each field across, with days and recurrence converted
 * through their own toMMX.
 */
package com.base.domain.entities

import com.obreno.mmx.longrangeremote.enums.LRRDays
import com.obreno.mmx.longrangeremote.model.LRRPrecondScheduling

data class LRRPrecondSchedulingMYM(
    var occurence : Array<LRRDaysMYM?>,
    var hour : Int,
    val minutes : Int,
    val isEnabled : Boolean,
    val recurrence : LRRRecurrenceMYM?,
    val slot : Int
) {
    fun toMMX() : LRRPrecondScheduling {
        val lrrPrecondScheduling = LRRPrecondScheduling()

        // Null days are kept as null entries
        val lrrDaysList = arrayListOf<LRRDays?>()
        // Output keeps the input's length and positions, so [d1, null, d3] becomes [d1.toMMX(),
        // null, d3.toMMX()].
        occurence.forEach { lrrDaysList.add(it?.toMMX()) }

        lrrPrecondScheduling.occurence = lrrDaysList.toTypedArray()
        // hour and minutes are copied without range checks, so out-of-range values pass through
        // unchanged.
        lrrPrecondScheduling.hour = this.hour
        lrrPrecondScheduling.minutes = this.minutes
        lrrPrecondScheduling.isEnabled = this.isEnabled
        lrrPrecondScheduling.recurrence = this.recurrence?.toMMX()
        lrrPrecondScheduling.slot = this.slot

        return lrrPrecondScheduling
    }
}
