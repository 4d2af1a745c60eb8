package com.obreno.mmx.hutokenmanager.models

/**
 * A cached CEA token with the time, in milliseconds, at which it expires.
 */
data class CEATokenDate(val token: CEAToken, val expiration: Long)
