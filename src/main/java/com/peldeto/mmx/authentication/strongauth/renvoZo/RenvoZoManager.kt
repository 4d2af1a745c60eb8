package com.peldeto.mmx.authentication.strongauth.renvoZo

import com.peldeto.mmx.authentication.strongauth.callbacks.ISAActivationCodeCallback
import com.peldeto.mmx.authentication.strongauth.callbacks.ISACallback
import com.peldeto.mmx.authentication.strongauth.callbacks.ISADeviceStatusCallback
import com.peldeto.mmx.authentication.strongauth.callbacks.ISAGetOTP
import com.peldeto.mmx.authentication.strongauth.callbacks.ISALockedCallback
import com.peldeto.mmx.authentication.strongauth.enums.SAError
import com.peldeto.mmx.authentication.strongauth.model.ProcessAction
import com.peldeto.mmx.authentication.strongauth.renvoZo.handlers.ActionHandler
import com.peldeto.mmx.authentication.strongauth.renvoZo.handlers.HandlerCallback
import com.peldeto.mmx.authentication.strongauth.renvoZo.processor.ProcessCreator
import com.peldeto.mmx.authentication.strongauth.utils.DataLoader
import com.peldeto.mmx.authentication.strongauth.utils.extensions.debug
import com.peldeto.mmx.authentication.strongauth.utils.extensions.warning
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Runs the strong authentication flows on the RenvoZo library: each step is a ProcessAction run
 * off the main thread, whose outcome reaches the step's HandlerCallback on the main thread, which
 * runs the next step or answers the caller. The codes and PINs of the flow in progress are kept
 * here between its steps.
 */
class RenvoZoManager(
    private val scope: CoroutineScope,
    val dataLoader: DataLoader,
    val renvoZoIO: RenvoZoIO,
    private val processCreator: ProcessCreator
) {
    var currentCode = ""
    var currentPin = ""
    var newPin = ""
    var oldPin = ""

    @get:JvmName("lastOnlineOtp")
    val onlineOtp: String
        get() = renvoZoIO.onlineOtp

    var activateStart = RenvoZoManagerActivateStartCallback(this)
    var activateFinalize = RenvoZoManagerActivateFinalizeCallback(this)
    var onlineOTPWithPin = RenvoZoManagerOnlineOTPWithPinCallback(this)
    var changePinStart = ChangePinStartCallback()
    var changePinEnd = RenvoZoManagerChangePinEndCallback(this)
    var synchronizeStart = RenvoZoManagerSynchronizeStartCallback(this)
    var synchronizeFinalize = RenvoZoManagerSynchronizeFinalizeCallback(this)
    var unlockStart = RenvoZoManagerUnlockStartCallback(this)
    var unlockEnd = RenvoZoManagerUnlockEndCallback(this)

    fun process(action: ProcessAction, callback: HandlerCallback<*>) {
        processCreator.create(action, ActionHandler(callback))
    }

    fun setCode(code: String) {
        currentCode = code
    }

    /**
     * Starts an activation with the code the user received; the callback learns whether the
     * account already has a PIN.
     */
    fun activate(code: String, callback: ISAActivationCodeCallback) {
        currentCode = code
        activateStart.callback = callback
        process(action = ProcessAction.ActivateStart(code), callback = activateStart)
    }

    /**
     * Ends the activation started by activate, with the PIN the user chose or typed.
     */
    fun finalizeActivation(pin: String, callback: ISACallback) {
        currentPin = pin
        activateFinalize.callback = callback
        process(action = ProcessAction.ActivateFinalize(currentCode, pin), callback = activateFinalize)
    }

    fun getOTPCode(callback: ISAGetOTP) {
        process(action = ProcessAction.OnlineOTPStart, callback = RenvoZoManagerGetOTPCodeCallback(this, callback))
    }

    fun getOTPCodeWithPin(pin: String, callback: ISAGetOTP) {
        currentPin = pin
        process(action = ProcessAction.OnlineOTPStart, callback = RenvoZoManagerGetOTPCodeWithPinCallback(this, callback))
    }

    /**
     * Gets a one-time password with the PIN in use, blocking the calling thread; empty when the
     * library refused it.
     */
    fun getOnlineOtp(): String {
        if (renvoZoIO.onlineOtpStart(0) != 0L) {
            return ""
        }
        return if (renvoZoIO.onlineOtpFinalize(0, currentPin) == 0L) renvoZoIO.onlineOtp else ""
    }

    /**
     * Changes the PIN: the library's password update, then a synchronization with the new PIN.
     */
    fun updatePin(currentPin: String, newPin: String, callback: ISACallback) {
        this.currentPin = currentPin
        this.oldPin = currentPin
        this.newPin = newPin
        changePinStart.callback = callback
        process(action = ProcessAction.UpdatePinStart, callback = changePinStart)
    }

    /**
     * Sets a new PIN with the code received by SMS (unlocks a blocked PIN too).
     */
    fun resetPin(pin: String, smsCode: String, callback: ISACallback) {
        newPin = pin
        currentCode = smsCode
        unlockStart.callback = callback
        process(action = ProcessAction.UnlockStart(smsCode), callback = unlockStart)
    }

    /**
     * The marker kept once a PIN was created on this device, empty before.
     */
    fun getPin(): String = dataLoader.getPin()

    fun isPinAlreadyDefined(): Boolean = getPin().isNotBlank()

    fun isDeviceActivate(): Boolean = renvoZoIO.isDeviceActivate

    /**
     * Asks the server, off the main thread, then answers whether the device is activated.
     */
    fun isDeviceActivate(callback: ISADeviceStatusCallback) {
        scope.launch(Dispatchers.IO) { checkDeviceActivate(this@RenvoZoManager, callback) }
    }

    fun isAccountLocked(callback: ISALockedCallback) {
        scope.launch { checkAccountLocked(this@RenvoZoManager, callback) }
    }

    /**
     * Forgets the activation of this device and everything kept for the account.
     */
    fun deactivate() {
        renvoZoIO.deactivate()
        dataLoader.clear()
        resetActivationInstance()
        resetOtpOnlineInstance()
        resetPwdInstance()
    }

    /**
     * The next activation starts afresh: a failed one leaves neither its code nor its steps' callers.
     */
    fun resetActivationInstance() {
        currentCode = ""
        activateStart = RenvoZoManagerActivateStartCallback(this)
        activateFinalize = RenvoZoManagerActivateFinalizeCallback(this)
    }

    fun resetOtpOnlineInstance() {
        onlineOTPWithPin = RenvoZoManagerOnlineOTPWithPinCallback(this)
    }

    /**
     * The next PIN change or reset starts afresh.
     */
    fun resetPwdInstance() {
        newPin = ""
        oldPin = ""
        changePinStart = ChangePinStartCallback()
        changePinEnd = RenvoZoManagerChangePinEndCallback(this)
        synchronizeStart = RenvoZoManagerSynchronizeStartCallback(this)
        synchronizeFinalize = RenvoZoManagerSynchronizeFinalizeCallback(this)
        unlockStart = RenvoZoManagerUnlockStartCallback(this)
        unlockEnd = RenvoZoManagerUnlockEndCallback(this)
    }

    /**
     * First step of a PIN change; the library then takes the old and the new PIN.
     */
    inner class ChangePinStartCallback : HandlerCallback<ISACallback>() {
        override fun onSuccess() {
            debug(msg = "changePinStart::onSuccess")
            changePinEnd.callback = callback
            process(action = ProcessAction.UpdatePinFinalize(newPin, currentPin), callback = changePinEnd)
        }

        override fun onFailure(error: SAError) {
            warning(msg = "changePinStart::onFailure", details = error)
            callback?.onFailure(error = error)
        }
    }
}
