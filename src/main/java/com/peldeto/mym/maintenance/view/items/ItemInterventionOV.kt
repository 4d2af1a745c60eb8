/*
 * Timeline entry for one maintenance intervention, type code 3. The init block copies the
 * intervention's id and label and wraps its due data in a Due. State starts at STATE_FUTUR (0).
 */
package com.peldeto.mym.maintenance.view.items

import com.peldeto.bouser.mym.rest.mapping.MaintenanceInfoOV

import java.util.Date

class ItemInterventionOV(date: Date,
                         intervention: MaintenanceInfoOV.InterventionOV) : OVItemTimeline(date) {

    val STATE_FUTUR = 0

    override val typeItemTimeline: Int
        get() = TYPE_TIMELINE_INTERVENTION_OV

    var id: Int
    var state: Int = STATE_FUTUR
    var label: String?
    private val due: Due

    val id1: Int
        get() = id

    /**
     * state1 reads and writes the same state field, so a change through either property shows in
     * both.
     */
    var state1: Int
        get() = state
        set(value) {
            state = value
        }

    val label1: String?
        get() = label

    /**
     * Due copies the date string and the mileage out of the mapping object.
     */
    class Due(due: MaintenanceInfoOV.Due) {
        private val date: String = due.dateDue
        private val mileage: Int = due.mileageDue
    }

    init {
        id = intervention.id
        label = intervention.label
        val due = intervention.due
        this.due = Due(due)
    }
}
