/*
 * Latitude and longitude pair; data class equality lets resolvers compare results by value.
 */
package com.obreno.cd2.colon.models

data class Coordinates(
        val latitude: Double,
        val longitude: Double
)
