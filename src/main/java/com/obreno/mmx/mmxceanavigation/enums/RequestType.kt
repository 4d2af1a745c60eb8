package com.obreno.mmx.mmxceanavigation.enums

/**
 * A request waiting for the head unit session.
 */
enum class RequestType {
    SEND_DESTINATION,
    GET_PRIVACY
}
