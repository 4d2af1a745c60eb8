package com.base.domain.entities

import com.peldeto.mmx.car.protocol.icarprotocol.bo.CarInfoBO

/**
 * Converts a CarInfoBO into the app model, replacing nulls so callers get no nullable text or
 * other-energy values.
 */
fun CarInfoBO.toMyM(): CarInfoMyM {
    // Null text fields become empty strings. A null other-energy level or autonomy becomes 0f, so
    // a missing reading is indistinguishable from zero. Other fields are passed through unchanged.
    return CarInfoMyM(
        carID = carID,
        tripNumber = tripNumber,
        dateInfo = dateInfo,
        mileage = mileage,
        positionPQI = positionPQI,
        nextMaintenanceDays = nextMaintenanceDays,
        nextMaintenanceDistance = nextMaintenanceDistance,
        isMaintenancePassed = isMaintenancePassed,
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
