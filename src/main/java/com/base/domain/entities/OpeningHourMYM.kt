/*
 * Holds an optional opening-hours code and description, and toMMX copies both into a new
 * OpeningHourBO. The companion constants name two type codes.
 */
package com.base.domain.entities

import com.peldeto.mmx.dealers.idealers.bo.OpeningHourBO

class OpeningHourMYM (val code: String? = null, val description: String? = null){
    fun toMMX (): OpeningHourBO{
        val openingHourBO = OpeningHourBO()
        openingHourBO.setCode(this.code)
        openingHourBO.setDescription(this.description)
        return openingHourBO
    }
    companion object {
        const val TYPE_GENERAL = "GENERAL"
        const val TYPE_APV = "APV"
    }
}
