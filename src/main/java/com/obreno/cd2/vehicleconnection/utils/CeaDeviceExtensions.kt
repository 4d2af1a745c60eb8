/*
 * Converts careasyapps library values into this module's MC models, and MC enums into library
 * enums. Error conversion copies the code and a message that is never null. Device conversion
 * copies uin and carData and adds a visibility flag. All functions are internal, so only this
 * module can call them.
 */
package com.obreno.cd2.vehicleconnection.utils

import com.obreno.cd2.careasyapps.CeaBrand
import com.obreno.cd2.careasyapps.CeaEnvironment
import com.obreno.cd2.careasyapps.CeaError
import com.obreno.cd2.careasyapps.CeaEvent
import com.obreno.cd2.careasyapps.devices.CeaDevice
import com.obreno.cd2.careasyapps.devices.CeaDeviceAppearedSessionStatus
import com.obreno.cd2.careasyapps.devices.CeaDeviceDisappearedCause
import com.obreno.cd2.careasyapps.devices.CeaDeviceError
import com.obreno.cd2.careasyapps.devices.ICeaDevice
import com.obreno.cd2.vehicleconnection.enums.MCBrand
import com.obreno.cd2.vehicleconnection.enums.MCDisconnectCause
import com.obreno.cd2.vehicleconnection.enums.MCEnvironment
import com.obreno.cd2.vehicleconnection.enums.MCSessionStatus
import com.obreno.cd2.vehicleconnection.models.MCError
import com.obreno.cd2.vehicleconnection.models.MCEvent
import com.obreno.cd2.vehicleconnection.models.device.MCDevice

/**
 * The log text holds only the device identification, not the uin or car data.
 */
internal fun ICeaDevice.log(): String {
    return "type:$deviceIdentification"
}

internal fun CeaError.toMCError(): MCError {
    // A null message becomes an empty string, and additionalInfo passes through unchanged.
    return MCError.CeaError(this@toMCError.code, message.orEmpty(), this.additionalInfo)
}

internal fun CeaDeviceError.toMCError(): MCError {
    // Device errors take errorCode and errorDescription and carry no additional info.
    return MCError.CeaError(this@toMCError.errorCode, errorDescription.orEmpty())
}

/**
 * Visibility defaults to true, so callers must pass false to record a device as hidden.
 */
internal fun CeaDevice.toMCDevice(isVisible: Boolean = true): MCDevice {
    return MCDevice(this@toMCDevice.uin, this@toMCDevice.carData, isVisible)
}

/**
 * WITH_NO_SESSION and any other status both map to WITHOUT_SESSION, so only WITH_SESSION yields a
 * session.
 */
internal fun CeaDeviceAppearedSessionStatus.toMCSessionStatus(): MCSessionStatus = when (this) {
    CeaDeviceAppearedSessionStatus.WITH_SESSION -> MCSessionStatus.WITH_SESSION
    CeaDeviceAppearedSessionStatus.WITH_NO_SESSION -> MCSessionStatus.WITHOUT_SESSION
    else -> MCSessionStatus.WITHOUT_SESSION
}


/**
 * There is no else branch, so this when must cover every cause; a new cause value will not compile
 * until it is mapped here.
 */
internal fun CeaDeviceDisappearedCause.toMCDisconnectCause(): MCDisconnectCause = when (this) {
    CeaDeviceDisappearedCause.DEVICE_LOST -> MCDisconnectCause.DEVICE_LOST
    CeaDeviceDisappearedCause.TRANSPORT_LOST -> MCDisconnectCause.TRANSPORT_LOST
}

internal fun CeaEvent.toMmxCeaEvent(): MCEvent = when (this) {
    CeaEvent.SENDING_TOKEN -> MCEvent.SENDING_TOKEN
    CeaEvent.FIXING_HU_CERTIFICATE -> MCEvent.FIXING_HU_CERTIFICATE
    CeaEvent.FIXING_IC_CERTIFICATE -> MCEvent.FIXING_IC_CERTIFICATE
    CeaEvent.FIXING_IC_CRL -> MCEvent.FIXING_IC_CRL
    CeaEvent.FIXING_EC_CERTIFICATE -> MCEvent.FIXING_EC_CERTIFICATE
    CeaEvent.FIXING_VCA_CRL -> MCEvent.FIXING_VCA_CRL
}

internal fun MCBrand.toCeaBrand(): CeaBrand = when (this@toCeaBrand) {
    MCBrand.PEUGEOT -> CeaBrand.PEUGEOT
    MCBrand.CITROEN -> CeaBrand.CITROEN
    MCBrand.DS -> CeaBrand.DS
    MCBrand.OPEL -> CeaBrand.OPEL
    MCBrand.VAUXHALL -> CeaBrand.VAUXHALL
}

internal fun MCEnvironment.toCeaEnvironment(): CeaEnvironment = when (this@toCeaEnvironment) {
    // The enum names differ on each side: PREPROD maps to PREPRODUCTION and PROD maps to
    // PRODUCTION.
    MCEnvironment.PREPROD -> CeaEnvironment.PREPRODUCTION
    MCEnvironment.PROD -> CeaEnvironment.PRODUCTION
}
