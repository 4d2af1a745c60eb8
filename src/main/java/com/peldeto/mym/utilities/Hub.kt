/*
 * Versioned collection of Application entries grouped under one hub.
 */
package com.peldeto.mym.utilities

data class Hub(
    val version: Int,
    val applications: List<Application>
)
