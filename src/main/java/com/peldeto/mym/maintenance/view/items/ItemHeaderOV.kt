/*
 * Header entry that keeps its date through OVItemTimeline and reports code 5.
 */
package com.peldeto.mym.maintenance.view.items

import java.util.Date

class ItemHeaderOV(date: Date?) : OVItemTimeline(date) {
    override val typeItemTimeline: Int
        get() = TYPE_TIMELINE_HEADER
}
