/*
 * Brand choices, each paired with its uppercase text value through EnumValue.
 */
package com.obreno.pims.core.model.config

import com.obreno.pims.core.model.EnumValue

enum class PIMSBrand(override val value: String) : EnumValue {
    Peugeot("PEUGEOT"),
    Citroen("CITROEN"),
    Ds("DS"),
    Opel("OPEL"),
    Vauxhall("VAUXHALL")
}
