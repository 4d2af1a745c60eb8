/*
 * Carries a date label as text and as an Int resource id.
 */
package com.peldeto.mym.smartapps.domain.entities

data class DateLabelData(
    var dateLabel : String = "",
    var dateLabelResId : Int = 0
)
