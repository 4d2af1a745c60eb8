/*
 * Base of the timeline entries, which hold type codes 0 to 7 and a nullable date. Each subclass
 * picks its code through typeItemTimeline.
 */
package com.peldeto.mym.maintenance.view.items

import java.util.Date

abstract class ItemTimeline {

    val TYPE_TIMELINE_WELCOME = 0
    val TYPE_TIMELINE_TODAY = 1
    val TYPE_TIMELINE_REGISTRATION = 2
    val TYPE_TIMELINE_INTERVENTION_OV = 3
    val TYPE_TIMELINE_DECORATOR_YEAR = 4
    val TYPE_TIMELINE_HEADER = 5
    val TYPE_TIMELINE_FOOTER = 6
    val TYPE_TIMELINE_ALERT = 7

    var date: Date? = null

    /**
     * This is an ordinary method and not a constructor, so date stays null until it is called.
     */
    fun ItemTimeline(date: Date?) {
        this.date = date
    }

    val dateTimeline: Date?
        get() = date

    abstract val typeItemTimeline: Int
}
