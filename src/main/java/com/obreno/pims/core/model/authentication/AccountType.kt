package com.obreno.pims.core.model.authentication

import com.obreno.pims.core.model.EnumValue

/**
 * What a "pims.authentication.account" get asks for, given as its "type" parameter.
 */
enum class AccountType(override val value: String) : EnumValue {
    Username(value = "username"),
    IsDeviceActivated(value = "isDeviceActivated"),
    IsAccountBlocked(value = "isAccountBlocked")
}
