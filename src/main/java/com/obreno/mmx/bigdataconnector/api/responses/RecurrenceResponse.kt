package com.obreno.mmx.bigdataconnector.api.responses

import com.google.gson.annotations.SerializedName

/**
 * Recurrence of a preconditioning program in the vehicle status answer.
 */
enum class RecurrenceResponse {
    @SerializedName("None")
    NONE,
    @SerializedName("Daily")
    DAILY,
    @SerializedName("Weekly")
    WEEKLY,
    UNKNOWN
}
