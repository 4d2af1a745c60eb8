package com.obreno.pims.core.model

import com.obreno.mmx.carKey.enums.CVSStatus
import java.util.Date

/**
 * Data class to cover the car key check result.
 *
 * @param isCarKeysVerified This indicates if the car keys have already been verified.
 * @param cvsStatus The result of the security check.
 * @param maxReactivationDate Maximum reactivation date.
 */
data class CheckCarKey(
    val isCarKeysVerified: Boolean,
    val cvsStatus: CVSStatus?,
    val maxReactivationDate: Date?
)
