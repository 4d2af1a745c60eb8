/*
 * Groups compile-time string constants, including a preferences key and a component name.
 */
package com.obreno.mmx.uvs.utils

object Constants {
    const val KEY_UVS_PREFS = "UVS_PREFS"
    const val CAR_KEYS = "car_keys"
    const val CAR_TITLE = "car_title"
    const val COMPONENT_NAME= "UVS"
}
