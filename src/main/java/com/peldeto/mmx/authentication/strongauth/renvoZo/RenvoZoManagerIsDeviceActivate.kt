/*
 * Refreshes the device status through renvoZoIO and reports isDeviceActivate to the callback; the
 * checkStatus result is only logged.
 */
package com.peldeto.mmx.authentication.strongauth.renvoZo

import com.peldeto.mmx.authentication.strongauth.callbacks.ISADeviceStatusCallback
import com.peldeto.mmx.authentication.strongauth.utils.extensions.debug

import kotlinx.coroutines.CoroutineScope

internal fun CoroutineScope.checkDeviceActivate(manager: RenvoZoManager, callback: ISADeviceStatusCallback) {
	// This runs on the calling thread and does not switch to the IO dispatcher.
	val result = manager.renvoZoIO.checkStatus()
	debug(msg = "isDeviceActivateAsync:result", details = "$result")
	callback.onResult(manager.renvoZoIO.isDeviceActivate)
}
