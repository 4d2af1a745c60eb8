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
            // On the same day, a right-hand step of category 2 sorts after the left one; otherwise
            // it sorts before, so this never returns 0.
            if ((rhs?.item as? MaintenanceStepBO)?.category == 2) 1 else -1
        } else rhs?.date!!.compareTo(lhs?.date!!) // desc
    }
}
