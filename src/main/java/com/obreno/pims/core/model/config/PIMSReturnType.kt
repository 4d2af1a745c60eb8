/*
 * Return formats, JSON or Dictionary, each with its text value through EnumValue.
 */
package com.obreno.pims.core.model.config

import com.obreno.pims.core.model.EnumValue

enum class PIMSReturnType(override val value: String) : EnumValue {
    Json("JSON"),
    Dictionary("Dictionary")
}
