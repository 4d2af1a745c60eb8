/*
 * A list of lock states counts as locked if it contains LOCKED or SUPER_LOCKED; an empty list is
 * unlocked.
 */
package com.obreno.mmx.bigdataconnector.utils.extensions

import com.obreno.mmx.bigdataconnector.api.responses.LockedStatesResponse

val List<LockedStatesResponse>.isLocked: Boolean
    get() = when {
        contains(LockedStatesResponse.LOCKED) -> true
        contains(LockedStatesResponse.SUPER_LOCKED) -> true
        else -> false
    }
