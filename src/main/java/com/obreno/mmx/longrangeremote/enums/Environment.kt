package com.obreno.mmx.longrangeremote.enums

/**
 * Backend environment of the remote commands and big data servers.
 */
enum class Environment {
    DEV,
    PREPROD,
    PROD
}
