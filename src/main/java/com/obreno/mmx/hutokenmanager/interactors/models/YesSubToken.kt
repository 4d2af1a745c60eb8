package com.obreno.mmx.hutokenmanager.interactors.models

/**
 * Payload of a CEA token: its lifetime in seconds.
 */
data class YesSubToken(val expiresIn: Int?)
