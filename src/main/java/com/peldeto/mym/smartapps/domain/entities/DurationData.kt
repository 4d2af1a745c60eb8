/*
 * Holds days, hours and minutes as value and label strings, plus an availability flag that
 * defaults to false.
 */
package com.peldeto.mym.smartapps.domain.entities

data class DurationData(
    var days: String = "",
    var daysLabel: String = "",
    var hours: String = "",
    var hoursLabel: String = "",
    var mins: String = "",
    var minsLabel: String = "",
    var isAvailable: Boolean = false
)
