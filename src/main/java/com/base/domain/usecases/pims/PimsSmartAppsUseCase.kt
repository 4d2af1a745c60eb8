package com.base.domain.usecases.pims

// Connection data API
private const val API_PIMS_VEHICLE_CONNECTION = "pims.vehicle.connection"

// Price
private const val API_PIMS_VEHICLE_PRICE = "pims.vehicle.price"

// Trip data API
private const val API_PIMS_VEHICLE_TRIP = "pims.vehicle.trip"

// Trips data API
private const val API_PIMS_VEHICLE_TRIPS = "pims.vehicle.trips"

// Vins API
private const val API_PIMS_VEHICLE_VINS = "pims.vehicle.vins"
