package com.peldeto.mmx.car.protocol.icarprotocol.event

import com.peldeto.mmx.car.protocol.icarprotocol.enums.ProtocolEnum

/**
 * Event sent when car disconnected
 */
class CarProtocolCarDisconnectedEvent(val source: ProtocolEnum, val carID: String)
