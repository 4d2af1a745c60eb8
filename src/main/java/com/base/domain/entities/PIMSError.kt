/*
 * An error with a code, a label and sub-errors, defaulting to 0, empty and an empty list.
 */
package com.base.domain.entities

data class PIMSError(
    var code: Int = 0,
    var label: String = "",
    var subcode: List<PIMSSubError> = listOf()
)
