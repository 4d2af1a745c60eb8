/*
 * Adapts a DeviceFactory and its devices to IWrapper by turning their listener callbacks into the
 * wrapper callbacks and converting factory and device errors into MCError. Discovery, stop and
 * discard go through the shared deviceFactory, while commands and subscriptions go straight to the
 * given device. A command list runs one command at a time: each result triggers the send at the
 * next index, so every command waits for the result of the one before it.
 */
package com.obreno.cd2.vehicleconnection.wrapper

import com.obreno.cd2.careasyapps.CeaDeviceFactoryError
import com.obreno.cd2.careasyapps.CeaError
import com.obreno.cd2.careasyapps.ICallbackListener
import com.obreno.cd2.careasyapps.ISubscribeCallbackListener
import com.obreno.cd2.careasyapps.devices.CeaDevice
import com.obreno.cd2.careasyapps.devices.DeviceFactory
import com.obreno.cd2.careasyapps.devices.ICeaDevice
import com.obreno.cd2.careasyapps.devices.ICompletionCallback
import com.obreno.cd2.vehicleconnection.callbacks.IMCCommandCallback
import com.obreno.cd2.vehicleconnection.enums.MCCommandType
import com.obreno.cd2.vehicleconnection.enums.MCEnvironment
import com.obreno.cd2.vehicleconnection.models.MCError
import com.obreno.cd2.vehicleconnection.models.commands.Command
import com.obreno.cd2.vehicleconnection.models.commands.Commands
import com.obreno.cd2.vehicleconnection.models.settings.DiscoverSettings
import com.obreno.cd2.vehicleconnection.utils.toCeaEnvironment
import com.obreno.cd2.vehicleconnection.utils.toMCError
import com.obreno.cd2.vehicleconnection.wrapper.callbacks.IWrapperCallback
import com.obreno.cd2.vehicleconnection.wrapper.callbacks.IWrapperResult
import com.obreno.cd2.vehicleconnection.wrapper.callbacks.IWrapperSubscribeResult

/**
 * deviceFactory is held for the object's lifetime and receives every environment, discovery and
 * discard call.
 */
class Wrapper(
    val deviceFactory: DeviceFactory
) : IWrapper {

    override fun setEnvironment(environment: MCEnvironment) {
        deviceFactory.setEnvironment(environment.toCeaEnvironment())
    }

    override fun discover(settings: DiscoverSettings, callback: IWrapperCallback) {
        // One completion callback serves the discovery call, forwarding result as onSuccess and
        // mapping a factory error through toMCError.
        val completionCallback = object : ICompletionCallback {
            override fun result() {
                callback.onSuccess()
            }

            override fun error(error: CeaDeviceFactoryError) {
                callback.onError(error.toMCError())
            }
        }

        // Only CEADevices settings start a factory discovery, and their filters are passed as an
        // array.
        when (settings) {
            is DiscoverSettings.CEADevices -> {
                deviceFactory.discover(
                    settings.filters.toTypedArray(),
                    completionCallback
                )
            }
            is DiscoverSettings.ADSDDevices -> Unit
        }
    }

    override fun stopDiscover(callback: IWrapperCallback) {
        deviceFactory.stopDiscover(object : ICompletionCallback {
            override fun error(error: CeaDeviceFactoryError) {
                // Unlike discover and discardDevice, this wraps the code and message directly
                // without toMCError.
                callback.onError(MCError.CeaError(error.code, error.message))
            }
            override fun result() {
                callback.onSuccess()
            }
        })
    }

    override fun discardDevice(device: CeaDevice, callback: IWrapperCallback) {
        deviceFactory.discardDevice(device, object : ICompletionCallback {
            override fun error(error: CeaDeviceFactoryError) {
                callback.onError(error.toMCError())
            }

            override fun result() {
                callback.onSuccess()
            }
        })
    }

    /**
     * Example with three commands: the result for index 0 sends index 1, the result for index 1
     * sends index 2, and since 2 == size - 1 the last result goes to onSuccess. An empty list or
     * an out-of-range index throws IndexOutOfBoundsException at commands.commands[index].
     */
    override fun sendCommands(device: ICeaDevice, commands: Commands, callback: IMCCommandCallback, index: Int) {
        val callbackListener = object : ICallbackListener {
            override fun result(ceaDevice: CeaDevice, result: MutableMap<String, Any>?) {
                if (index == commands.commands.size - 1) {
                    // Only the last command's result map reaches the callback, and earlier results
                    // are not kept.
                    callback.onSuccess(commands, result as Map<String, Any>)
                } else {
                    sendCommands(device, commands, callback, index + 1)
                }
            }

            // An error ends the sequence because the next command is sent only from result, and
            // the error is reported only when it is non-null.
            override fun error(ceaDevice: CeaDevice, error: CeaError?) {
                if (error != null) {
                    callback.onError(error.toMCError())
                }
            }
        }

        sendCommand(device, commands.commands[index], callbackListener)
    }

    /**
     * All three listener paths are forwarded with their device: result passes the map, and error
     * is converted through toMCError.
     */
    override fun subscribe(device: ICeaDevice, signalName: String, callback: IWrapperSubscribeResult) {
        device.subscribe(signalName, object : ISubscribeCallbackListener {
            override fun result(device: CeaDevice, result: MutableMap<String, Any>?) {
                callback.onResult(device, result as Map<String, Any>)
            }

            override fun error(device: CeaDevice, error: CeaError) {
                callback.onError(device, error.toMCError())
            }

            override fun success(device: CeaDevice) {
                callback.onSuccess(device)
            }

        })
    }

    /**
     * Unsubscribe uses a plain ICallbackListener, and its error path reports only the converted
     * MCError, without the device.
     */
    override fun unsubscribe(device: ICeaDevice, signalName: String, callback: IWrapperResult) {
        device.unsubscribe(signalName, object : ICallbackListener {
            override fun result(device: CeaDevice, result: MutableMap<String, Any>?) {
                callback.onSuccess(device, result as Map<String, Any>)
            }

            override fun error(device: CeaDevice, error: CeaError) {
                callback.onError(error.toMCError())
            }
        })
    }

    /**
     * Sends one command to the device, choosing get or set by command.type, and the same listener
     * receives the outcome.
     */
    private fun sendCommand(
        device: ICeaDevice,
        command: Command,
        callback: ICallbackListener
    ) {
        when (command.type) {
            MCCommandType.GET -> {
                device.get(command.key, callback)
            }

            MCCommandType.SET -> {
                // SET picks the set overload that matches the runtime type of command.value:
                // String, Int, Boolean or Float. A value of any other type matches no branch, so
                // no set call is made.
                when (command.value) {
                    is String -> device.set(command.key, command.value, callback)
                    is Int -> device.set(command.key, command.value, callback)
                    is Boolean -> device.set(command.key, command.value, callback)
                    is Float -> device.set(command.key, command.value, callback)
                }

            }
        }
    }
}
