/*
 * An address whose fields are all nullable, with a field-by-field conversion into an AddressBO.
 */
package com.base.domain.entities

import com.peldeto.mmx.dealers.idealers.bo.AddressBO

data class AddressMYM (
    val city: String? = null,
    val country: String? = null,
    val department: String? = null,
    val line1: String? = null,
    val line2: String? = null,
    val line3: String? = null,
    val region: String? = null,
    val zipCode: String? = null
) {
    /**
     * Because of also, the new AddressBO itself is returned once all eight fields are copied
     * unchanged.
     */
    fun toMMX() = AddressBO().also {
        it.city = city
        it.country = country
        it.department = department
        it.line1 = line1
        it.line2 = line2
        it.line3 = line3
        it.region = region
        it.zipCode = zipCode
    }
}
