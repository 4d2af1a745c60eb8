/*
 * Declares the vehicle-connection operations over CeaDevice and ICeaDevice: choosing an
 * environment, starting and stopping discovery, discarding a device, running a command sequence,
 * and subscribing to or unsubscribing from a named signal. Each operation reports its outcome
 * through the callback it is given rather than through a return value.
 */
package com.obreno.cd2.vehicleconnection.wrapper

import com.obreno.cd2.careasyapps.devices.CeaDevice
import com.obreno.cd2.careasyapps.devices.ICeaDevice
import com.obreno.cd2.vehicleconnection.callbacks.IMCCommandCallback
import com.obreno.cd2.vehicleconnection.enums.MCEnvironment
import com.obreno.cd2.vehicleconnection.models.commands.Commands
import com.obreno.cd2.vehicleconnection.models.settings.DiscoverSettings
import com.obreno.cd2.vehicleconnection.wrapper.callbacks.IWrapperCallback
import com.obreno.cd2.vehicleconnection.wrapper.callbacks.IWrapperResult
import com.obreno.cd2.vehicleconnection.wrapper.callbacks.IWrapperSubscribeResult

interface IWrapper {
    fun setEnvironment(environment: MCEnvironment)
    fun discover(settings: DiscoverSettings, callback: IWrapperCallback)
    fun stopDiscover(callback: IWrapperCallback)
    fun discardDevice(device: CeaDevice, callback: IWrapperCallback)
    /**
     * index is the position in commands.commands to send next, and callers normally start from the
     * default 0.
     */
    fun sendCommands(device: ICeaDevice, commands: Commands, callback: IMCCommandCallback, index: Int = 0)
    fun subscribe(device: ICeaDevice, signalName: String, callback: IWrapperSubscribeResult)
    fun unsubscribe(device: ICeaDevice, signalName: String, callback: IWrapperResult)
}
