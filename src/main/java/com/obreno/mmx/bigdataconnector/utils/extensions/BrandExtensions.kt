/*
 * Maps each Brand value to its fixed introspect client string; the expression when has no else, so
 * it must name every brand.
 */
package com.obreno.mmx.bigdataconnector.utils.extensions

import com.obreno.mmx.authent.enums.Brand

fun Brand.toIntrospect() = when (this) {
    Brand.PEUGEOT -> "clientsB2CPeugeot"
    Brand.CITROEN -> "clientsB2CCitroen"
    Brand.DS -> "clientsB2CDS"
    Brand.OPEL -> "clientsB2COpel"
    Brand.VAUXHALL -> "clientsB2CVauxhall"
}
