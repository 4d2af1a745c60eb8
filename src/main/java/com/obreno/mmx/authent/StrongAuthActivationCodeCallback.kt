/*
 * Adapts strong-auth activation-code results to StartActivationCallback, logging each outcome
 * before forwarding it converted to this module's types.
 */
package com.obreno.mmx.authent

import com.obreno.mmx.authent.callbacks.StartActivationCallback
import com.obreno.mmx.authent.util.extensions.debug
import com.obreno.mmx.authent.util.extensions.toAMEnrolledStatus
import com.obreno.mmx.authent.util.extensions.toAMError
import com.obreno.mmx.authent.util.extensions.warning
import com.peldeto.mmx.authentication.strongauth.callbacks.ISAActivationCodeCallback
import com.peldeto.mmx.authentication.strongauth.enums.SAError
import com.peldeto.mmx.authentication.strongauth.enums.SAStatus

class StrongAuthActivationCodeCallback internal constructor(
    private val callback: StartActivationCallback
) : ISAActivationCodeCallback {

    /**
     * The SAStatus is mapped with toAMEnrolledStatus, so the caller receives an enrolled status
     * rather than the library enum.
     */
    override fun onSuccess(status: SAStatus) {
        this.debug("strongAuthActivation::onSuccess", "status: $status")
        callback.onSuccess(status.toAMEnrolledStatus())
    }

    /**
     * Logged as a warning, unlike success, then converted with toAMError.
     */
    override fun onFailure(error: SAError) {
        this.warning("strongAuthActivation::onFailure", error.toString())
        callback.onFailure(error.toAMError())
    }

}
