/*
 * Describes a schedule entry and turns it into the LRR library's LRRPrecondScheduling.
 * toLRRPreconditionScheduling converts each Occurrence with toLRRDay and the Recurrence with
 * toLRRRecurrence. It then passes these, with hour, minute, enabled and slot, to the constructor.
 */
package com.obreno.pims.core.model.vehice

import com.obreno.mmx.longrangeremote.enums.LRRDays
import com.obreno.mmx.longrangeremote.enums.LRRRecurrence
import com.obreno.mmx.longrangeremote.model.LRRPrecondScheduling
import com.obreno.pims.core.model.EnumValue

/**
 * Fields are stored as given, with no range checks on hour, minute or slot, so they reach
 * LRRPrecondScheduling unchanged.
 */
data class Program(val enabled: Boolean,
                   val hour: Int,
                   val minute: Int,
                   val recurrence: Recurrence,
                   val occurrence: List<Occurrence>,
                   val slot: Int) {
    enum class Recurrence(override val value: String) : EnumValue {
        None("none"),
        Daily("daily"),
        Weekly("weekly");

        fun toLRRRecurrence() = when(this) {
            None -> LRRRecurrence.NONE
            Daily -> LRRRecurrence.DAILY
            Weekly -> LRRRecurrence.WEEKLY
        }
    }

    enum class Occurrence(override val value: String) : EnumValue {
        Monday("mon"),
        Tuesday("tue"),
        Wednesday("wed"),
        Thursday("thu"),
        Friday("fri"),
        Saturday("sat"),
        Sunday("sun"),
        Unknown("unknown");

        fun toLRRDay() = when(this) {
            Monday -> LRRDays.MONDAY
            Tuesday -> LRRDays.TUESDAY
            Wednesday -> LRRDays.WEDNESDAY
            Thursday -> LRRDays.THURSDAY
            Friday -> LRRDays.FRIDAY
            Saturday -> LRRDays.SATURDAY
            Sunday -> LRRDays.SUNDAY
            Unknown -> LRRDays.UNKNOWN
        }
    }

    fun toLRRPreconditionScheduling() : LRRPrecondScheduling {
        // Order and duplicates in occurrence are kept, and an empty list gives an empty array; for
        // example, [Monday, Friday] becomes [MONDAY, FRIDAY].
        val days = occurrence.map { it.toLRRDay() }.toTypedArray()
        // The argument order differs from the Program constructor: days come first and enabled
        // sits after minute.
        return LRRPrecondScheduling(days, hour, minute, enabled, recurrence.toLRRRecurrence(), slot)
    }
}
