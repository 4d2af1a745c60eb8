/*
 * Maps each SABrand to its introspection client string; with no else branch, a new brand fails
 * compilation until mapped.
 */
package com.peldeto.mmx.authentication.strongauth.utils.extensions

import com.peldeto.mmx.authentication.strongauth.enums.SABrand

internal fun SABrand.toIntrospect(): String = when (this) {
    SABrand.PEUGEOT -> "clientsB2CPeugeot"
    SABrand.CITROEN -> "clientsB2CCitroen"
    SABrand.DS -> "clientsB2CDS"
    SABrand.OPEL -> "clientsB2COpel"
    SABrand.VAUXHALL -> "clientsB2CVauxhall"
}
