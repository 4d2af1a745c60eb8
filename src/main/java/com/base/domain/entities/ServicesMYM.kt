/*
 * Moves a service's code, label and opening hours between ServicesItem, ServicesMYM and
 * ServicesBO. Two extension functions build a ServicesMYM, and toMMX copies all three fields onto
 * a new ServicesBO.
 */
package com.base.domain.entities

import com.base.data.datasources.boModels.ServicesItem
import com.peldeto.mmx.dealers.idealers.bo.ServicesBO

class ServicesMYM(
    val code: String? = null,
    val label: String? = null,
    val openingHours: String? = null
) {
    fun toMMX(): ServicesBO =
        ServicesBO().apply {
            code = this@ServicesMYM.code
            label = this@ServicesMYM.label
            openingHours = this@ServicesMYM.openingHours
        }
}

fun ServicesItem.toMym() = ServicesMYM(
    this.code,
    this.label,
    this.openingHours,
)

fun ServicesBO.toMYM() = ServicesMYM(
    this.code,
    this.label,
    this.openingHours,
)
