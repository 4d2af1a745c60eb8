/*
 * Footer timeline entry on ItemTimeline that reports type code 6, TYPE_TIMELINE_FOOTER.
 */
package com.peldeto.mym.maintenance.view.items

import java.util.Date

class ItemFooter(date: Date?) : ItemTimeline() {
    override val typeItemTimeline: Int
        get() = TYPE_TIMELINE_FOOTER
}
