package com.obreno.mmx.uvs.api

/**
 * Trailing space is required so a token can be appended directly to form an Authorization header
 * value.
 */
const val BEARER: String = "Bearer "
