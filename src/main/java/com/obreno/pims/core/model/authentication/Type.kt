package com.obreno.pims.core.model.authentication

import com.obreno.pims.core.model.EnumValue

/**
 * Token asked for by a "pims.authentication.token" get, given as its "type" parameter.
 */
enum class Type(override val value: String) : EnumValue {
    Cvs(value = "cvs"),
    IdToken(value = "IDToken"),
    CustomerAddress(value = "customerAddress")
}
