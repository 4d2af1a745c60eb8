/*
 * Turns a successful activation start into an enrollment status for the ISAActivationCodeCallback
 * and passes failures through unchanged.
 */
package com.peldeto.mmx.authentication.strongauth.renvoZo

import com.peldeto.mmx.authentication.strongauth.callbacks.ISAActivationCodeCallback
import com.peldeto.mmx.authentication.strongauth.enums.SAError
import com.peldeto.mmx.authentication.strongauth.enums.SAStatus
import com.peldeto.mmx.authentication.strongauth.renvoZo.handlers.HandlerCallback
import com.peldeto.mmx.authentication.strongauth.utils.extensions.debug
import com.peldeto.mmx.authentication.strongauth.utils.extensions.warning

/**
 * Reports enrollment state after activation starts, based on the pin mode read from renvoZoIO.
 */
class RenvoZoManagerActivateStartCallback(private val manager: RenvoZoManager): HandlerCallback<ISAActivationCodeCallback>() {

	override fun onSuccess() {
		val pinMode = manager.renvoZoIO.pinMode
		debug(msg = "activateStart::onSuccess", details = "pinMode: $pinMode")
		// Only a pin mode of exactly 1 counts as already enrolled, and 0 or any other value
		// reports NOT_ENROLLED. The pin mode is read when the success arrives, so it is whatever
		// renvoZoIO holds at that moment.
		if (pinMode == 1L)
			callback?.onSuccess(status = SAStatus.ALREADY_ENROLLED)
		else
			callback?.onSuccess(status = SAStatus.NOT_ENROLLED)
	}

	override fun onFailure(error: SAError) {
		warning(msg = "activateStart::onFailure", details = error)
		callback?.onFailure(error = error)
	}
}
