/*
 * Enumerates destination action kinds, each with the string value exposed through EnumValue.
 */
package com.obreno.pims.core.model.vehice

import com.obreno.pims.core.model.EnumValue

enum class DestinationAction(override val value: String) : EnumValue {
    Coordinate("coordinate"),
    Extension("extension")
}
