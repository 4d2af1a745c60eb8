/*
 * Finalizes an online OTP with the manager's current pin whenever the first step succeeds, without
 * the pin-mode check done in RenvoZoManagerGetOTPCodeCallback. Here the ISAGetOTP is non-null.
 */
package com.peldeto.mmx.authentication.strongauth.renvoZo

import com.peldeto.mmx.authentication.strongauth.callbacks.ISAGetOTP
import com.peldeto.mmx.authentication.strongauth.enums.SAError
import com.peldeto.mmx.authentication.strongauth.renvoZo.handlers.HandlerCallback
import com.peldeto.mmx.authentication.strongauth.model.ProcessAction
import com.peldeto.mmx.authentication.strongauth.utils.extensions.debug
import com.peldeto.mmx.authentication.strongauth.utils.extensions.warning

class RenvoZoManagerGetOTPCodeWithPinCallback(private val manager: RenvoZoManager,
                                             private val otpCallback: ISAGetOTP): HandlerCallback<Void>() {

	override fun onSuccess() {
		debug(msg = "getOTPCodeWithPin::onSuccess")
		// The callback is set before process runs because onlineOTPWithPin reads it when the
		// finalize step reports back, and it delivers the OTP to whichever caller is attached
		// then.
		manager.onlineOTPWithPin.callback = otpCallback
		manager.process(action = ProcessAction.OnlineOTPFinalize(currentPin = manager.currentPin), callback = manager.onlineOTPWithPin)
	}

	override fun onFailure(error: SAError) {
		warning(msg = "getOTPCodeWithPin::onFailure", details = error)
		otpCallback.onFailure(error = error)
	}
}
