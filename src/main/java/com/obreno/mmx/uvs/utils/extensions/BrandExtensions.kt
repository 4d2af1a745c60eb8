/*
 * Maps each Brand value to its introspect string and its UVSBrand constant.
 */
package com.obreno.mmx.uvs.utils.extensions

import com.obreno.mmx.authent.enums.Brand
import com.obreno.mmx.uvs.enums.UVSBrand

/**
 * Both whens are exhaustive with no else, so a new Brand case fails to compile until both mappings
 * are extended.
 */
fun Brand.toIntrospect(): String = when (this) {
    Brand.PEUGEOT -> "clientsB2CPeugeot"
    Brand.CITROEN -> "clientsB2CCitroen"
    Brand.DS -> "clientsB2CDS"
    Brand.OPEL -> "clientsB2COpel"
    Brand.VAUXHALL -> "clientsB2CVauxhall"
}

fun Brand.toUVSBrand(): UVSBrand = when (this) {
    Brand.PEUGEOT -> UVSBrand.PEUGEOT
    Brand.CITROEN -> UVSBrand.CITROEN
    Brand.DS -> UVSBrand.DS
    Brand.OPEL -> UVSBrand.OPEL
    Brand.VAUXHALL -> UVSBrand.VAUXHALL
}
