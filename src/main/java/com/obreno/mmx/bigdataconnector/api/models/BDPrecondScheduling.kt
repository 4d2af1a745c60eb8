/*
 * Holds one scheduling setting (enabled flag, days, recurrence, hour, minutes, slot) that Gson
 * maps to and from the JSON keys named in each @SerializedName, with every field given a default.
 * equals and hashCode are overridden together so two instances whose day arrays hold the same
 * elements compare and hash the same.
 */
package com.obreno.mmx.bigdataconnector.api.models

import com.google.gson.annotations.SerializedName
import com.obreno.mmx.bigdataconnector.api.enums.BDDays
import com.obreno.mmx.bigdataconnector.api.enums.BDRecurrence

data class BDPrecondScheduling(

    @SerializedName("isEnabled")
    val isEnabled: Boolean = false,
    @SerializedName("occurence")
    val occurence: Array<BDDays>? = null,
    @SerializedName("recurrence")
    val recurrence: BDRecurrence? = null,
    @SerializedName("hour")
    val hour: Int = 0,
    @SerializedName("minutes")
    val minutes: Int = 0,
    @SerializedName("slot")
    val slot: Int = 0
) {
    // The days array is compared by content, not by reference.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as BDPrecondScheduling

        if (isEnabled != other.isEnabled) return false
        if (recurrence != other.recurrence) return false
        if (hour != other.hour) return false
        if (minutes != other.minutes) return false
        if (slot != other.slot) return false
        // A null array equals only another null one; otherwise contentEquals compares the arrays
        // element by element.
        return occurence?.contentEquals(other.occurence) ?: (other.occurence == null)
    }

    override fun hashCode(): Int {
        var result = isEnabled.hashCode()
        // contentHashCode keeps the hash consistent with the content-based equals; a null array
        // adds 0.
        result = 31 * result + (occurence?.contentHashCode() ?: 0)
        result = 31 * result + (recurrence?.hashCode() ?: 0)
        result = 31 * result + hour.hashCode()
        result = 31 * result + minutes.hashCode()
        result = 31 * result + slot.hashCode()
        return result
    }
}
