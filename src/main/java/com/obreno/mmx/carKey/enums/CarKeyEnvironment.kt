/*
 * Target environment; configure maps PREPROD to preproduction, PROD to production.
 */
package com.obreno.mmx.carKey.enums

enum class CarKeyEnvironment {
    PREPROD,
    PROD
}
