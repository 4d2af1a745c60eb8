/*
 * Logs the outcome of an instance reset and does nothing else. Neither method notifies a callback
 * or changes manager state, so the result of the reset is only logged.
 */
package com.peldeto.mmx.authentication.strongauth.renvoZo

import com.peldeto.mmx.authentication.strongauth.enums.SAError
import com.peldeto.mmx.authentication.strongauth.renvoZo.handlers.HandlerCallback
import com.peldeto.mmx.authentication.strongauth.utils.extensions.debug
import com.peldeto.mmx.authentication.strongauth.utils.extensions.warning

class RenvoZoManagerResetInstanceCallback: HandlerCallback<Void>() {

	override fun onSuccess() {
		debug(msg = "resetInstance::onSuccess")
	}

	override fun onFailure(error: SAError) {
		warning(msg = "resetInstance::onFailure", details = error)
	}
}
