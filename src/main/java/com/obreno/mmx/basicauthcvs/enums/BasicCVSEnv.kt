package com.obreno.mmx.basicauthcvs.enums

/**
 * Environment of the basic authentication (CVS) server.
 */
enum class BasicCVSEnv {
    PROD,
    PREPROD
}
