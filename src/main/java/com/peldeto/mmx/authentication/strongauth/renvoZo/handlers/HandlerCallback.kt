/*
 * Receives the outcome of one action; callback holds an optional caller-supplied target of type T.
 */
package com.peldeto.mmx.authentication.strongauth.renvoZo.handlers

import com.peldeto.mmx.authentication.strongauth.enums.SAError

abstract class HandlerCallback<T> {
    var callback: T? = null
    abstract fun onSuccess()
    abstract fun onFailure(error: SAError)
}
