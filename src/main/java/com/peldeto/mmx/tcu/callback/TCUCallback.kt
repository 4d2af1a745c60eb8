/*
 * A generic callback that reports either a typed result or a TCUError.
 */
package com.peldeto.mmx.tcu.callback

import com.peldeto.mmx.tcu.utils.TCUError

interface TCUCallback<T> {
    fun onSuccess(result: T)

    fun onFailure(error: TCUError)
}
