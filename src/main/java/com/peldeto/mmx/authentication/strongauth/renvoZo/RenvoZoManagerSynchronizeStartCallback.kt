/*
 * Middle step of pin synchronization. On success it adopts newPin as the current pin, sets the
 * data loader's pin marker and chains into synchronization finalize with the same caller callback.
 * Failure goes straight back to the caller.
 */
package com.peldeto.mmx.authentication.strongauth.renvoZo

import com.peldeto.mmx.authentication.strongauth.callbacks.ISACallback
import com.peldeto.mmx.authentication.strongauth.enums.SAError
import com.peldeto.mmx.authentication.strongauth.renvoZo.handlers.HandlerCallback
import com.peldeto.mmx.authentication.strongauth.model.ProcessAction
import com.peldeto.mmx.authentication.strongauth.utils.extensions.debug
import com.peldeto.mmx.authentication.strongauth.utils.extensions.warning

class RenvoZoManagerSynchronizeStartCallback(private val manager: RenvoZoManager): HandlerCallback<ISACallback>() {

	override fun onSuccess() {
		debug(msg = "synchronizeStart::onSuccess")
		manager.currentPin = manager.newPin
		manager.dataLoader.setPin(pin = "PIN CREATED")
		manager.synchronizeFinalize.callback = callback
		// currentPin has just been reassigned above, so the finalize step runs with the new pin.
		manager.process(action = ProcessAction.SynchronizeFinalize(currentPin = manager.currentPin), callback = manager.synchronizeFinalize);
	}

	override fun onFailure(error: SAError) {
		warning(msg = "synchronizeStart::onFailure", details = error)
		callback?.onFailure(error = error)
	}
}
