package com.obreno.mmx.bigdataconnector.api.models

import com.google.gson.annotations.SerializedName

/**
 * Describes GPS coordinates
 *
 * @property latitude the latitude in decimal degrees.
 * Positive latitudes are called North latitudes, negative are South.
 * @property longitude the longitude in decimal degrees.
 * Positive longitudes are called East longitudes, negative are West.
 */
data class BDGpsPosition
    /**
     * The defaults give Gson a no-argument constructor, so missing JSON fields come out as 0.0
     * rather than as nulls in non-null properties.
     */
    constructor(
        @SerializedName("latitude")
        val latitude: Double = 0.0,
        @SerializedName("longitude")
        val longitude: Double = 0.0
)
