/*
 * Extension functions that convert navigation errors, locations and privacy codes from CEA
 * navigation types to VC model types and back, plus a lookup over weakly held manager listeners.
 */
package com.obreno.cd2.vehicleconnection

import com.obreno.cd2.careasyapps_navigation_component.CeaNavigationError
import com.obreno.cd2.careasyapps_navigation_component.CeaNavigationLocation
import com.obreno.cd2.vehicleconnection.callbacks.IMCManagerListener
import com.obreno.cd2.vehicleconnection.models.VCNavigationError
import com.obreno.cd2.vehicleconnection.models.VCNavigationLocation
import com.obreno.cd2.vehicleconnection.models.VCPrivacy
import com.obreno.cd2.vehicleconnection.models.device.MCDevice
import java.lang.ref.WeakReference
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Scans in order and returns true at the first entry whose referent has been cleared or equals
 * listener; an empty list, or one holding only other live listeners, gives false.
 */
fun CopyOnWriteArrayList<WeakReference<IMCManagerListener<MCDevice>>>.hasCeaListener(listener: IMCManagerListener<MCDevice>): Boolean {
    forEach {
        if (it.get() == null || it.get() == listener)
            return true
    }
    return false
}

fun CeaNavigationError.toVCNavigationError() : VCNavigationError {
    return VCNavigationError(this.code, this.description)
}

fun CeaNavigationLocation.toVCLocation() : VCNavigationLocation {
    return VCNavigationLocation(this.latitude, this.longitude, this.address)
}

fun VCNavigationLocation.toCeaNavigationLocation() : CeaNavigationLocation {
    return CeaNavigationLocation(this.longitude, this.latitude, this.address)
}

/**
 * Maps 0, 1 and 2 to privacy levels; any other value, such as 3 or -1, gives null.
 */
fun Int.toVCPrivacy() : VCPrivacy? {
    return when (this) {
        0 -> VCPrivacy.FULL_PRIVATE
        1 -> VCPrivacy.GEOLOCATION_PRIVATE
        2 -> VCPrivacy.NONE
        else -> null
    }
}
