package com.obreno.mmx.longrangeremote.callbacks

import com.obreno.mmx.longrangeremote.util.LRRError

/**
 * A callback interface for handling logout-related events.
 * Responsible for communicating the result of logout operations.
 */
interface LRRLogoutCallback {
    /**
     * Called when the logout process is completed successfully.
     */
    fun onSuccess()

    /**
     * Called when an error occurs during the logout process.
     *
     * @param error The [LRRError] object encapsulating details of the error.
     */
    fun onError(error: LRRError)
}
