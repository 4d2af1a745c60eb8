package com.peldeto.mym.maintenance.view.items

import java.util.Date

class ItemDecoratorYear : ItemTimeline() {
    // Does not store the given date.
    fun ItemDecoratorYear(date: Date?) {
    }

    /**
     * The date is never kept, so dateTimeline stays null for this entry.
     */
    override val typeItemTimeline: Int
        get() = TYPE_TIMELINE_DECORATOR_YEAR
}
