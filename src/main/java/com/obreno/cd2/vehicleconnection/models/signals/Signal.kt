package com.obreno.cd2.vehicleconnection.models.signals

/**
 * A car signal that can be subscribed to, by its CEA name.
 */
open class Signal(val name: String)
