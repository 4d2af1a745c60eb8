package com.peldeto.mmx.authentication.strongauth.callbacks

import com.peldeto.mmx.authentication.strongauth.enums.SAError

/**
 * Outcome of a strong authentication step that returns nothing.
 */
interface ISACallback {
    fun onSuccess()
    fun onFailure(error: SAError)
}
