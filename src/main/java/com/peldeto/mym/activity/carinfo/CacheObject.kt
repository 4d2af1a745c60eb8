package com.peldeto.mym.activity.carinfo

import com.peldeto.bouser.mym.bo.PlaylistBO

/**
 * Cached value with its expiration time
 */
internal class CacheObject(var value: List<PlaylistBO>, var expiryTime: Long) {

    /**
     * Strictly greater, so an entry is still valid at the exact millisecond of expiryTime.
     */
    val isExpired: Boolean
        get() = System.currentTimeMillis() > expiryTime
}
