/*
 * After the preliminary OTP step succeeds, this decides whether the online OTP can be finalized
 * with the stored current pin or whether stronger authentication is needed. Results go to the
 * optional ISAGetOTP given at construction.
 */
package com.peldeto.mmx.authentication.strongauth.renvoZo

import com.peldeto.mmx.authentication.strongauth.callbacks.ISAGetOTP
import com.peldeto.mmx.authentication.strongauth.enums.SAError
import com.peldeto.mmx.authentication.strongauth.renvoZo.handlers.HandlerCallback
import com.peldeto.mmx.authentication.strongauth.model.ProcessAction
import com.peldeto.mmx.authentication.strongauth.utils.extensions.debug
import com.peldeto.mmx.authentication.strongauth.utils.extensions.warning

class RenvoZoManagerGetOTPCodeCallback(private val manager: RenvoZoManager,
                                      private val otpCallback: ISAGetOTP?): HandlerCallback<Void>() {

	override fun onSuccess() {
		debug(msg = "getOTPCode::onSuccess")
		// Pin mode 0 finalizes with currentPin through the shared onlineOTPWithPin handler, which
		// then delivers the OTP. Any other mode fails at once with NeedStrongAuth and starts no
		// further step.
		if (manager.renvoZoIO.pinMode == 0L) {
			manager.onlineOTPWithPin.callback = otpCallback
			manager.process(action = ProcessAction.OnlineOTPFinalize(currentPin = manager.currentPin), callback = manager.onlineOTPWithPin)
		} else {
			otpCallback?.onFailure(error = SAError.NeedStrongAuth)
		}
	}

	override fun onFailure(error: SAError) {
		warning(msg = "getOTPCode::onFailure", details = error)
		otpCallback?.onFailure(error = error)
	}
}
