/*
 * Calendar timeline entry that keeps its date through OVItemTimeline and reports code 8.
 */
package com.peldeto.mym.maintenance.view.items

import java.util.Date

class ItemCalendarOV(date: Date?) : OVItemTimeline(date) {
    override val typeItemTimeline: Int
        get() = TYPE_TIMELINE_CALENDAR
}
