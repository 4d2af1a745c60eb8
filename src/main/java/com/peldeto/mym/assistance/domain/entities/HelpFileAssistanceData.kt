/*
 * Mutable display state for an assistance case. Every field has a default, so an instance can be
 * created empty and filled in piece by piece.
 */
package com.peldeto.mym.assistance.domain.entities

import java.util.Date

data class HelpFileAssistanceData(
    var assistanceLastUpdate: Date? = null,
    var rsaStatusLabel: String = "",
    var isCallButtonVisible: Boolean = false,
    var estimatedArrivalTime: String = "",
    var caseNumber: String = "",
    var patrolCompanyName: String = "",
    var identity: String = "",
    var driverPhoneNumber: String = "",
    var vehicleLicensePlate: String = "",
    var address: String = "",
    var rsaTypeLabel: String = "",
)
