/*
 * Wraps a single milage value kept as a string, empty by default.
 */
package com.peldeto.mym.smartapps.domain.entities

data class MilageData(
    var milage: String = ""
)
