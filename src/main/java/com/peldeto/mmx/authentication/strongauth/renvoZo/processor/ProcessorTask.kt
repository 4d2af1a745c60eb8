/*
 * Runs on the worker thread that ProcessThread creates, and the long it returns becomes the code
 * that ActionHandler matches against RenvoZoEnum to pick success or failure.
 */
package com.peldeto.mmx.authentication.strongauth.renvoZo.processor

import com.peldeto.mmx.authentication.strongauth.renvoZo.RenvoZoIO
import com.peldeto.mmx.authentication.strongauth.model.ProcessAction
import com.peldeto.mmx.authentication.strongauth.utils.extensions.debug
import com.peldeto.mmx.authentication.strongauth.utils.extensions.error
import com.peldeto.mmx.authentication.strongauth.utils.extensions.verbose

/**
 * Maps each ProcessAction to one blocking renvoZoIO call and returns its result code.
 */
object ProcessorTask {

    fun executeAction(action: ProcessAction, renvoZoIO: RenvoZoIO): Long {
        verbose(this, "executeAction", "action: $action")
        return try {
            // This when is used as an expression with no else branch, so the compiler demands one
            // branch per ProcessAction subtype, and a new subtype won't compile until it is mapped
            // here.
            when (action) {
                is ProcessAction.ActivateStart -> {
                    renvoZoIO.activateStart(action.currentCode)
                }
                is ProcessAction.ActivateFinalize -> {
                    renvoZoIO.activateFinalize(action.currentCode, action.currentPin)
                }
                is ProcessAction.SynchronizeStart -> {
                    renvoZoIO.synchronizeStart()
                }
                is ProcessAction.SynchronizeFinalize -> {
                    renvoZoIO.synchronizeFinalize(action.currentPin)
                }
                is ProcessAction.OnlineOTPStart -> {
                    // Both online OTP calls pass the fixed first argument 0; finalize adds only
                    // the current PIN.
                    renvoZoIO.onlineOtpStart(0)
                }
                is ProcessAction.OnlineOTPFinalize -> {
                    renvoZoIO.onlineOtpFinalize(0, action.currentPin)
                }
                is ProcessAction.UpdatePinStart -> {
                    renvoZoIO.changePasswordStart()
                }
                is ProcessAction.UpdatePinFinalize -> {
                    // The new PIN goes first and the current PIN second, unlike the other finalize
                    // calls.
                    renvoZoIO.changePasswordFinalize(action.newPin, action.currentPin)
                }
                is ProcessAction.UnlockStart -> {
                    renvoZoIO.unlockStart(action.currentCode)
                }
                is ProcessAction.UnlockFinalize -> {
                    renvoZoIO.unlockFinalize(action.currentCode, action.currentPin)
                }
                is ProcessAction.SealStartOnline -> {
                    renvoZoIO.sealStartOnline()
                }
            }.also { res ->
                debug(this, "executeAction", "action: $action, result: $res")
            }
        } catch (ex: Exception) {
            error(this, "executeAction", "action: $action, exception: $ex")
            // Any exception is logged and turned into the code 99, so ProcessThread still posts a
            // result that ActionHandler resolves like any other code.
            99
        }
    }
}
