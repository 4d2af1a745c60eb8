/*
 * Turns a device-list response into Device models, keeping only entries whose data model type is
 * exactly UIN_GENERIC.
 */
package com.peldeto.mmx.tcu.utils.extensions

import com.peldeto.mmx.tcu.api.models.EmbeddedResponseEntity
import com.peldeto.mmx.tcu.api.models.TCUDeviceEntity
import com.peldeto.mmx.tcu.interactors.models.Device

/**
 * The sixth Device argument is always passed as an empty string.
 */
private fun TCUDeviceEntity.toDevice() = Device(
    uin, wave, dataModelType, model, region, "", version, protocol
)

/**
 * A null receiver, null embedded part or null device list each give an empty list.
 */
fun EmbeddedResponseEntity?.toDevices(): List<Device> {
    return this?.embedded?.devices
        ?.filter { deviceEntity -> deviceEntity.tcuDevice.dataModelType == "UIN_GENERIC" }
        ?.map { deviceEntity -> deviceEntity.tcuDevice.toDevice() } ?: emptyList()
}
