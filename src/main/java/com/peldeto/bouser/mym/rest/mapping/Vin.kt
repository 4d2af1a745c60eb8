/*
 * Wraps a single non-null vin string in a data class.
 */
package com.peldeto.bouser.mym.rest.mapping

data class Vin(
        val vin : String
)
