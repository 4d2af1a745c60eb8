/*
 * Callback receiving either a token string or an HUTError on failure.
 */
package com.obreno.mmx.hutokenmanager.callbacks

import com.obreno.mmx.hutokenmanager.manager.models.HUTError

interface CEATokenCallback {
    fun onSuccess(token: String)
    fun onFailure(error: HUTError)
}
