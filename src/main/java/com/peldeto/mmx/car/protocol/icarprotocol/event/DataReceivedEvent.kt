/*
 * Reports received data with one Boolean, isAltran, instead of a ProtocolEnum source.
 */
package com.peldeto.mmx.car.protocol.icarprotocol.event

data class DataReceivedEvent(val isAltran: Boolean)
