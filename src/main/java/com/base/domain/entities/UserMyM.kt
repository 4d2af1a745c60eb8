/*
 * Holds a user's profile fields and copies them onto a UserMergeBO; active services are stored as
 * one comma-separated string and split into a list on each read.
 */
package com.base.domain.entities

import com.peldeto.bouser.mym.bo.UserMergeBO
import com.peldeto.mmx.user.iuser.bo.EnumUserTitle

data class UserMyM(
        val email: String,
        val firstName: String?,
        val lastName: String?,
        val title: EnumUserTitle?,
        val accountId: String?,
        val address1: String?,
        val address2: String?,
        val zipCode: String?,
        val city: String?,
        val phone: String?,
        val mobile: String?,
        val mapDCP: Map<String?, String?>?,
        val country: String?,
        val miscData: Map<String?, String?>?,
        val activeServices: String?) {
    /**
     * Recomputed on every access; a null or empty string gives an empty list rather than a list
     * holding one empty string, while "A,B" gives [A, B], with no trimming and with empty pieces
     * kept, so "A,,B" gives [A, , B].
     */
    val activeServicesList: List<String>
        get() {
            if (activeServices == null) {
                return emptyList()
            } else if (activeServices.isEmpty()) {
                return emptyList()
            }
            return activeServices.split(",").toList()
        }

    /**
     * Copies every field one-to-one onto a new UserMergeBO, with no defaults or conversions
     * applied.
     */
    fun toMMX(): UserMergeBO? {
        val bo = UserMergeBO()
        bo.setEmail(email)
        bo.setTitle(title)
        bo.setFirstName(firstName)
        bo.setLastName(lastName)
        bo.activeServices = activeServices
        bo.setAccountId(accountId)
        bo.setAddress1(address1)
        bo.setAddress2(address2)
        bo.setZipCode(zipCode)
        bo.setCity(city)
        bo.setPhone(phone)
        bo.setMobile(mobile)
        bo.setMapDCP(mapDCP)
        bo.setCountry(country)
        bo.setMiscData(miscData)
        return bo
    }
}
