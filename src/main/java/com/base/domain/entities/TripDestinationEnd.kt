/*
 * Holds where and when a trip ended: address, coordinates, altitude, date, mileage and quality,
 * every field nullable and null by default.
 */
package com.base.domain.entities

data class TripDestinationEnd(
    var altitude: Double? = null,
    var city: String? = null,
    var country: String? = null,
    var date: String? = null,
    var intersection: String? = null,
    var latitude: Double? = null,
    var longitude: Double? = null,
    var mileage: String? = null,
    var postalCode: String? = null,
    var quality: Double? = null,
    var street: String? = null,
    var streetNumber: String? = null)
