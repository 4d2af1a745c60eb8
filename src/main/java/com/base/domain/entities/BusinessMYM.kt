/*
 * Converts business records between BusinessMYM and BusinessBO in both directions, and from
 * BusinessItem, copying code, description and type with nulls passed through.
 */
package com.base.domain.entities

import com.base.data.datasources.boModels.BusinessItem
import com.peldeto.mmx.dealers.idealers.bo.BusinessBO

class BusinessMYM(
    val code: String? = null,
    val description: String? = null,
    val type: String? = null
) {
    fun toMMX() = BusinessBO().also {
        it.code = this.code
        it.description = this.description
        it.type = this.type
    }
}

fun BusinessBO.toMYM(): BusinessMYM = BusinessMYM(
    this.code,
    this.description,
    this.type
)

/**
 * BusinessItem's label becomes the description.
 */
fun BusinessItem.toMYM(): BusinessMYM = BusinessMYM(this.code, this.label, this.type)
