package com.peldeto.mmx.car.protocol.icarprotocol.event

import com.peldeto.mmx.car.protocol.icarprotocol.enums.ProtocolEnum

/**
 * Event sent when a car protocol timeout occurs
 */
data class CarMultiProtocolTimeoutEvent(val source: ProtocolEnum)
