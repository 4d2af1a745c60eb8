package com.obreno.mmx.uvs.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * An available Service with its [name] and [code].
 */
@Parcelize
data class Service(
    val name: String,
    val code: String
) : Parcelable
