/*
 * Converts car status snapshots between CarInfoBO and the CarInfoMyM data class, field by field in
 * both directions. Reading from CarInfoBO, nullable strings become empty strings and the
 * other-energy level and autonomy become 0f when null, so dateInfo is the only nullable property
 * left in CarInfoMyM. Writing back with toMMX copies every property onto a new CarInfoBO, so after
 * a round trip a missing string comes back as an empty one. A new field has to be added to the
 * data class, toMyM and toMMX together.
 */
package com.base.domain.entities

import com.peldeto.mmx.car.protocol.icarprotocol.bo.CarInfoBO
import java.util.Date

/**
 * Only carID is passed through with no fallback; every other string uses orEmpty, so a null city
 * gives "", and the other-energy values go through toFloat, so a level of 42 becomes 42.0f and a
 * null one becomes 0f.
 */
fun CarInfoBO.toMyM(): CarInfoMyM {
    return CarInfoMyM(
        carID = carID,
        tripNumber = tripNumber,
        dateInfo = dateInfo,
        mileage = mileage,
        positionPQI = positionPQI,
        nextMaintenanceDays = nextMaintenanceDays,
        nextMaintenanceDistance = nextMaintenanceDistance,
        maintenancePassed = isMaintenancePassed,
        longitude = longitude,
        latitude = latitude,
        address = address.orEmpty(),
        fuelLevel = fuelLevel,
        fuelAutonomy = fuelAutonomy,
        destinationLongitude = destinationLongitude,
        destinationLatitude = destinationLatitude,
        destinationAddress = destinationAddress.orEmpty(),
        destinationAltitude = destinationAltitude,
        destinationCountry = destinationCountry.orEmpty(),
        destinationPostalCode = destinationPostalCode.orEmpty(),
        destinationCity = destinationCity.orEmpty(),
        destinationStreet = destinationStreet.orEmpty(),
        destinationStreetNumber = destinationStreetNumber.orEmpty(),
        destinationIntersection = destinationIntersection.orEmpty(),
        destinationPositionPQI = destinationPositionPQI,
        gpsQuality = gpsQuality.orEmpty(),
        gpsInfos = gpsInfos.orEmpty(),
        altitude = altitude,
        addressPosition = addressPosition.orEmpty(),
        country = country.orEmpty(),
        postalCode = postalCode.orEmpty(),
        city = city.orEmpty(),
        street = street.orEmpty(),
        streetNumber = streetNumber.orEmpty(),
        intersection = intersection.orEmpty(),
        otherEnergyType = otherEnergyType.orEmpty(),
        otherEnergyLevel = otherEnergyLevel?.toFloat() ?: 0f,
        otherEnergyAutonomy = otherEnergyAutonomy?.toFloat() ?: 0f
    )
}

/**
 * Every property except carID is mutable and has a default, so a record can be built from an id
 * alone and filled in later; data class equality compares all of them, dateInfo included.
 */
data class CarInfoMyM(

    var carID: String,
    var tripNumber: Long = 0,
    var dateInfo: Date? = null,
    var mileage: Float = 0f,
    var positionPQI: Int = 0,
    var nextMaintenanceDays: Int = 0,
    var nextMaintenanceDistance: Long = 0,
    var maintenancePassed: Boolean = false,
    var longitude: Float = 0f,
    var latitude: Float = 0f,
    var address: String = "",
    var fuelLevel: Float = 0f,
    var fuelAutonomy: Float = 0f,
    var destinationLongitude: Float = 0f,
    var destinationLatitude: Float = 0f,
    var destinationAddress: String = "",
    var destinationAltitude: Float = 0f,
    var destinationCountry: String = "",
    var destinationPostalCode: String = "",
    var destinationCity: String = "",
    var destinationStreet: String = "",
    var destinationStreetNumber: String = "",
    var destinationIntersection: String = "",
    var destinationPositionPQI: Int = 0,
    var gpsQuality: String = "",
    var gpsInfos: String = "",
    var altitude: Float = 0f,
    var addressPosition: String = "",
    var country: String = "",
    var postalCode: String = "",
    var city: String = "",
    var street: String = "",
    var streetNumber: String = "",
    var intersection: String = "",
    var otherEnergyType: String = "",
    var otherEnergyLevel: Float = 0f,
    var otherEnergyAutonomy: Float = 0f
){
    /**
     * Creates a new CarInfoBO on each call and sets every property on it, reversing the mapping in
     * toMyM.
     */
    fun toMMX(): CarInfoBO {
        val carInfoBO = CarInfoBO()
        carInfoBO.carID = carID
        carInfoBO.tripNumber = tripNumber;



        // dateInfo is the only value that can be written back as null, for example when the record
        // was built without a date.
        carInfoBO.dateInfo = dateInfo

        carInfoBO.mileage = mileage
        carInfoBO.positionPQI = positionPQI
        carInfoBO.nextMaintenanceDays = nextMaintenanceDays
        carInfoBO.nextMaintenanceDistance = nextMaintenanceDistance
        // The property maintenancePassed maps to the BO's isMaintenancePassed, mirroring the read
        // in toMyM.
        carInfoBO.isMaintenancePassed = maintenancePassed
        carInfoBO.longitude = longitude
        carInfoBO.latitude = latitude
        // Strings written from here on are never null, because toMyM already replaced a null with
        // "".
        carInfoBO.address = address
        carInfoBO.fuelLevel = fuelLevel
        carInfoBO.fuelAutonomy = fuelAutonomy
        carInfoBO.destinationLongitude = destinationLongitude
        carInfoBO.destinationLatitude = destinationLatitude
        carInfoBO.destinationAddress = destinationAddress
        carInfoBO.destinationAltitude = destinationAltitude
        carInfoBO.destinationCountry = destinationCountry
        carInfoBO.destinationPostalCode = destinationPostalCode
        carInfoBO.destinationCity = destinationCity
        carInfoBO.destinationStreet = destinationStreet
        carInfoBO.destinationStreetNumber = destinationStreetNumber
        carInfoBO.destinationIntersection = destinationIntersection
        carInfoBO.destinationPositionPQI = destinationPositionPQI
        carInfoBO.gpsQuality = gpsQuality
        carInfoBO.gpsInfos = gpsInfos
        carInfoBO.altitude = altitude
        carInfoBO.addressPosition = addressPosition
        carInfoBO.country = country
        carInfoBO.postalCode = postalCode
        carInfoBO.city = city
        carInfoBO.street = street
        carInfoBO.streetNumber = streetNumber
        carInfoBO.intersection = intersection
        carInfoBO.otherEnergyType = otherEnergyType
        // Level and autonomy go back as the Float values produced in toMyM, so a source value that
        // was null is written as 0f.
        carInfoBO.otherEnergyLevel = otherEnergyLevel
        carInfoBO.otherEnergyAutonomy = otherEnergyAutonomy
        return carInfoBO
    }
}
