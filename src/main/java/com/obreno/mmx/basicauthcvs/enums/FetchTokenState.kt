package com.obreno.mmx.basicauthcvs.enums

/**
 * Whether a token request is in flight.
 */
enum class FetchTokenState {
    NONE,
    PENDING
}
