/*
 * Extension functions that build an OpeningHourMYM from either of two other opening-hour models.
 */
@file:JvmName("OpeningHourMYMKt")

package com.base.domain.entities

import com.base.data.datasources.boModels.OpenHoursItem
import com.peldeto.mmx.dealers.idealers.bo.OpeningHourBO

fun OpeningHourBO.toMYM () : OpeningHourMYM {
    return OpeningHourMYM(this.code, this.description)
}

/**
 * The type becomes the code, and the label becomes the description.
 */
fun OpenHoursItem.toMym () : OpeningHourMYM {
    return OpeningHourMYM(this.type, this.label)
}
