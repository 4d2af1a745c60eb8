package com.peldeto.mym.assistance.domain.entities

import java.util.Date

/**
 * Entity that handles the UI Information of keep track service
 */
data class KeepTrackAssistanceData(
    var assistanceLastUpdate: Date? = null,
    var rsaStatusLabel: String = "",
    var isCallButtonVisible: Boolean = false,
    var estimatedArrivalTime: String = ""
)
