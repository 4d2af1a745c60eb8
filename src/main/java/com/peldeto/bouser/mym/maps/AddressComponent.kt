/*
 * Holds one address part: long and short names plus type tags.
 */
package com.peldeto.bouser.mym.maps

data class AddressComponent(
    val long_name: String,
    val short_name: String,
    val types: List<String>
)
