/*
 * Login and logout actions, each exposing a fixed string through EnumValue.
 */
package com.obreno.pims.core.model.authentication

import com.obreno.pims.core.model.EnumValue

enum class UserAction(override val value: String): EnumValue {
    Login(value = "login"),
    Logout(value = "logout")
}
