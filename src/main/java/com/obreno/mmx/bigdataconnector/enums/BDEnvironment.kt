package com.obreno.mmx.bigdataconnector.enums

/**
 * Backend environment of the big data servers.
 */
enum class BDEnvironment {
    DEV,
    PREPROD,
    PROD
}
