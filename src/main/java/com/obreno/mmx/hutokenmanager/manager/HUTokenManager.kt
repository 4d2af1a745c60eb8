/*
 * Forwards every RCZ and CEA token fetch and removal to a delegate IHUTokenManager built by
 * HUTokenFactory from the context and the AuthentManager instance. Before a fetch, isConfigured
 * retries building the delegate if it is still null. If that retry also fails, the callback gets
 * HUTError.AuthentNotConfigured instead. Removal calls never retry: they return false, or do
 * nothing, while the delegate is null.
 */
package com.obreno.mmx.hutokenmanager.manager

import android.content.Context
import com.obreno.mmx.authent.AuthentManager
import com.obreno.mmx.hutokenmanager.callbacks.CEATokenCallback
import com.obreno.mmx.hutokenmanager.callbacks.RCZTokenCallback
import com.obreno.mmx.hutokenmanager.manager.models.HUTError

class HUTokenManager(val context: Context) : IHUTokenManager {
    
    /**
     * Can stay null if the factory fails at construction; isConfigured assigns it later, so it
     * must remain a var.
     */
    private var instance: IHUTokenManager? = HUTokenFactory.createInstance(context, AuthentManager.getInstance())

    @Deprecated(
        message = "Use getRCZToken(callback: RCZTokenCallback?) instead",
        replaceWith = ReplaceWith("getRCZToken(callback: RCZTokenCallback?)", "com.obreno.mmx.hutokenmanager.manager.IHUTokenManager"),
        level = DeprecationLevel.ERROR
    )
    /**
     * The vin argument is ignored, and the request is forwarded with forceRefresh set to false.
     */
    override fun getRCZToken(vin: String?, callback: RCZTokenCallback?) {
        if (!isConfigured()) {
            callback?.onRCZTokenError(HUTError.AuthentNotConfigured)
            return
        }
        
        instance?.getRCZToken(false, callback)
    }

    override fun getRCZToken(forceRefresh: Boolean, callback: RCZTokenCallback?) {
        if (!isConfigured()) {
            callback?.onRCZTokenError(HUTError.AuthentNotConfigured)
            return
        }
        
        instance?.getRCZToken(forceRefresh, callback)
    }

    override fun removeRCZToken(): Boolean {
        // Returns false when no delegate exists, without attempting to build one first.
        return instance?.removeRCZToken() ?: false
    }

    override fun getCEAToken(uin: String?, vehicleData: String?, version: Int, callback: CEATokenCallback?) {
        if (!isConfigured()) {
            callback?.onFailure(HUTError.AuthentNotConfigured)
            return
        }
        
        instance?.getCEAToken(uin, vehicleData, version, callback)
    }

    override fun removeAllTokensForCurrentUser() {
        instance?.removeAllTokensForCurrentUser()
    }

    override fun removeCEAToken(): Boolean {
        return instance?.removeCEAToken() ?: false
    }

    @Deprecated(
        message = "Use removeTokens(): Boolean instead",
        replaceWith = ReplaceWith("removeTokens(): Boolean", "com.obreno.mmx.hutokenmanager.manager.IHUTokenManager"),
        level = DeprecationLevel.ERROR
    )
    override fun removeTokens(vin: String?): Boolean {
        // The vin is passed to the delegate unchanged.
        return instance?.removeTokens(vin) ?: false
    }

    override fun removeTokens(): Boolean {
        return instance?.removeTokens() ?: false
    }
    
    // Lazily retries creating the delegate if it was not available at construction time
    private fun isConfigured(): Boolean {
        // If the factory returns null at construction but succeeds here, the instance is stored,
        // and later calls skip the factory.
        return if (instance == null) {
            instance = HUTokenFactory.createInstance(context, AuthentManager.getInstance())
            instance != null
        } else {
            true
        }
    }

    companion object {
        const val version: String = "2.3.0"
    }
}
