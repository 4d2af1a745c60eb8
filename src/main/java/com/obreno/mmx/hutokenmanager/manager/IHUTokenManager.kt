package com.obreno.mmx.hutokenmanager.manager

import com.obreno.mmx.hutokenmanager.callbacks.CEATokenCallback
import com.obreno.mmx.hutokenmanager.callbacks.RCZTokenCallback

/**
 * Contract for fetching and removing RCZ and CEA tokens. Fetch results arrive only through
 * callbacks, so a null callback gets no result.
 */
interface IHUTokenManager {

    /**
     * @deprecated Use [getRCZToken] instead
     */
    @Deprecated(
        message = "Use getRCZToken(callback: RCZTokenCallback?) instead",
        replaceWith = ReplaceWith("getRCZToken(callback: RCZTokenCallback?)", "com.obreno.mmx.hutokenmanager.manager.IHUTokenManager"),
        level = DeprecationLevel.WARNING
    )
    /**
     * The facade raises this to an error level, so direct calls on HUTokenManager do not compile.
     */
    fun getRCZToken(vin: String?, callback: RCZTokenCallback?)

    /**
     * API to fetch RCZ token
     * @param callback - callback to listen for the token response
     */
    fun getRCZToken(forceRefresh : Boolean = false, callback: RCZTokenCallback?)

    /**
     * API to remove RCZ token
     */
    fun removeRCZToken(): Boolean

    /**
     * API to fetch CEA token
     * @param callback - callback to listen for the token response
     */
    fun getCEAToken(uin: String?, vehicleData: String?, version: Int, callback: CEATokenCallback?)

    /**
     * API to remove all tokens from storage for the current user
     */
    fun removeAllTokensForCurrentUser()

    /**
     * API to remove CEA token
     */
    fun removeCEAToken(): Boolean

    /**
     * @deprecated Use [removeTokens] instead
     */
    @Deprecated(
        message = "Use removeTokens(): Boolean instead",
        replaceWith = ReplaceWith("removeTokens(): Boolean", "com.obreno.mmx.hutokenmanager.manager.IHUTokenManager"),
        level = DeprecationLevel.WARNING
    )
    /**
     * The facade raises this to an error level. Calls through the interface type still compile,
     * with a warning.
     */
    fun removeTokens(vin: String?): Boolean

    /**
     * API to remove all tokens
     */
    fun removeTokens(): Boolean
}
