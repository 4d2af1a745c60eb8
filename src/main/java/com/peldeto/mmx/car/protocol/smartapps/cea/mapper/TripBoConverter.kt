/*
 * Maps a TripBO trip record onto a new Trip entity, field by field. Start data comes from
 * carInfoStart, while end, destination, maintenance and fuel data all come from carInfoEnd. Along
 * the way, numbers are narrowed to Trip's smaller types, and dates are copied only when present.
 */
package com.peldeto.mmx.car.protocol.smartapps.cea.mapper

import com.peldeto.mmx.car.protocol.icarprotocol.bo.TripBO
import com.peldeto.mmx.car.protocol.smartapps.cea.dao.Trip

/**
 * Each call builds a new Trip, and carInfoStart and carInfoEnd are read without any null checks.
 */
fun convertTrip(tripBO: TripBO): Trip {
    val trip = Trip()
    trip.vin = tripBO.carID
    trip.uin = tripBO.uin
    // toInt narrows idTrip to fit the Int tripNumber.
    trip.tripNumber = tripBO.idTrip.toInt()
    trip.travelTime = tripBO.length
    trip.distance = tripBO.distance
    trip.tripFuelConsumption = tripBO.consumption

    // When dateInfo is null, startDateTime keeps whatever value Trip() gave it.
    if (tripBO.carInfoStart.dateInfo != null) {
        trip.startDateTime = tripBO.carInfoStart.dateInfo.time
    }
    trip.startMileage = tripBO.carInfoStart.mileage
    // toShort keeps only the low 16 bits, so values within -32768..32767 pass unchanged and larger
    // ones wrap.
    trip.startPositionPQI = tripBO.carInfoStart.positionPQI.toShort()
    trip.startPositionLatitude = tripBO.carInfoStart.latitude
    trip.startPositionLongitude = tripBO.carInfoStart.longitude
    // toInt first drops any fraction, so 512.9 becomes 512; toShort then wraps anything past 16
    // bits, so 40000 becomes -25536.
    trip.startPositionAltitude = tripBO.carInfoStart.altitude.toInt().toShort()
    trip.startPositionCity = tripBO.carInfoStart.city
    trip.startPositionCountry = tripBO.carInfoStart.country
    trip.startPositionIntersection = tripBO.carInfoStart.intersection
    trip.startPositionNumber = tripBO.carInfoStart.streetNumber
    trip.startPositionPostalCode = tripBO.carInfoStart.postalCode
    trip.startPositionStreet = tripBO.carInfoStart.street

    //End Position
    if (tripBO.carInfoEnd.dateInfo != null) {
        trip.endDateTime = tripBO.carInfoEnd.dateInfo.time
    }

    trip.endMileAge = tripBO.carInfoEnd.mileage
    trip.endPositionPQI = tripBO.carInfoEnd.positionPQI.toShort()
    trip.endPositionLatitude = tripBO.carInfoEnd.latitude
    trip.endPositionLongitude = tripBO.carInfoEnd.longitude
    trip.endPositionAltitude = tripBO.carInfoEnd.altitude.toInt().toShort()
    trip.endPositionAddressTextLength = 0
    trip.endPositionAddressText = tripBO.carInfoEnd.address
    trip.endPositionCity = tripBO.carInfoEnd.city
    trip.endPositionCountry = tripBO.carInfoEnd.country
    trip.endPositionIntersection = tripBO.carInfoEnd.intersection
    trip.endPositionNumber = tripBO.carInfoEnd.streetNumber
    trip.endPositionPostalCode = tripBO.carInfoEnd.postalCode
    trip.endPositionStreet = tripBO.carInfoEnd.street

    // Destination
    trip.destinationPositionLatitude = tripBO.carInfoEnd.destinationLatitude
    trip.destinationPositionLongitude = tripBO.carInfoEnd.destinationLongitude
    trip.destinationPositionAddressTextLength = 0
    trip.destinationAddressText = tripBO.carInfoEnd.destinationAddress
    trip.destinationPositionCity = tripBO.carInfoEnd.destinationCity
    trip.destinationPositionCountry = tripBO.carInfoEnd.destinationCountry
    trip.destinationPositionIntersection = tripBO.carInfoEnd.destinationIntersection
    trip.destinationPositionNumber = tripBO.carInfoEnd.destinationStreetNumber
    trip.destinationPositionPostalCode = tripBO.carInfoEnd.destinationPostalCode
    trip.destinationPositionStreet = tripBO.carInfoEnd.destinationStreet
    trip.destinationPositionAltitude = tripBO.carInfoEnd.destinationAltitude.toInt().toShort()
    trip.destinationPositionPQI = tripBO.carInfoEnd.destinationPositionPQI.toShort()

    // Maintenance and fuel
    trip.distanceToNextMaintenance = tripBO.carInfoEnd.nextMaintenanceDistance.toInt()
    trip.daysUntilNextMaintenance = tripBO.carInfoEnd.nextMaintenanceDays
    trip.isMaintenancePassed = tripBO.carInfoEnd.isMaintenancePassed
    trip.fuelLevel = tripBO.carInfoEnd.fuelLevel.toInt().toShort()
    trip.fuelAutonomy = tripBO.carInfoEnd.fuelAutonomy.toInt().toShort()

    return trip
}
