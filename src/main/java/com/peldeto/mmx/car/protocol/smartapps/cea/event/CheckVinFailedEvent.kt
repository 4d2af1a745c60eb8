/*
 * Event holding the vin whose check failed, for listeners to receive.
 */
package com.peldeto.mmx.car.protocol.smartapps.cea.event

class CheckVinFailedEvent(
    val vin: String
)
