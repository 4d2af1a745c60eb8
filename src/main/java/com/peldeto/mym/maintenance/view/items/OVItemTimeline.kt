/*
 * Base of the OV timeline entries. It holds type codes 0 to 8 and stores the date passed to its
 * constructor in a mutable property. date1 gives read-only access to that date.
 */
package com.peldeto.mym.maintenance.view.items

import java.util.Date

abstract class OVItemTimeline(date: Date?) {
    val TYPE_TIMELINE_WELCOME = 0
    val TYPE_TIMELINE_TODAY = 1
    val TYPE_TIMELINE_REGISTRATION = 2
    val TYPE_TIMELINE_INTERVENTION_OV = 3
    val TYPE_TIMELINE_DECORATOR_YEAR = 4
    val TYPE_TIMELINE_HEADER = 5
    val TYPE_TIMELINE_FOOTER = 6
    val TYPE_TIMELINE_ALERT = 7
    /**
     * Code 8 exists only here and is not in ItemTimeline.
     */
    val TYPE_TIMELINE_CALENDAR = 8
    var date: Date? = null
        get() = field

    init {
        this.date = date
    }

    val date1: Date?
        get() = date

    abstract val typeItemTimeline: Int
}
