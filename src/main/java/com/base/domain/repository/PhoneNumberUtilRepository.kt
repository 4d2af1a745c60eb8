/*
 * Declares lookup of a region's numeric country code. A null region is accepted.
 */
package com.base.domain.repository

interface PhoneNumberUtilRepository {
    fun getCountryCodeForRegion(country: String?): Int
}
