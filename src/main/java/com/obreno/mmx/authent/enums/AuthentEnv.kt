package com.obreno.mmx.authent.enums

/**
 * Backend environment of the authentication servers.
 */
enum class AuthentEnv {
    PROD,
    PREPROD
}
