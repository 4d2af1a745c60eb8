package com.obreno.mmx.bigdataconnector.api.models

import com.google.gson.annotations.SerializedName
import com.obreno.mmx.bigdataconnector.api.enums.BDPrecondState
import com.obreno.mmx.bigdataconnector.api.enums.BDPreconditioningFailureCause
import java.util.Date

/**
 * Describes Preconditioning information
 */
data class BDPrecondInformation constructor(
        /**
         * The date of the last state update sent to the platform from the vehicle.
         */
        @SerializedName("lastUpdate")
        var lastUpdate: Date? = null,

        /**
         * The date of the last precond state update done by user.
         */
        @SerializedName("updatedAt")
        var updatedAt: Date? = null,

        /**
         * The overall preconditioning status.
         *
         * This state doesn't give details on the precond state.
         */
        @SerializedName("preconditionState")
        var preconditionState: BDPrecondState? = null,

        /**
         * Preconditioning failure cause
         */
        @SerializedName("failureCause")
        var failureCause: BDPreconditioningFailureCause? = null,

        @SerializedName("precondScheduling")
        var precondScheduling: Array<BDPrecondScheduling>
) {
    // The schedulings array is compared by content, not by reference.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // The exact runtime class is compared, so a subclass instance is never equal to this one,
        // keeping equals symmetric.
        if (javaClass != other?.javaClass) return false

        other as BDPrecondInformation

        if (lastUpdate != other.lastUpdate) return false
        if (updatedAt != other.updatedAt) return false
        if (preconditionState != other.preconditionState) return false
        if (failureCause != other.failureCause) return false
        // The arrays must hold the same elements in the same order; a reordered schedule list
        // makes the instances unequal.
        if (!precondScheduling.contentEquals(other.precondScheduling)) return false

        return true
    }

    override fun hashCode(): Int {
        // A null field contributes 0, so all-null fields with an empty array hash to 1.
        var result = lastUpdate?.hashCode() ?: 0
        result = 31 * result + (updatedAt?.hashCode() ?: 0)
        result = 31 * result + (preconditionState?.hashCode() ?: 0)
        result = 31 * result + (failureCause?.hashCode() ?: 0)
        // Must hash by content to match equals: two instances holding equal but distinct schedule
        // arrays then land in the same hash bucket.
        result = 31 * result + precondScheduling.contentHashCode()
        return result
    }
}
