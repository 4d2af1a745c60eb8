/*
 * Handles the two server actions behind the reset-PIN warning dialog, both through asynchronous
 * PimsUseCase callbacks. One fetches the trusted phone number, keeps it and asks the dialog to
 * start the reset activity. The other deletes the user account on all devices, then asks the
 * dialog to start enrolment. In both cases a failure is shown as a toast and passed to
 * RemoteServiceManager.handleStrongAuthStatus.
 */
package com.peldeto.mym.smartaccess

import android.content.Context
import android.widget.Toast

import com.base.domain.entities.AMError
import com.base.domain.entities.AuthentManagerCallback
import com.base.domain.usecases.pims.PimsUseCase
import com.peldeto.mmx.utility.logger.util.Logger
import com.peldeto.mym.dialog.WarningResetPinDialogFragment
import com.peldeto.mym.lev.RemoteServiceManager
import com.peldeto.mym.utilities.UIUtils

import org.koin.core.KoinComponent
import org.koin.core.inject

class WarningResetPinDialogFragmentPresenter(var context: Context, var view: WarningResetPinDialogFragment) : KoinComponent {
    /**
     * Koin resolves this lazily, on the first call that uses it.
     */
    private val pimsUseCase: PimsUseCase by inject()
    /**
     * Stays empty until getTrustedPhoneNumber succeeds, and is not cleared on failure.
     */
    var trustedPhoneNumber: String = ""


    fun startResetPinCodeProcess() {

        pimsUseCase.getTrustedPhoneNumber(object : AuthentManagerCallback<String> {
            override fun onFailure(error: AMError) {
                UIUtils.showToast(context, "Can't get phoneNumber: " + error.code + " - " + error.message, Toast.LENGTH_LONG)
                RemoteServiceManager.handleStrongAuthStatus(context, error)
            }

            override fun onSuccess(result: String) {
                // The label is needed because a bare this inside the object expression would be
                // the callback, not the presenter.
                this@WarningResetPinDialogFragmentPresenter.trustedPhoneNumber = result
                view.startResetActivity(result)
            }
        })
    }

    fun deleteAllEnrolledDevices() {
        pimsUseCase.strongAuthDeleteUserAccount(object : AuthentManagerCallback<Unit> {

            override fun onFailure(error: AMError) {
                // Here this.javaClass is the anonymous callback class, so the log is tagged with
                // that class, not the presenter.
                Logger.get().e(this.javaClass, "AuthentManager", "strongAuthDeleteUserAccount",
                    "AuthManager.strongAuthDeleteUserAccount() failed with ERROR " + error.code + " : " + error.message)

                UIUtils.showToast(context,
                    "fail delete user account (all devices): " + error.code + " : " + error.message, Toast.LENGTH_SHORT)
                RemoteServiceManager.handleStrongAuthStatus(context, error)

            }

            override fun onSuccess(result: Unit) {
                view.startEnrolmentActivity()
            }
        })
    }

}
