package com.obreno.mmx.bigdataconnector.api.responses

import androidx.annotation.Keep

/* ktlint-disable no-multi-spaces */
@Keep
data class DoorsStateResponse(
    val opening: List<OpeningItem>?     = null,
    val lockedState: String?            = null,
    val lockedStates: List<LockedStatesResponse>? = null
)
