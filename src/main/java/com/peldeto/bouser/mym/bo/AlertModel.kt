package com.peldeto.bouser.mym.bo

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * An alert of a car (tmts), as received from the back office and kept in AlertDao, with the local
 * values the app adds: its local type and read state, the car's short name, and the dealer
 * appointment made from it. An empty errorDescription marks a failed refresh instead of an alert.
 */
@Parcelize
data class AlertModel(
    var categoryCode: Int? = null,
    var categoryLabel: String? = null,
    var code: String? = null,
    var comment: String? = null,
    var createdTime: Int? = null,
    var description: String? = null,
    var id: String? = null,
    var idRendezVous: String? = null,
    var lastModifiedTime: Int? = null,
    var mileage: Int? = null,
    var status: String? = null,
    var subStatus: String? = null,
    var title: String? = null,
    var titleTranslation: String? = null,
    var type: String? = null,
    var vin: String? = null,
    var typeLocal: Int = 0,
    var readState: Int = 0,
    var vehicleName: String? = null,
    var dealerAppointmentId: String? = null,
    var dealerName: String? = null,
    var appointmentDate: String? = null,
    var errorDescription: String? = null
) : Parcelable
