/*
 * Looks up the calling code for a region string with libphonenumber's PhoneNumberUtil, which
 * returns 0 for a null or unknown region.
 */
package com.base.data.repositories.impl

import com.base.domain.repository.PhoneNumberUtilRepository
import com.google.i18n.phonenumbers.PhoneNumberUtil

class PhoneNumberUtilRepositoryImpl(private val phoneNumberUtil: PhoneNumberUtil) :
    PhoneNumberUtilRepository {
    override fun getCountryCodeForRegion(country: String?) =
        phoneNumberUtil.getCountryCodeForRegion(country)
}
