/*
 * Converts trip categories between this data class and TripCategory, copying the same five fields
 * each way.
 */
package com.base.domain.entities

import com.peldeto.mmx.user.iuser.bo.TripCategory

data class TripCategoryMyM(
    val id: Int,
    var userEmail: String,
    var label: String?,
    var shortLabel: String?,
    var isEnabled: Boolean
) {
    /**
     * Copies each field onto a new TripCategory.
     */
    fun toMMX(): TripCategory {
        val category = TripCategory()
        category.id = id
        category.userEmail = userEmail
        category.label = label
        category.shortLabel = shortLabel
        category.isEnabled = isEnabled

        return category
    }
}

/**
 * Null strings become empty, so label and shortLabel never come back null.
 */
fun TripCategory.toMym() = TripCategoryMyM(
    this.id, this.userEmail ?: "", this.label ?: "",
    this.shortLabel ?: "", this.isEnabled
)
