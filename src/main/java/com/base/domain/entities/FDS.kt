/*
 * Holds three mutable integer ids, each defaulting to zero when omitted.
 */
package com.base.domain.entities

data class FDS(
    var idTitle: Int = 0,
    var idDrawable: Int = 0,
    var idDescription: Int = 0
)
