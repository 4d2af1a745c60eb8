/*
 * Enumerates the five vehicle brands known to this module.
 */
package com.obreno.cd2.vehicleconnection.enums

enum class MCBrand {
    PEUGEOT,
    CITROEN,
    DS,
    OPEL,
    VAUXHALL
}
