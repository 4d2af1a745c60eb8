package com.peldeto.mmx.authentication.strongauth.renvoZo

import android.os.Build
import com.peldeto.mmx.authentication.strongauth.utils.DataLoader
import com.renvozo.iwlib.IW

/**
 * The RenvoZo library's engine with its state kept by the DataLoader: the state is loaded once and
 * saved again after each step that changes it. Every step answers the library's result code
 * (0 when it succeeded, see RenvoZoEnum); the steps that call the server block.
 */
class RenvoZoIO(private val dataLoader: DataLoader, private val iw: IW) {

    init {
        iw.StorageDataSet(dataLoader.getData())
    }

    /**
     * 1 when the account already has a PIN (see IW.PINMODE_*), read after a step has started.
     */
    val pinMode: Long
        get() = iw.PinMode()

    val isDeviceActivate: Boolean
        get() = iw.IsActivated() == 1L

    /**
     * The one-time password of the last online OTP that succeeded, empty when there is none.
     */
    val onlineOtp: String
        get() = iw.OtpAnswerOtp() ?: ""

    fun activateStart(code: String): Long = saved { iw.ActivationStart(code) }

    fun activateFinalize(code: String, pin: String): Long = saved { iw.ActivationFinalize(code, pin, Build.MODEL ?: "") }

    fun synchronizeStart(): Long = saved { iw.SynchronizeStart() }

    fun synchronizeFinalize(pin: String): Long = saved { iw.SynchronizeFinalize(pin) }

    fun onlineOtpStart(service: Int): Long = saved { iw.OnlineOtpStart(service) }

    fun onlineOtpFinalize(service: Int, pin: String): Long = saved { iw.OnlineOtpFinalize(service, pin) }

    fun changePasswordStart(): Long = saved { iw.PwdUpdateStart() }

    fun changePasswordFinalize(newPin: String, currentPin: String): Long = saved { iw.PwdUpdateFinalize(currentPin, newPin) }

    fun unlockStart(code: String): Long = saved { iw.ResetStart(code) }

    fun unlockFinalize(code: String, pin: String): Long = saved { iw.ResetFinalize(code, pin) }

    fun sealStartOnline(): Long = saved { iw.OnlineSealStart(0) }

    /**
     * Asks the server for the device's status.
     */
    fun checkStatus(): Long = saved { iw.CheckStatus() }

    /**
     * 0 when the account can be used; else why not: no device activated, the PIN blocked, or the
     * server's refusal. -1 when the check itself failed.
     */
    fun isAccountLocked(): Long = try {
        when {
            iw.IsActivated() != 1L -> IW.ERR_NODEVICE
            iw.IsBlocked() == 1L -> IW.ERR_BLOCKED
            else -> checkStatus().let { status -> if (status == IW.ERR_OK && iw.IsBlocked() == 1L) IW.ERR_BLOCKED else status }
        }
    } catch (e: Exception) {
        -1L
    }

    /**
     * Forgets the device's activation.
     */
    fun deactivate() {
        saved { iw.Deactivate(); IW.ERR_OK }
    }

    private fun saved(step: () -> Long): Long {
        val result = step()
        if (iw.StorageDataChanged() != 0L) {
            dataLoader.setData(iw.StorageDataGet())
        }
        return result
    }
}
