/*
 * Two modes, B2C and B2B, whose text values equal their names.
 */
package com.obreno.pims.core.model.config

import com.obreno.pims.core.model.EnumValue

enum class PIMSMode(override val value: String) : EnumValue {
    B2C("B2C"),
    B2B("B2B")
}
