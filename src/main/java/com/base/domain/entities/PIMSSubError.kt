/*
 * One sub-error entry with a code and a label, defaulting to 0 and empty.
 */
package com.base.domain.entities

data class PIMSSubError(
    var code: Int = 0,
    var label: String = ""
)
