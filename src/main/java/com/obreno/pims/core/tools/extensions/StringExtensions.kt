/*
 * Converts snake_case names to camelCase and brand codes to PIMSBrand values.
 */
package com.obreno.pims.core.tools.extensions

import com.obreno.pims.core.model.config.PIMSBrand
import java.util.Locale

fun String.snakeToCamelCase(): String = split("_").joinToString("") {
    it.toLowerCase(Locale.US).capitalize(Locale.US)
}.decapitalize(Locale.US)

/**
 * Matching is case-sensitive, so null or any other code gives Peugeot.
 */
fun String?.asBrand(): PIMSBrand = when (this) {
    "DS" -> PIMSBrand.Ds
    "OPEL" -> PIMSBrand.Opel
    "VAUXHALL" -> PIMSBrand.Vauxhall
    "CITROEN" -> PIMSBrand.Citroen
    else -> PIMSBrand.Peugeot
}
