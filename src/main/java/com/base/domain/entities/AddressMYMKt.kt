/*
 * Maps data-source Address and AddressBO objects into AddressMYM; the AddressBO mapping copies all
 * eight fields one to one.
 */
@file:JvmName("AddressMYMKt")

package com.base.domain.entities

import com.base.data.datasources.boModels.Address
import com.peldeto.mmx.dealers.idealers.bo.AddressBO

/**
 * Country comes from countryId rather than the Address, address1 and address2 become line1 and
 * line2, and line3 is always null.
 */
fun Address.toMym(countryId: String) = AddressMYM(
    city = city,
    country = countryId,
    department = department,
    line1 = address1,
    line2 = address2,
    line3 = null,
    region = region,
    zipCode = zipCode
)

fun AddressBO.toMym() = AddressMYM(
    city = city,
    country = country,
    department = department,
    line1 = line1,
    line2 = line2,
    line3 = line3,
    region = region,
    zipCode = zipCode
)
