/*
 * Fetches the trusted phone number through the PIMS use case and, on success, stores it and asks
 * the dialog view to start the reset activity with it. On failure it runs the shared strong-auth
 * status handling and shows a long toast with the error code and message, leaving
 * trustedPhoneNumber unchanged.
 */
package com.peldeto.mym.smartaccess.pincode.resetcodepin

import android.content.Context
import android.widget.Toast
import com.base.domain.entities.AMError
import com.base.domain.entities.AuthentManagerCallback
import com.base.domain.usecases.pims.PimsUseCase
import com.peldeto.mym.lev.RemoteServiceManager
import com.peldeto.mym.smartaccess.pincode.TypeInPinCodeDialogFragment
import com.peldeto.mym.utilities.UIUtils
import org.koin.core.KoinComponent
import org.koin.core.inject

class TypeInPinCodeDialogPresenter(var context : Context, var view : TypeInPinCodeDialogFragment) : KoinComponent {
    private val pimsUseCase: PimsUseCase by inject()
    /**
     * This is assigned only in the success callback of startResetPinCodeProcess.
     */
    var trustedPhoneNumber : String = ""

    fun startResetPinCodeProcess() {
        pimsUseCase.getTrustedPhoneNumber(object : AuthentManagerCallback<String> {
            override fun onFailure(error: AMError) {
                // The status handling runs before the toast, whatever the error code.
                RemoteServiceManager.handleStrongAuthStatus(context, error)
                UIUtils.showToast(context, "Can't get phoneNumber: " +error.code + ":" + error.message, Toast.LENGTH_LONG)
            }

            override  fun onSuccess(phoneNumber: String) {
                trustedPhoneNumber = phoneNumber
                view.startResetActivity(phoneNumber)
            }
        })
    }
}
