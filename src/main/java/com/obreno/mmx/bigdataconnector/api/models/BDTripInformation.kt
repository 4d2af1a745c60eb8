/*
 * Carries one trip's timing, distance, emission, mileage, fuel and electric consumption and start
 * and stop positions; Gson maps each property to the JSON key in its annotation.
 */
package com.obreno.mmx.bigdataconnector.api.models

import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * All parameters have defaults, so Kotlin emits a no-argument constructor for Gson; keys missing
 * from the JSON leave null dates and positions and zero numbers.
 */
data class BDTripInformation(
        @SerializedName("startDate")
        var startDate: Date? = null,
        @SerializedName("endDate")
        var endDate: Date? = null,
        @SerializedName("duration")
        var duration: Long = 0,
        @SerializedName("distance")
        var distance: Double = 0.0,
        @SerializedName("emissionRate")
        var emissionRate: Double = 0.0,
        @SerializedName("totalMileage")
        var totalMileage: Double = 0.0,
        @SerializedName("consoFuel")
        var consoFuel: Double = 0.0,
        @SerializedName("consoElec")
        var consoElec: Double = 0.0,
        @SerializedName("startPosition")
        var startPosition: BDGpsPosition? = null,
        @SerializedName("stopPosition")
        var stopPosition: BDGpsPosition? = null)
