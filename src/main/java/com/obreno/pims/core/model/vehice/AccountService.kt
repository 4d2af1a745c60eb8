/*
 * Maps each account service level to the string value exposed through EnumValue.
 */
package com.obreno.pims.core.model.vehice

import com.obreno.pims.core.model.EnumValue

enum class AccountService(override val value: String) : EnumValue {
    Basic("basic"),
    Strong("strong")
}
