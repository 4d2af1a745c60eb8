package com.peldeto.mmx.car.protocol.icarprotocol.event

import com.peldeto.mmx.car.protocol.icarprotocol.enums.ProtocolEnum

/**
 * Event sent when car connection is failed
 */
data class CarProtocolCarConnectionFailedEvent(val source: ProtocolEnum, val carID: String, val errorMessage: String)
