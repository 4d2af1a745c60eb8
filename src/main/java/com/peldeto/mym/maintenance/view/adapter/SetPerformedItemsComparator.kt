package com.peldeto.mym.maintenance.view.adapter

import com.base.utils.isSameDay
import com.peldeto.bouser.mym.bo.MaintenanceStepBO
import com.peldeto.mym.maintenance.view.items.ItemWrapper

import java.util.Date

internal object SetPerformedItemsComparator : Comparator<ItemWrapper> {

    override fun compare(lhs: ItemWrapper, rhs: ItemWrapper): Int {
        // Missing dates count as now, for the same-day test and for the date comparison.
        return if (isSameDay(rhs.date ?: Date(), lhs.date ?: Date())) {
            // Same-day ties: category 2 steps sort first; otherwise the items compare equal.
            ((rhs.item as? MaintenanceStepBO)?.category == 2).compareTo((lhs.item as? MaintenanceStepBO)?.category == 2)
        } else (rhs.date ?: Date()).compareTo(lhs.date ?: Date()) // desc
    }
}
