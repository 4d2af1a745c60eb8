/*
 * Names SmartApps signals; CurrentTripSignal is the only subclass, keyed by
 * SMARTAPPS_CURRENT_TRIP.
 */
package com.peldeto.mmx.car.protocol.smartapps.cea

import com.obreno.cd2.vehicleconnection.models.signals.Signal

sealed class SmartAppsSignal(val signalName: String) : Signal(signalName) {

    object CurrentTripSignal : SmartAppsSignal(Constants.SMARTAPPS_CURRENT_TRIP)
}
