package com.peldeto.mym.maintenance.view.items

import java.util.Date

/**
 * Welcome entry; the given date is kept in OVItemTimeline.date.
 */
class ItemWelcomeOV(date: Date?) : OVItemTimeline(date) {
    override val typeItemTimeline: Int
        get() = TYPE_TIMELINE_WELCOME
}
