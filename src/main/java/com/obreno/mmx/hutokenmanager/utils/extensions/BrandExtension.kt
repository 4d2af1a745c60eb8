/*
 * Maps each Brand to its fixed introspection client string, and the exhaustive when must gain a
 * branch whenever Brand gains a value.
 */
package com.obreno.mmx.hutokenmanager.utils.extensions

import com.obreno.mmx.authent.enums.Brand

internal fun Brand.toIntrospect() =
    when (this) {
        Brand.PEUGEOT -> "clientsB2CPeugeot"
        Brand.CITROEN -> "clientsB2CCitroen"
        Brand.DS -> "clientsB2CDS"
        Brand.OPEL -> "clientsB2COpel"
        Brand.VAUXHALL -> "clientsB2CVauxhall"
    }
