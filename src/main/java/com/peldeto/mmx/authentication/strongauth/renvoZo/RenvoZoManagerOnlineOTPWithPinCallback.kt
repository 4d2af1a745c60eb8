/*
 * Final step of both online OTP flows. On success it passes manager.onlineOtp to the ISAGetOTP set
 * by the preceding handler, and on failure it forwards the error.
 */
package com.peldeto.mmx.authentication.strongauth.renvoZo

import com.peldeto.mmx.authentication.strongauth.callbacks.ISAGetOTP
import com.peldeto.mmx.authentication.strongauth.enums.SAError
import com.peldeto.mmx.authentication.strongauth.renvoZo.handlers.HandlerCallback
import com.peldeto.mmx.authentication.strongauth.utils.extensions.debug
import com.peldeto.mmx.authentication.strongauth.utils.extensions.warning

class RenvoZoManagerOnlineOTPWithPinCallback(private val manager: RenvoZoManager): HandlerCallback<ISAGetOTP>() {

	override fun onSuccess() {
		debug(msg = "onlineOTPWithPin::onSuccess")
		// The OTP is read from the manager at callback time, so the caller gets whatever value the
		// manager holds when this runs.
		callback?.onSuccess(otp = manager.onlineOtp)
	}

	override fun onFailure(error: SAError) {
		warning(msg = "onlineOTPWithPin::onFailure", details = error)
		callback?.onFailure(error = error)
	}
}
