/*
 * Converts the lock state and enrolment state from SALockedStatus and SAStatus into this module's
 * AMLockedStatus and AMEnrolledStatus. Each mapping is stateless and one-to-one by name.
 */
package com.obreno.mmx.authent.util.extensions

import com.obreno.mmx.authent.enums.AMEnrolledStatus
import com.obreno.mmx.authent.enums.AMLockedStatus
import com.peldeto.mmx.authentication.strongauth.enums.SALockedStatus
import com.peldeto.mmx.authentication.strongauth.enums.SAStatus

/**
 * The when has no else branch, so adding a SALockedStatus value breaks the build until it is
 * mapped here.
 */
internal fun SALockedStatus.toAMLockedStatus(): AMLockedStatus {
    return when (this) {
        SALockedStatus.PIN_BLOCKED ->  AMLockedStatus.PIN_BLOCKED
        SALockedStatus.ACCOUNT_BLOCKED ->  AMLockedStatus.ACCOUNT_BLOCKED
        SALockedStatus.NOT_BLOCKED ->  AMLockedStatus.NOT_BLOCKED
        SALockedStatus.NETWORK_UNREACHEABLE ->  AMLockedStatus.NETWORK_UNREACHEABLE
        SALockedStatus.VERSION_INVALID ->  AMLockedStatus.VERSION_INVALID
        SALockedStatus.NO_DEVICE ->  AMLockedStatus.NO_DEVICE
        SALockedStatus.UNKNOWN_ERROR ->  AMLockedStatus.UNKNOWN_ERROR
    }
}

/**
 * SAStatus has only two cases here, and each maps to the AMEnrolledStatus of the same name.
 */
internal fun SAStatus.toAMEnrolledStatus(): AMEnrolledStatus {
    return when (this) {
        SAStatus.NOT_ENROLLED ->  AMEnrolledStatus.NOT_ENROLLED
        SAStatus.ALREADY_ENROLLED ->  AMEnrolledStatus.ALREADY_ENROLLED
    }
}
