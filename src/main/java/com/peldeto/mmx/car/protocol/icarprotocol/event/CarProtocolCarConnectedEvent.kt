/*
 * Carries the protocol, car ID and internet flag when a car connects.
 */
package com.peldeto.mmx.car.protocol.icarprotocol.event

import com.peldeto.mmx.car.protocol.icarprotocol.enums.ProtocolEnum

data class CarProtocolCarConnectedEvent(val source: ProtocolEnum, val carID: String, val isInternetStatus : Boolean)
