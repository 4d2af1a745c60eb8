package com.obreno.pims.core.model

import com.obreno.mmx.longrangeremote.model.LRRVehicleInformation

/**
 * Data class to return a remote result.
 *
 * @param isStarted Whether the remote action has been started.
 * @param vehicleInformation Vehicle information returned with the result.
 */
data class RemoteResult(
    val isStarted: Boolean,
    val vehicleInformation: LRRVehicleInformation?
)
