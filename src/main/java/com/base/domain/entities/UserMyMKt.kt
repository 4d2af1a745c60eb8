/*
 * Builds UserMyM values from two sources. A UserMergeBO is copied field by field. A UserInfoV2 has
 * its nested profile, civility code, tax identifiers and service states mapped. That mapping
 * returns null when the profile or its email is missing.
 */
package com.base.domain.entities

import com.base.data.datasources.boModels.UserInfoV2
import com.peldeto.bouser.mym.bo.UserMergeBO
import com.peldeto.mmx.user.iuser.bo.EnumUserMiscData
import com.peldeto.mmx.user.iuser.bo.EnumUserTitle

fun UserMergeBO.toMyM(): UserMyM {
    // A null title from the business object is replaced by UNKNOWN, so the result never carries a
    // null title.
    return UserMyM(
            email = email,
            title = title ?: EnumUserTitle.UNKNOWN,
            firstName = firstName,
            lastName = lastName,
            activeServices = activeServices,
            accountId = accountId,
            address1 = address1,
            address2 = address2,
            zipCode = zipCode,
            city = city,
            phone = phone,
            mobile = mobile,
            mapDCP = mapDCP,
            country = country,
            miscData = miscData
    )
}

/**
 * UserMyM requires a non-null email, so a missing profile or email yields null instead of a
 * partial user.
 */
fun UserInfoV2.toMym(): UserMyM? {
    if (profile == null) {
        return null
    }
    if (profile!!.email == null) {
        return null
    }
    // civilityCode is compared case-insensitively, so "mrs" maps to MRS; a null or unrecognised
    // code leaves the title as UNKNOWN.
    var title: EnumUserTitle? = EnumUserTitle.UNKNOWN
    if ("MR".equals(profile!!.civilityCode, ignoreCase = true)) {
        title = EnumUserTitle.MR
    } else if ("MISS".equals(profile!!.civilityCode, ignoreCase = true)) {
        title = EnumUserTitle.MISS
    } else if ("MRS".equals(profile!!.civilityCode, ignoreCase = true)) {
        title = EnumUserTitle.MRS
    } else if ("MS".equals(profile!!.civilityCode, ignoreCase = true)) {
        title = EnumUserTitle.MS
    }
    // Only non-empty cpf and rut values are stored, keyed by the enum constant names; when neither
    // is present, miscData is set to null rather than an empty map.
    val mapMiscData = HashMap<String?, String?>()
    if (profile!!.cpf != null && !profile!!.cpf!!.isEmpty()) {
        mapMiscData[EnumUserMiscData.USR_CPF.name] = profile!!.cpf!!
    }
    if (profile!!.rut != null && !profile!!.rut!!.isEmpty()) {
        mapMiscData[EnumUserMiscData.USR_RUT.name] = profile!!.rut!!
    }
    var services: String? = null
    // Joins the service states with commas, the format activeServicesList splits back, so [A, B]
    // gives "A,B"; a null or empty list leaves services null.
    if (serviceState != null && !serviceState!!.isEmpty()) {
        val sb = StringBuilder()
        sb.append(serviceState!!.get(0))
        val count = serviceState!!.size
        for (i in 1 until count) {
            sb.append(",")
            sb.append(serviceState!!.get(i))
        }
        services = sb.toString()
    }

    // mapDCP is always null on this path, unlike toMyM, which copies it from the business object.
    return UserMyM(
            email = profile!!.email!!,
            title = title,
            firstName = profile!!.firstName,
            lastName = profile!!.lastName,
            accountId = profile!!.id,
            address1 = profile!!.address1,
            address2 = profile!!.address2,
            zipCode = profile!!.zipCode,
            city = profile!!.city,
            phone = profile!!.phone,
            mobile = profile!!.mobile,
            mapDCP = null,
            country = profile!!.country,
            miscData = if (mapMiscData.isEmpty()) null else mapMiscData,
            activeServices = services
    )
}
