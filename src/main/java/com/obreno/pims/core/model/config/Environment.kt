/*
 * Deployment environments, each tied to a text value through EnumValue.
 */
package com.obreno.pims.core.model.config

import com.obreno.pims.core.model.EnumValue

enum class Environment(override val value: String) : EnumValue {
    PreProd("PreProduction"),
    Prod("Production")
}
