/*
 * Event carrying only a connection flag; instances with equal flags compare equal.
 */
package com.peldeto.mmx.car.protocol.strategy.event

data class DeviceUpdateEvent(val isConnected: Boolean)
