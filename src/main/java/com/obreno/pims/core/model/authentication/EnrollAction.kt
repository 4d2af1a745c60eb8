/*
 * Pairs the enroll and remove actions with the string each exposes through EnumValue.
 */
package com.obreno.pims.core.model.authentication

import com.obreno.pims.core.model.EnumValue

enum class EnrollAction(override val value: String): EnumValue {
    Enroll(value = "enroll"),
    Remove(value = "remove")
}
