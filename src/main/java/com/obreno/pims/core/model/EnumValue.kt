/*
 * Exposes one string per implementer, so callers can read any of these enums the same way.
 */
package com.obreno.pims.core.model

interface EnumValue {
    val value: String
}
