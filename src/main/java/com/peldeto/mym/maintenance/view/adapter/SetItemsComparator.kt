package com.peldeto.mym.maintenance.view.adapter

import com.base.utils.isSameDay
import com.peldeto.bouser.mym.bo.MaintenanceStepBO
import com.peldeto.mym.maintenance.view.items.ItemWrapper

import java.util.Date

/**
 * Sorts newest date first; a null wrapper or null date counts as now.
 */
class SetItemsComparator : Comparator<ItemWrapper?> {

    override fun compare(lhs: ItemWrapper?, rhs: ItemWrapper?): Int {
        val dateLhs: Date = rhs?.date ?: Date()
        val dateRhs: Date = lhs?.date ?: Date()
        val haveSameDay = isSameDay(dateLhs, dateRhs)
        return if (haveSameDay) {
            // On the same day, a step of category 2 sorts before the other item; when both or
            // neither are of category 2 they compare equal.
            ((rhs?.item as? MaintenanceStepBO)?.category == 2)
                .compareTo((lhs?.item as? MaintenanceStepBO)?.category == 2)
        } else dateLhs.compareTo(dateRhs) // desc
    }
}
