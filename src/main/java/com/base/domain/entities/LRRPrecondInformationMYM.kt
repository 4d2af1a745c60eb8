/*
 * Converts the domain's preconditioning status snapshot into the library's LRRPrecondInformation,
 * handing the state, each schedule and the failure cause to their own toMMX converters.
 */
package com.base.domain.entities

import com.obreno.mmx.longrangeremote.model.LRRPrecondInformation
import com.obreno.mmx.longrangeremote.model.LRRPrecondScheduling
import java.util.Date

data class LRRPrecondInformationMYM(
    val lastUpdate: Date?,
    val updatedAt: Date?,
    val preconditionState: LRRPrecondStateMYM?,
    val precondScheduling: Array<LRRPrecondSchedulingMYM>?,
    val failureCause: LRRPreconditioningFailureCauseMYM?
) {
    fun toMMX() : LRRPrecondInformation {
        val precondSchedulingList = arrayListOf<LRRPrecondScheduling>()
        // A null precondScheduling leaves this list empty, so the result always holds an array and
        // never null, and schedules keep their order.
        precondScheduling?.forEach { precondSchedulingList.add(it.toMMX()) }

        val lrrPrecondInformation : LRRPrecondInformation = LRRPrecondInformation(preconditionState?.toMMX(), precondSchedulingList.toTypedArray())

        lrrPrecondInformation.lastUpdate = this.lastUpdate
        lrrPrecondInformation.updatedAt = this.updatedAt
        // State and schedules are set again after construction, each from a fresh toMMX call on
        // this object's values.
        lrrPrecondInformation.preconditionState = this.preconditionState?.toMMX()
        lrrPrecondInformation.precondScheduling = precondSchedulingList.toTypedArray()
        // A null failureCause stays null here rather than becoming UNKNOWN.
        lrrPrecondInformation.failureCause = this.failureCause?.toMMX()

        return lrrPrecondInformation
    }
}
