/*
 * Completes a pin change: on success it chains into pin synchronization, and on failure it clears
 * both newPin and currentPin before reporting the error.
 */
package com.peldeto.mmx.authentication.strongauth.renvoZo

import com.peldeto.mmx.authentication.strongauth.callbacks.ISACallback
import com.peldeto.mmx.authentication.strongauth.enums.SAError
import com.peldeto.mmx.authentication.strongauth.renvoZo.handlers.HandlerCallback
import com.peldeto.mmx.authentication.strongauth.model.ProcessAction
import com.peldeto.mmx.authentication.strongauth.utils.extensions.debug
import com.peldeto.mmx.authentication.strongauth.utils.extensions.warning

class RenvoZoManagerChangePinEndCallback(private val manager: RenvoZoManager): HandlerCallback<ISACallback>() {

	override fun onSuccess() {
		debug(msg = "changePinEnd::onSuccess")
		// The new pin becomes current before synchronization starts;
		// RenvoZoManagerSynchronizeStartCallback copies newPin into currentPin again on its own
		// success.
		manager.currentPin = manager.newPin
		// The caller's callback is handed on, so the synchronization chain answers it instead of
		// this handler; a null callback stays null.
		manager.synchronizeStart.callback = callback
		manager.process(action = ProcessAction.SynchronizeStart, callback = manager.synchronizeStart)
	}

	override fun onFailure(error: SAError) {
		warning(msg = "changePinEnd::onFailure", details = error)
		manager.newPin = ""
		manager.currentPin = ""
		callback?.onFailure(error = error)
	}
}
