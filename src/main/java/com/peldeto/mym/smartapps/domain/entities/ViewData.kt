/*
 * Mutable state for a stats view: an optional type and StatsResult, a flag, a title, and two
 * DurationData records.
 */
package com.peldeto.mym.smartapps.domain.entities

import com.peldeto.mym.stats.StatsResult

data class ViewData(
    var typeDataView: EnumTypeDataView? = null,
    var result: StatsResult? = null,
    var isCitroen: Boolean = false,
    var lastTitle: String = "",
    var totalDurationData: DurationData = DurationData(),
    var previousDurationData: DurationData = DurationData()
)
