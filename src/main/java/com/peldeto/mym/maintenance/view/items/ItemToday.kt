/*
 * Today entry on ItemTimeline that holds a mileage and a flag for maintenance that is due soon.
 */
package com.peldeto.mym.maintenance.view.items

import java.util.Date

class ItemToday(date: Date?, val mileage: Long) : ItemTimeline() {
    override val typeItemTimeline: Int
        get() = TYPE_TIMELINE_TODAY

    var isNextMaintenanceSoon: Boolean = false
}
