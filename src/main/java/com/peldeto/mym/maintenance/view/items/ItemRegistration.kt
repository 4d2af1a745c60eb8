package com.peldeto.mym.maintenance.view.items

import java.util.Date

class ItemRegistration : ItemTimeline() {
    override val typeItemTimeline: Int
        get() = TYPE_TIMELINE_REGISTRATION

    // Does not store the given date.
    fun ItemRegistration(date: Date?) {
    }
}
