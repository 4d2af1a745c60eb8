/*
 * Days of the week plus UNKNOWN; toMMX maps each to the same-named LRRDays value.
 */
package com.base.domain.entities

import com.obreno.mmx.longrangeremote.enums.LRRDays

enum class LRRDaysMYM {
    MONDAY,TUESDAY,WEDNESDAY,THURSDAY,FRIDAY,SATURDAY,SUNDAY,UNKNOWN;

    /**
     * The when has no else branch, so adding a constant fails to compile until it is mapped here.
     */
    fun toMMX() =
        when (this) {
            MONDAY -> LRRDays.MONDAY
            TUESDAY -> LRRDays.TUESDAY
            WEDNESDAY -> LRRDays.WEDNESDAY
            THURSDAY -> LRRDays.THURSDAY
            FRIDAY -> LRRDays.FRIDAY
            SATURDAY -> LRRDays.SATURDAY
            SUNDAY -> LRRDays.SUNDAY
            UNKNOWN -> LRRDays.UNKNOWN
        }
}
