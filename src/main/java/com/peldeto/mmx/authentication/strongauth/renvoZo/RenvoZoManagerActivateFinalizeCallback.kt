/*
 * Passes the result of activation finalization on to the stored ISACallback after updating manager
 * state. On either outcome the data loader's pin is first set to the fixed "PIN CREATED" marker.
 * Success then clears currentCode, and failure clears currentPin.
 */
package com.peldeto.mmx.authentication.strongauth.renvoZo

import com.peldeto.mmx.authentication.strongauth.callbacks.ISACallback
import com.peldeto.mmx.authentication.strongauth.enums.SAError
import com.peldeto.mmx.authentication.strongauth.renvoZo.handlers.HandlerCallback
import com.peldeto.mmx.authentication.strongauth.utils.extensions.debug
import com.peldeto.mmx.authentication.strongauth.utils.extensions.warning

class RenvoZoManagerActivateFinalizeCallback(private val manager: RenvoZoManager): HandlerCallback<ISACallback>() {

	override fun onSuccess() {
		debug(msg = "activateFinalize::onSuccess")
		manager.dataLoader.setPin(pin = "PIN CREATED")
		manager.currentCode = ""
		callback?.onSuccess()
	}

	override fun onFailure(error: SAError) {
		warning(msg = "activateFinalize::onFailure", details = error)
		manager.dataLoader.setPin(pin = "PIN CREATED")
		manager.currentPin = ""
		callback?.onFailure(error = error)
	}
}
