package com.obreno.mmx.uvs.enums

/**
 * Backend environment of the user vehicle steps servers.
 */
enum class UVSEnvironment {
    PROD,
    PREPROD
}
