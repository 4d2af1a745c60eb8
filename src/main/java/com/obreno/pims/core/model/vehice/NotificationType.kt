package com.obreno.pims.core.model.vehice

import com.obreno.pims.core.model.EnumValue

/**
 * Remote notification of the car that can be subscribed to.
 */
enum class NotificationType(override val value: String) : EnumValue {
    RemoteChargeFinished("remoteChargeFinished"),
    RemoteChargeInterrupted("remoteChargeInterrupted")
}
