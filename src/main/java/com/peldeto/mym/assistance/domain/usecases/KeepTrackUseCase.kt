/*
 * Formats keep-track details for display: whether the call button shows, the minutes until
 * arrival, status and type labels looked up in lists stored in preferences, and a two-line
 * address. The functions are independent of one another, and only the label lookups read
 * preferences.
 */
package com.peldeto.mym.assistance.domain.usecases

import com.base.data.datasources.boModels.AssistanceRsaStatus
import com.base.data.datasources.boModels.AssistanceRsaType
import com.base.domain.repository.SharedPreferenceRepository
import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit
import kotlin.math.abs

class KeepTrackUseCase(
    private val sharedPreferenceRepository: SharedPreferenceRepository
) {
    fun isCallButtonShown(phoneNumber: String?) = !phoneNumber.isNullOrEmpty()

    fun getEstimatedArrivalTime(estimatedArrivalTime: Date?): String {
        var estimatedTime = ""
        if (estimatedArrivalTime != null) {
            val currentDate = Calendar.getInstance().time
            // Because of abs, the gap is counted on either side of now; a gap of 90 seconds gives
            // "1", while any gap under one minute gives an empty string.
            val difference = abs(estimatedArrivalTime.time - currentDate.time)
            val minutesLeft = TimeUnit.MILLISECONDS.toMinutes(difference)
            if(minutesLeft > 0) estimatedTime = minutesLeft.toString()
        }
        return estimatedTime
    }

    fun getRsaStatusLabel(status: String = ""): String {
        // The first entry whose id equals the status supplies the label; an empty status, a
        // missing list or no match yields an empty string.
        val rsaStatusList: List<AssistanceRsaStatus> = sharedPreferenceRepository.assistanceRsaStatuses ?: emptyList()
        if(status.isNotEmpty()) {
            rsaStatusList.forEach {
                if(it.id == status) return it.label
            }
        }
        return ""
    }

    fun getRsaTypeLabel(type: String = ""): String {
        val rsaTypeList: List<AssistanceRsaType>? = sharedPreferenceRepository.assistanceRsaTypes
        if(type.isNotEmpty() && !rsaTypeList.isNullOrEmpty()) {
            rsaTypeList.forEach {
                if(it.id == type) return it.label
            }
        }
        return ""
    }

    fun getAddress(streetNumber: String?, street: String?, postalCode: String?, city: String?): String = with(StringBuilder()) {
        if(!streetNumber.isNullOrEmpty()) {
            append(streetNumber)
            append(" ")
        }
        if(!street.isNullOrEmpty())
            append(street)

        // A newline separates the street line from the postal line only when something was written
        // before it; for "12", "Main St", null and "Lyon", the result is "12 Main St\nLyon".
        if(isNotEmpty()) append("\n")

        if(!postalCode.isNullOrEmpty()) {
            append(postalCode)
            append(" ")
        }
        if(!city.isNullOrEmpty())
            append(city)

        return@with toString()
    }
}
