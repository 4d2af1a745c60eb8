/*
 * Sealed subtype of Signal that passes its signal string unchanged to Signal.
 */
package com.obreno.cd2.vehicleconnection.models

import com.obreno.cd2.vehicleconnection.models.signals.Signal

sealed class MCSignal(signal: String): Signal(signal)
