/*
 * Immutable event holding only a vehicle's VIN; data class gives value equality.
 */
package com.peldeto.mmx.car.protocol.strategy.event

data class CarProtocolStrategyMultiprocolUpgraded(val vin: String)
