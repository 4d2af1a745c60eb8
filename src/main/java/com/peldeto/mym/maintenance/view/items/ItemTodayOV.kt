/*
 * Today entry, code 1, that stores a mileage and a flag for maintenance that is due soon. Both the
 * flag and the mileage can also be read through properties with the suffix 1.
 */
package com.peldeto.mym.maintenance.view.items

import java.util.Date

class ItemTodayOV(date: Date, mileage: Long) : OVItemTimeline(date) {
    override val typeItemTimeline: Int
        get() = TYPE_TIMELINE_TODAY

    var mileage: Long? = null
    var isNextMaintenanceSoon: Boolean = false

    var isNextMaintenanceSoon1: Boolean
        get() = isNextMaintenanceSoon
        set(value) {
            isNextMaintenanceSoon = value
        }

    val mileage1: Long?
        get() = mileage

    /**
     * Here mileage means the constructor parameter, which shadows the property, so the passed
     * value is stored.
     */
    init {
        this.mileage = mileage
    }
}
