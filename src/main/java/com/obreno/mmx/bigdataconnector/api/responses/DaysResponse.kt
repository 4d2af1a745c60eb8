package com.obreno.mmx.bigdataconnector.api.responses

import com.google.gson.annotations.SerializedName

/**
 * Day of a preconditioning program in the vehicle status answer.
 */
enum class DaysResponse {
    @SerializedName("Monday")
    MONDAY,
    @SerializedName("Tuesday")
    TUESDAY,
    @SerializedName("Wednesday")
    WEDNESDAY,
    @SerializedName("Thursday")
    THURSDAY,
    @SerializedName("Friday")
    FRIDAY,
    @SerializedName("Saturday")
    SATURDAY,
    @SerializedName("Sunday")
    SUNDAY,
    UNKNOWN
}
