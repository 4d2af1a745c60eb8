/*
 * Converts between this component's types and the types of the vehicle-connection and
 * authentication libraries. Most functions are one-to-one enum or field mappings written as
 * exhaustive when expressions, so a new enum case will not compile until it is mapped. Locations
 * can also be turned into a text payload. Two helpers read the ActivityManager's list of running
 * services: one looks for the MyM smart apps services by class-name suffix, and the other looks
 * for this component's NavigationService by exact class name.
 */
package com.obreno.mmx.mmxceanavigation.util

import android.app.ActivityManager
import android.content.Context

import com.obreno.cd2.vehicleconnection.enums.MCBrand
import com.obreno.cd2.vehicleconnection.enums.MCEnvironment
import com.obreno.cd2.vehicleconnection.enums.VCNavigationStatus
import com.obreno.cd2.vehicleconnection.models.MCError
import com.obreno.cd2.vehicleconnection.models.VCNavigationError
import com.obreno.cd2.vehicleconnection.models.VCNavigationLocation
import com.obreno.cd2.vehicleconnection.models.VCPrivacy
import com.obreno.mmx.authent.enums.Brand
import com.obreno.mmx.mmxceanavigation.enums.InternalNavigationStatus
import com.obreno.mmx.mmxceanavigation.enums.MMXCEANavigationEnvironment
import com.obreno.mmx.mmxceanavigation.enums.MMXCEANavigationError
import com.obreno.mmx.mmxceanavigation.enums.MMXCEANavigationPrivacy
import com.obreno.mmx.mmxceanavigation.enums.MMXCEANavigationStatus
import com.obreno.mmx.mmxceanavigation.model.MMXCEANavigationLocation
import com.obreno.mmx.mmxceanavigation.services.NavigationService

internal fun Brand.toMCBrand(): MCBrand {
    return when (this) {
        Brand.PEUGEOT -> MCBrand.PEUGEOT
        Brand.CITROEN -> MCBrand.CITROEN
        Brand.DS -> MCBrand.DS
        Brand.OPEL -> MCBrand.OPEL
        Brand.VAUXHALL -> MCBrand.VAUXHALL
    }
}

internal fun MMXCEANavigationEnvironment.toMCEnvironment(): MCEnvironment {
    return when (this) {
        MMXCEANavigationEnvironment.PREPROD -> MCEnvironment.PREPROD
        MMXCEANavigationEnvironment.PROD -> MCEnvironment.PROD
    }
}

/**
 * Example: latitude 48.85 and longitude 2.35 give
 * "latitude_position:48.85,longitude_position:2.35". The address is not part of the payload, and
 * each number appears in its default string form.
 */
internal fun MMXCEANavigationLocation.toPayload(): String = "latitude_position:$latitude,longitude_position:$longitude"

/**
 * Copies all three fields, and toVCNavigationLocation below does the reverse, so a round trip
 * keeps latitude, longitude and address.
 */
internal fun VCNavigationLocation.toNavigationLocation(): MMXCEANavigationLocation {
    return MMXCEANavigationLocation(latitude = latitude, longitude = longitude, address = address)
}

internal fun MMXCEANavigationLocation.toVCNavigationLocation(): VCNavigationLocation {
    return VCNavigationLocation(latitude = latitude, longitude = longitude, address = address)
}

/**
 * The internal enum keeps the name STORE. The public mapping below renames the same case to
 * STORED.
 */
internal fun VCNavigationStatus.toInternalNavigationStatus(): InternalNavigationStatus {
    return when (this) {
        VCNavigationStatus.SENT -> InternalNavigationStatus.SENT
        VCNavigationStatus.NOT_AVAILABLE -> InternalNavigationStatus.NOT_AVAILABLE
        VCNavigationStatus.STORE -> InternalNavigationStatus.STORE
        VCNavigationStatus.UNKNOWN -> InternalNavigationStatus.UNKNOWN
    }
}

internal fun VCNavigationStatus.toMMXCEANavigationStatus(): MMXCEANavigationStatus {
    return when (this) {
        VCNavigationStatus.SENT -> MMXCEANavigationStatus.SENT
        VCNavigationStatus.NOT_AVAILABLE -> MMXCEANavigationStatus.NOT_AVAILABLE
        VCNavigationStatus.STORE -> MMXCEANavigationStatus.STORED
        VCNavigationStatus.UNKNOWN -> MMXCEANavigationStatus.UNKNOWN
    }
}

/**
 * The description becomes the CEAError text, while the MCError variant below uses message. Both
 * keep the numeric code as it is.
 */
internal fun VCNavigationError.toCeaError(): MMXCEANavigationError {
    return MMXCEANavigationError.CEAError(code, description)
}

internal fun MCError.toCeaError(): MMXCEANavigationError {
    return MMXCEANavigationError.CEAError(code, message)
}

internal fun VCPrivacy.toMMXCEAPrivacy(): MMXCEANavigationPrivacy {
    return when (this) {
        VCPrivacy.FULL_PRIVATE -> MMXCEANavigationPrivacy.FULL_PRIVATE
        VCPrivacy.GEOLOCATION_PRIVATE -> MMXCEANavigationPrivacy.GEOLOCATION_PRIVATE
        VCPrivacy.NONE -> MMXCEANavigationPrivacy.NONE
    }
}

// Tells whether one of the MyM smart apps services is currently running
internal fun Context?.isMyMServiceRunning(): Boolean {
    // A null receiver, or a system service that is not an ActivityManager, gives false instead of
    // throwing.
    val manager = this?.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager ?: return false

    // Integer.MAX_VALUE asks for as many running services as the platform will return.
    for (service in manager.getRunningServices(Integer.MAX_VALUE)) {
        val name = service.service.className

        // The match is by suffix, so the package does not matter. A second check is needed because
        // "SmartAppsCEAAndroidService" does not end with "SmartAppsAndroidService": its last 23
        // characters are "rtAppsCEAAndroidService".
        if (name.endsWith(MYM_SERVICE_NAME_ALTRAN)) {
            return true
        }

        if (name.endsWith(MYM_SERVICE_NAME_CEA)) {
            return true
        }
    }

    return false
}

/**
 * This helper needs a non-null Context and uses a plain cast. It compares the full class name for
 * exact equality, so only NavigationService itself matches and subclasses do not.
 */
internal fun Context.isNavigationServiceRunning() =
        (getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).run {
            getRunningServices(Integer.MAX_VALUE).any {
                it.service.className == NavigationService::class.java.name
            }
        }

/**
 * These suffixes are private to this file and are read only by isMyMServiceRunning.
 */
private const val MYM_SERVICE_NAME_ALTRAN = "SmartAppsAndroidService"
private const val MYM_SERVICE_NAME_CEA = "SmartAppsCEAAndroidService"
