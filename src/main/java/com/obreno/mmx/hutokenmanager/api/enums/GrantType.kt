package com.obreno.mmx.hutokenmanager.api.enums

/**
 * OAuth grant of a token request.
 */
enum class GrantType {
    PASSWORD,
    REFRESH_TOKEN
}
