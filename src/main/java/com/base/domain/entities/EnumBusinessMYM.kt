/*
 * Defines a set of business codes, each carrying its string form in code, and converts each one to
 * the EnumBusiness constant of the same name through toMMX.
 */
package com.base.domain.entities

import com.peldeto.mmx.dealers.idealers.bo.EnumBusiness

/**
 * code is a var on an enum singleton, so changing it at runtime changes it for every user of that
 * constant.
 */
enum class EnumBusinessMYM(var code: String) {

    UNDEFINED(""),
    A("A"),
    E("E"),
    APV("APV"),
    VN("VN"),
    VO("VO"),
    PR("PR"),
    D("D"),
    Code165("165"),
    Code23("23");

    /**
     * UNDEFINED has no branch of its own and reaches else. Any constant added later without a
     * branch would also silently map to EnumBusiness.UNDEFINED.
     */
    fun toMMX(): EnumBusiness {

        return when (this) {
            A -> EnumBusiness.A
            E -> EnumBusiness.E
            APV -> EnumBusiness.APV
            VN -> EnumBusiness.VN
            VO -> EnumBusiness.VO
            PR -> EnumBusiness.PR
            D -> EnumBusiness.D
            Code165 -> EnumBusiness.Code165
            Code23 -> EnumBusiness.Code23
            else -> EnumBusiness.UNDEFINED
        }
    }
}
