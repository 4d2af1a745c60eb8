/*
 * Holds one trip record as a mutable data class in which every field is nullable and defaults to
 * null, so any subset can be absent; start, end and destination share the TripDestinationEnd type.
 */
package com.base.domain.entities

/**
 * Because every parameter has a default, TripDriveResponse() gives an all-null instance, and
 * equals, hashCode and copy cover all listed properties.
 */
data class TripDriveResponse(

    var category: String? = null,

    var createdAt: String? = null,

    var daysUntilNextMaintenance: String? = null,

    var destination: TripDestinationEnd? = null,

    var distance: Double? = null,

    var distanceToNextMaintenance: Double? = null,

    var end: TripDestinationEnd? = null,

    var fuelAutonomy: Double? = null,

    var fuelConsumption: Double? = null,

    var fuelLevel: Double? = null,

    var id: Double? = null,

    var maintenancePassed: Boolean? = null,

    var mergedId: String? = null,

    var otherEnergyAutonomy: Double? = null,

    var otherEnergyLevel: Double? = null,

    var otherEnergyType: Double? = null,

    var priceElectric: Double? = null,

    var priceFuel: Double? = null,

    var source: String? = null,

    var start: TripDestinationEnd? = null,

    var travelTime: Double? = null,

    var tripNumber: Int? = null,

    var updatedAt: String? = null,

    var user: String? = null,

    var vin: String? = null,

    )
