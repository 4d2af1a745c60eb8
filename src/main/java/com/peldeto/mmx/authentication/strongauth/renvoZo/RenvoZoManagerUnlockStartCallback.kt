/*
 * Chains a successful unlock start into unlock finalize, passing the stored code and a pin chosen
 * by pin mode. Failures go back directly to the caller.
 */
package com.peldeto.mmx.authentication.strongauth.renvoZo

import com.peldeto.mmx.authentication.strongauth.callbacks.ISACallback
import com.peldeto.mmx.authentication.strongauth.enums.SAError
import com.peldeto.mmx.authentication.strongauth.renvoZo.handlers.HandlerCallback
import com.peldeto.mmx.authentication.strongauth.model.ProcessAction
import com.peldeto.mmx.authentication.strongauth.utils.extensions.debug
import com.peldeto.mmx.authentication.strongauth.utils.extensions.warning

class RenvoZoManagerUnlockStartCallback(private val manager: RenvoZoManager): HandlerCallback<ISACallback>() {

	override fun onSuccess() {
		debug(msg = "unlockStart::onSuccess")
		// In pin mode 0 the finalize step gets an empty pin. Any other mode uses newPin, so
		// whatever newPin holds at this point is what gets sent.
		if (manager.renvoZoIO.pinMode == 0L)
			manager.currentPin = ""
		else
			manager.currentPin = manager.newPin
		// Handing the caller's callback to unlockEnd lets RenvoZoManagerUnlockEndCallback answer
		// it after its own cleanup.
		manager.unlockEnd.callback = callback
		manager.process(action = ProcessAction.UnlockFinalize(currentCode = manager.currentCode, currentPin = manager.currentPin), callback = manager.unlockEnd)
	}

	override fun onFailure(error: SAError) {
		warning(msg = "unlockStart::onFailure", details = error)
		callback?.onFailure(error = error)
	}
}
