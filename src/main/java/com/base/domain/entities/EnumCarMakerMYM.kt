/*
 * Lists five car makers. toMMX converts them to EnumCarMaker, and toString gives each one a
 * display name.
 */
package com.base.domain.entities

import com.peldeto.mmx.user.iuser.bo.EnumCarMaker

enum class EnumCarMakerMYM() {
    CITROEN, DS, PEUGEOT, VAUXHALL, OPEL;

    fun toMMX(): EnumCarMaker {

        return when (this) {
            CITROEN -> EnumCarMaker.CITROEN
            DS -> EnumCarMaker.DS
            PEUGEOT -> EnumCarMaker.PEUGEOT
            else -> EnumCarMaker.CITROEN
        }
    }

    /**
     * This when has no else, so the compiler forces a branch for every constant, including any
     * added later.
     */
    override fun toString(): String {
        return when (this) {
            CITROEN -> "Citro\u00ebn"
            PEUGEOT -> "Peugeot"
            DS -> "DS"
            VAUXHALL -> "Vauxhall"
            OPEL -> "Opel"
        }
    }
}
