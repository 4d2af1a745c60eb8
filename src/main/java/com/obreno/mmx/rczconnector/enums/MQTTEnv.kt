package com.obreno.mmx.rczconnector.enums

/**
 * Environment of the remote command broker.
 */
enum class MQTTEnv {
    PROD,
    PREPROD
}
