package com.obreno.mmx.uvs.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * One step the user must go through before using the connected services of a vehicle, with its
 * status and its position among the steps.
 */
@Parcelize
data class Step(
    val name: Name,
    var status: Status?,
    var order: Int = 0
) : Parcelable {

    enum class Name {
        TRUSTED_PHONE,
        DEVICE_ACTIVATION,
        ANSWER_SECRET_QUESTIONS,
        MEDIUM_CAR_KEY,
        HIGH_STRONG_ID,
        HIGH_PARTIAL_STRONG_ID
    }

    enum class Status {
        TODO,
        ALREADY_DONE
    }
}
