/*
 * Lists the failures this layer reports. Each subclass carries a fixed message and a numeric code,
 * and the sealed base lets a when expression cover every case without an else branch.
 */
package com.obreno.mmx.o2c.model

sealed class O2CError( val message: String, val code: Int) {
    class TimeOutError: O2CError(
        "No dongle found with the given VIN",
        2201
    )
    /**
     * Only this variant holds data: the parameter name is placed into the message.
     */
    class InvalidParameter(val name:String): O2CError(
        "Invalid $name parameter",
        2102
    )
    class MissingVinError: O2CError(
        "Missing VIN parameter",
        2101
    )
    /**
     * Shares code 2341 with BluetoothPoweredOffError, so only the subclass or message tells them
     * apart.
     */
    class BluetoothOrGPSDisabledError: O2CError(
        "Bluetooth or Location need to be activated on the phone",
        2341
    )

    class BluetoothPoweredOffError: O2CError(
        "Bluetooth need to be activated on the phone",
        2341
    )
    class PermissionLocationError: O2CError(
        "Location permission not granted",
        2340
    )
    class ServiceAlreadyStartedError: O2CError(
        "Service already started",
        2339
    )
    class ParsingError: O2CError(
        "Parsing error",
        2203
    )
}
