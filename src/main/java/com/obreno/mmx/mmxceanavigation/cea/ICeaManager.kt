package com.obreno.mmx.mmxceanavigation.cea

import android.content.Intent
import com.obreno.cd2.vehicleconnection.models.device.MCDevice
import com.obreno.mmx.mmxceanavigation.enums.MMXCEANavigationEnvironment
import com.obreno.mmx.mmxceanavigation.model.Coordinates
import com.obreno.mmx.mmxceanavigation.model.DestinationIntent
import com.obreno.mmx.mmxceanavigation.model.DestinationLocation
import com.obreno.mmx.mmxceanavigation.model.DeviceResult
import com.obreno.mmx.mmxceanavigation.model.GetPrivacy
import com.obreno.mmx.mmxceanavigation.model.GetVin
import com.obreno.mmx.mmxceanavigation.model.MMXCEANavigationLocation
import com.obreno.mmx.mmxceanavigation.model.OpenSession
import com.obreno.mmx.mmxceanavigation.model.SupportedVersionCommand
import com.obreno.mmx.mmxceanavigation.model.UINCommand

/**
 * Contract for the CEA Navigation device connection. Every command reports its outcome through the
 * result lambda instead of a return value.
 */
internal interface ICeaManager {

    /**
     * configure CEA Navigation Manager
     * @param environment environment
     */
    fun configure (environment: MMXCEANavigationEnvironment)

    /**
     * Starts discovering CEA Navigation devices; found devices are reported through the listener
     * set with setListener.
     */
    fun startDiscover()

    /**
     * Stops discovering CEA Navigation devices
     */
    fun stopDiscover()

    /**
     * Asks the device which protocol version it supports.
     */
    fun getSupportedVersion(result: (SupportedVersionCommand) -> Unit)

    /**
     * Resolves a free-text address into coordinates.
     */
    fun getCoordinates(text: String, result: (Coordinates) -> Unit)

    /**
     * Opens a session on the device with the given token; isSessionOpened reflects the outcome.
     */
    fun openSession(token: String, result: (OpenSession) -> Unit)

    fun getPrivacy(vin: String, result: (GetPrivacy) -> Unit)

    /**
     * Sends a destination built from a location object.
     */
    fun sendDestination(destination: MMXCEANavigationLocation, result: (DestinationLocation) -> Unit)

    /**
     * Sends a destination carried by an Android Intent; preserve is passed through to the device
     * command.
     */
    fun sendDestination(intent: Intent, preserve: Boolean,  result: (DestinationIntent) -> Unit)

    //vin command of the CEA Navigation device
    fun getVin(result: (GetVin) -> Unit)

    /**
     * uin command of the CEA Navigation device
     */
    fun getUinCommand(result: (UINCommand) -> Unit)

    /**
     * Get UIN of the CEA Navigation device
     * @return uin
     */
    fun getUin(): String?

    /**
     * Get Session state
     * @return Session state
     */
    fun isSessionOpened(): Boolean

    /**
     * Drops the current device so getDevice no longer returns it.
     */
    fun discardDevice()

    /**
     * Get connected device
     * @return Device
     */
    fun getDevice(): MCDevice?

    /**
     * Set Listener for Devices
     */
    fun setListener(iDeviceConnect: (DeviceResult) -> Unit)
}
