/*
 * Holds a fixed component name as a compile-time constant string.
 */
package com.obreno.mmx.authent.util

object Constants {

    const val COMPONENT_NAME = "AuthentManager"
}
