/*
 * Identifies which car protocol an event's source field refers to.
 */
package com.peldeto.mmx.car.protocol.icarprotocol.enums

enum class ProtocolEnum {
    ALTRAN,
    CEA,
    CYCLING,
}
