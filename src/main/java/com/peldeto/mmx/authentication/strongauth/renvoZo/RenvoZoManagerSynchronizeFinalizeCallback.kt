/*
 * Ends the pin synchronization chain begun by RenvoZoManagerSynchronizeStartCallback. Success
 * clears newPin and oldPin before notifying the caller, while failure forwards the error and
 * leaves both pins as they are.
 */
package com.peldeto.mmx.authentication.strongauth.renvoZo

import com.peldeto.mmx.authentication.strongauth.callbacks.ISACallback
import com.peldeto.mmx.authentication.strongauth.enums.SAError
import com.peldeto.mmx.authentication.strongauth.renvoZo.handlers.HandlerCallback
import com.peldeto.mmx.authentication.strongauth.utils.extensions.debug
import com.peldeto.mmx.authentication.strongauth.utils.extensions.warning

class RenvoZoManagerSynchronizeFinalizeCallback(private val manager: RenvoZoManager): HandlerCallback<ISACallback>() {

	override fun onSuccess() {
		debug(msg = "synchronizeFinalize::onSuccess")
		manager.newPin = ""
		manager.oldPin = ""
		callback?.onSuccess()
	}

	override fun onFailure(error: SAError) {
		warning(msg = "synchronizeFinalize::onFailure", details = error)
		callback?.onFailure(error = error)
	}
}
