/*
 * Converts an interactor result into the public result type. The success payload or the error
 * passes through unchanged, the same mapping Locker does inline.
 */
package com.obreno.mmx.basicauthcvs.utils.extensions

import com.obreno.mmx.basicauthcvs.manager.result.BasicCVSResult
import com.obreno.mmx.basicauthcvs.manager.result.InteractorResult

internal fun <U> InteractorResult<U>.toBasicCVSResult(): BasicCVSResult<U> {
    return when (this) {
        is InteractorResult.Success -> BasicCVSResult.Success(this.response)
        is InteractorResult.Failed -> BasicCVSResult.Failed(this.error)
    }
}
