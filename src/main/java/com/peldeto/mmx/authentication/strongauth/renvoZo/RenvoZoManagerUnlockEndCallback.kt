/*
 * Reports the end of an unlock to the stored callback, clearing currentCode after success or
 * currentPin after failure.
 */
package com.peldeto.mmx.authentication.strongauth.renvoZo

import com.peldeto.mmx.authentication.strongauth.callbacks.ISACallback
import com.peldeto.mmx.authentication.strongauth.enums.SAError
import com.peldeto.mmx.authentication.strongauth.renvoZo.handlers.HandlerCallback
import com.peldeto.mmx.authentication.strongauth.utils.extensions.debug
import com.peldeto.mmx.authentication.strongauth.utils.extensions.warning

class RenvoZoManagerUnlockEndCallback(private val manager: RenvoZoManager): HandlerCallback<ISACallback>() {

	override fun onSuccess() {
		debug(msg = "unlockEnd::onSuccess")
		// Only the code is blanked on success; currentPin keeps the value chosen in
		// RenvoZoManagerUnlockStartCallback.
		manager.currentCode = ""
		callback?.onSuccess()
	}

	override fun onFailure(error: SAError) {
		warning(msg = "unlockEnd::onFailure", details = error)
		manager.currentPin = ""
		callback?.onFailure(error = error)
	}
}
