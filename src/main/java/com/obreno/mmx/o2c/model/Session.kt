package com.obreno.mmx.o2c.model

import com.obreno.mmx.o2c.enums.ServiceState

/**
 * Represents the service session of the Dongle.
 *
 * @property vin The recent VIN which will used for starting session.
 * @property isStarted Defines whether service has started or not.
 * @property serviceState Represents the concrete service state.
 * @property isFirstPacketReceived Represents whether the first packet is received or not.
 */
internal data class Session(var vin : String,
                   var isStarted: Boolean = false,
                   var serviceState: ServiceState = ServiceState.OFF,
                   var isFirstPacketReceived: Boolean = false) {

    /**
     * Returns whether session has been started or not.
     */
    fun hasService(): Boolean = isStarted

    /**
     * Stops the recent session.
     */
    fun stopSession() {
        // Clearing isStarted makes hasService() return false, so a new session can be started on
        // the same vin, which is kept.
        isStarted = false
        // Reset so the first packet of the next session is treated as first again.
        isFirstPacketReceived = false
        serviceState = ServiceState.OFF
    }
}
