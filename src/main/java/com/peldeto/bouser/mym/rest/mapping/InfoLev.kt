package com.peldeto.bouser.mym.rest.mapping

/**
 * No Parcelable support; a null listFDS means no entries.
 */
data class InfoLev(
    val associationID: String,
    val listFDS: List<String>?
)
