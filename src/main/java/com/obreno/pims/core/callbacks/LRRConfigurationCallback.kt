/*
 * Signals completion with no value, or failure carrying an LRRError.
 */
package com.obreno.pims.core.callbacks

import com.obreno.mmx.longrangeremote.util.LRRError

interface LRRConfigurationCallback {
    fun onSuccess()
    fun onFailure(error : LRRError)
}
