/*
 * An address string, empty by default, paired with an optional country code.
 */
package com.base.domain.entities

data class AddressGeocoder(
    val address: String = "",
    val countryCode: String? = null
)
