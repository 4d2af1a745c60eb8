/*
 * Runs a PIN reset form made of an SMS-code child fragment and a PIN child fragment, then sends
 * both codes to the PIMS use case. onViewReady must run before finalizeResetCodePin, because it
 * creates the lateinit fragments that finalizeResetCodePin reads. The child notifiers share the
 * okPinEdit and okSMSEdit flags, so this presenter enables the validate button only when both are
 * true, and either one turning false disables it. On success, resetPinCodeCallback tags the click
 * and tells the view the reset is done. On failure, the progress overlay is hidden and the error
 * goes either to the SMS fragment or to a generic error message.
 */
package com.peldeto.mym.smartaccess.pincode.resetcodepin

import android.content.Context
import com.base.data.datasources.PimsFacadeDataSource
import com.base.domain.entities.AMError
import com.base.domain.entities.AuthentManagerCallback
import com.base.domain.usecases.pims.PimsUseCase
import com.peldeto.mmx.utility.logger.util.Logger
import com.peldeto.mym.activity.BaseActivity
import com.peldeto.mym.lev.RemoteServiceManager
import com.peldeto.mym.smartaccess.SMSCodeReceiveFragment
import com.peldeto.mym.smartaccess.pincode.PinCodeFragment
import com.peldeto.mym.smartaccess.pincode.PinCodeFragmentPresenter
import org.koin.core.KoinComponent
import org.koin.core.inject

class ResetCodePinFormFragmentPresenter(val context: Context?,
                                        val view: ResetCodePinFormFragment,
                                        val phoneNumber: String,
                                        val idString: Int) : KoinComponent {
    private val pimsFacadeDataSource: PimsFacadeDataSource by inject()
    /**
     * Koin injects this lazily, on its first use in finalizeResetCodePin.
     */
    private val pimsUseCase: PimsUseCase by inject()
    /**
     * Both fragments are assigned in onViewReady; reading either one earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var pinCodeFragment: PinCodeFragment
    lateinit var smsFragment: SMSCodeReceiveFragment
    /**
     * These two flags are written only by the child notifiers and are read by the other notifier
     * to decide whether to enable the button.
     */
    var okPinEdit: Boolean = false
    var okSMSEdit: Boolean = false
    lateinit var mPinCodeCallback: PinCodeFragmentPresenter.PinCodeCallback

    fun onViewReady() {
        smsFragment = SMSCodeReceiveFragment.newInstance(phoneNumber, idString)
        smsFragment.setSmsTextParentNotifier(object : SMSCodeReceiveFragment.TextSMSEditListener {
            override fun onSmsCodeOk() {
                okSMSEdit = true
                if (okPinEdit) {
                    view.enableValidateButton(true)
                }
            }

            override fun onSmsCodeNotOk() {
                okSMSEdit = false
                view.enableValidateButton(false)
            }
        })
        view.setupSMSCodeFragment(smsFragment)
        // The button starts disabled and is enabled by either notifier, once both the PIN
        // and the SMS code are reported ok.
        view.enableValidateButton(false)

        pinCodeFragment = PinCodeFragment.newInstance(PinCodeFragment.TypeFragmentPin.RESET)
        // pinCodeCallback is a property initialised when the presenter is constructed, so it is
        // already set here even though it is declared further down.
        pinCodeFragment.setPinCodeCallback(pinCodeCallback)
        pinCodeFragment.setTextPinChangeNotifier(object : PinCodeFragmentPresenter.TextPinChangeNotifier {
            override fun pinCodeOk() {
                okPinEdit = true
                // An SMS code that becomes ok after the PIN enables the button from the SMS
                // notifier instead.
                if (okSMSEdit) {
                    view.enableValidateButton(true)
                }
            }

            override fun pinCodeNotOk() {
                okPinEdit = false
                view.enableValidateButton(false)
            }
        })

        view.setupCreatePinFragmen(pinCodeFragment)
    }

    fun finalizeResetCodePin() {
        // Both codes are read from the child fragments' fields at submit time, not taken from the
        // notifiers.
        val pinCode = pinCodeFragment.getPinCodeFromEdit()
        val smsCode = smsFragment.getSMSCodeFromEdit()

        // Each callback hides the overlay first, so it never stays up after a reply.
        view.showOverlayProgress(true)
        pimsUseCase.strongauthResetPin(pinCode, smsCode, object : AuthentManagerCallback<Unit> {
            override fun onSuccess(result: Unit) {
                view.showOverlayProgress(false)
                Logger.get().i(javaClass, "onResetPinSuccess", "finalizeResetCodePin", "Success")
                resetPinCodeCallback.onValidateResetCodePinSuccess()
            }

            override fun onFailure(error: AMError) {
                view.showOverlayProgress(false)
                RemoteServiceManager.handleStrongAuthStatus(context, error)

                // These two codes are shown by the SMS fragment as an OTP error; for example, 2305
                // is passed to showErrorCodeOtp(2305). Any other error is shown as "code:message",
                // so code 500 with message "x" displays "500:x".
                if ( (error.code == 2306) || (error.code == 2305)) {
                    showErrorOTP(error.code)
                } else {
                    view.showError("Error: ", error.code.toString() + ":" + error.message)
                }

                Logger.get().e(javaClass, "Failure", "onResetPinFailure", "Error: " + error.message)
            }
        })
    }

    private fun showErrorOTP(errorCode: Int) {
        smsFragment.showErrorCodeOtp(errorCode)
    }

    /**
     * This is given to the PIN fragment. Its success ends the flow the same way as a reset
     * success, but without the click tag.
     */
    private val pinCodeCallback = object : PinCodeFragmentPresenter.PinCodeCallback {
        override fun onValidateCodePinSuccess() {
            this@ResetCodePinFormFragmentPresenter.view.resetPinCodeIsDone()
        }
    }

    /**
     * Only the onSuccess branch of finalizeResetCodePin calls this. It pushes the tagging event
     * before telling the view the reset is done.
     */
    val resetPinCodeCallback: ResetPinCodeCallback = object : ResetPinCodeCallback {
        override fun onValidateResetCodePinSuccess() {
            BaseActivity.taggingRepository.pushClickEvent("RESET", "CLICK_RESET_BUTTON", "RESET_USER_MODIFICATIONS", "")
            this@ResetCodePinFormFragmentPresenter.view.resetPinCodeIsDone()
        }

        override fun onPinValidFail() {

        }
    }

    interface ResetPinCodeCallback {
        fun onValidateResetCodePinSuccess()

        fun onPinValidFail()
    }
}
