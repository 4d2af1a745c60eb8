/*
 * Maps each authentication Brand value to a fixed client string and to the matching
 * vehicle-connection MCBrand.
 */
package com.obreno.mmx.carKey.utils.extensions

import com.obreno.cd2.vehicleconnection.enums.MCBrand
import com.obreno.mmx.authent.enums.Brand

fun Brand.toIntrospect(): String {
    // An exhaustive when with no else, so adding a Brand constant fails compilation here until it
    // gets a string.
    return when (this) {
        Brand.PEUGEOT -> "clientsB2CPeugeot"
        Brand.CITROEN -> "clientsB2CCitroen"
        Brand.DS -> "clientsB2CDS"
        Brand.OPEL -> "clientsB2COpel"
        Brand.VAUXHALL -> "clientsB2CVauxhall"
    }
}

fun Brand.toMCBrand(): MCBrand {
    // Each constant maps to the one with the same name, e.g. Brand.DS gives MCBrand.DS.
    return when (this) {
        Brand.PEUGEOT -> MCBrand.PEUGEOT
        Brand.CITROEN -> MCBrand.CITROEN
        Brand.DS -> MCBrand.DS
        Brand.OPEL -> MCBrand.OPEL
        Brand.VAUXHALL -> MCBrand.VAUXHALL
    }
}
