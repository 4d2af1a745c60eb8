/*
 * Maps each domain schedule recurrence, UNKNOWN included, to the same-named library LRRRecurrence
 * constant through toMMX.
 */
package com.base.domain.entities

import com.obreno.mmx.longrangeremote.enums.LRRRecurrence

enum class LRRRecurrenceMYM {
    NONE,
    DAILY,
    WEEKLY,
    UNKNOWN;

    fun toMMX() : LRRRecurrence = when(this) {
        NONE -> LRRRecurrence.NONE
        DAILY -> LRRRecurrence.DAILY
        WEEKLY -> LRRRecurrence.WEEKLY
        UNKNOWN -> LRRRecurrence.UNKNOWN
    }

}
