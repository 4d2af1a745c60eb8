/*
 * Holds a device-activation reply: a status string, plus an optional error or result payload.
 */
package com.base.domain.entities

data class DeviceActivatedResponse(
    var status: String,
    var error: PIMSError? = null,
    var result: DeviceActivatedResult? = null
){
    data class DeviceActivatedResult(
        var type: String? = null,
        var isDeviceActivated: Boolean? = null
    )
}
