/*
 * Runs a two-step enrolment form: the user first enters an SMS code, then either creates a new PIN
 * or types an existing one, and the PIN is sent to the strong-auth finalize call of the injected
 * PimsUseCase. onViewReady must run before anything else, because it creates the smsFragment that
 * every later step uses. On the not-enrolled path, a first validateFullForm call checks the SMS
 * code and shows the create-PIN fragment. A later call, with smsValidated set, then finalizes
 * using the PIN typed in that fragment. On the already-enrolled path, a PIN dialog opens instead
 * and its validator finalizes directly; failures from both paths go through handleEnrolmentError.
 */
package com.peldeto.mym.smartaccess.enrolment

import android.content.Context

import com.base.domain.entities.AMError
import com.base.domain.entities.AuthentManagerCallback
import com.base.domain.usecases.pims.PimsUseCase
import com.obreno.mmx.authent.enums.AMEnrolledStatus
import com.peldeto.mmx.userprofile.implementation.service.UserProfileService
import com.peldeto.mmx.utility.logger.util.Logger
import com.peldeto.mym.R
import com.peldeto.mym.dialog.WarningResetPinDialogFragment
import com.peldeto.mym.events.OnDisplayAccountBlockedEvent
import com.peldeto.mym.lev.RemoteServiceManager
import com.peldeto.mym.smartaccess.SMSCodeReceiveFragment
import com.peldeto.mym.smartaccess.pincode.PinCodeFragment
import com.peldeto.mym.smartaccess.pincode.PinCodeFragmentPresenter
import com.peldeto.mym.smartaccess.pincode.TypeInPinCodeDialogFragment
import com.peldeto.mym.utilities.MymService
import com.peldeto.mym.utilities.UIUtils

import de.greenrobot.event.EventBus

import org.koin.core.KoinComponent
import org.koin.core.inject

/**
 * context is nullable, so every string lookup uses a safe call and skips the message when no
 * context is held.
 */
class EnrolmentFormFragmentPresenter(
    val context: Context?,
    val view: EnrolmentFormFragment,
    val phoneNumber: String,
    val idString: Int
) : KoinComponent {

    internal val pimsUseCase: PimsUseCase by inject()

    /**
     * Set only in onViewReady; reading it before that throws UninitializedPropertyAccessException.
     */
    lateinit var smsFragment: SMSCodeReceiveFragment
    /**
     * Set only by displayCreatePinFragment, so finalizeEnrollment depends on the NOT_ENROLLED
     * branch having run first.
     */
    private lateinit var pinCodeFragment: PinCodeFragment
    lateinit var pinCodeDialog: TypeInPinCodeDialogFragment
    /**
     * Picks the branch in validateFullForm. It becomes true only after an SMS success with
     * NOT_ENROLLED, and is cleared on SMS failure, on ALREADY_ENROLLED and in showErrorOTP, so the
     * next validation checks the SMS code again.
     */
    var smsValidated = false
    /**
     * Remembered so that a PIN that becomes valid re-enables the button only when the SMS code is
     * also valid.
     */
    var okSMSEdit = false
    var okPinEdit = false

    private val TAG = EnrolmentFormFragmentPresenter::class.java.simpleName

    /**
     * The validate button stays disabled until the SMS fragment reports a well-formed code through
     * the listener below.
     */
    fun onViewReady() {
        view.enableValidateButton(false)
        smsFragment = SMSCodeReceiveFragment.newInstance(phoneNumber, idString)
        smsFragment.setSmsTextParentNotifier(object : SMSCodeReceiveFragment.TextSMSEditListener {
            override fun onSmsCodeOk() {
                okSMSEdit = true
                view.enableValidateButton(true)
            }

            override fun onSmsCodeNotOk() {
                okSMSEdit = false
                view.enableValidateButton(false)
            }
        })
        view.setupSMSCodeFragment(smsFragment)
    }

    /**
     * The first call validates the SMS code and routes on the enrolled status; once smsValidated
     * is true, the same button finalizes enrolment instead.
     */
    fun validateFullForm() {
        if (!smsValidated) {
            smsFragment.validateSMSCode(object : ValidateSMSCallback {
                override fun onSMSCodeSuccess(strongAuthStatus: AMEnrolledStatus) {
                    smsValidated = true
                    smsFragment.hideErrorCodeOtp()
                    // Statuses other than the two handled ones leave the form unchanged, but
                    // smsValidated stays true.
                    when (strongAuthStatus) {
                        AMEnrolledStatus.NOT_ENROLLED -> {
                            displayCreatePinFragment()
                        }
                        AMEnrolledStatus.ALREADY_ENROLLED -> {
                            // The dialog validator finalizes on its own, so smsValidated is reset
                            // to keep a later click from reaching finalizeEnrollment, which needs
                            // the create-PIN fragment.
                            pinCodeDialog = TypeInPinCodeDialogFragment.newInstance(getPinCodeValidator())
                            view.showPinDialog(pinCodeDialog)
                            smsValidated = false
                        }
                        else -> {
                        }
                    }
                }

                override fun onSMSCodeFailure(amError: AMError) {
                    smsValidated = false
                    // The remote service manager sees the error first, and the dialog then shows
                    // the code and message.
                    RemoteServiceManager.handleStrongAuthStatus(context, amError)
                    view.showError(
                        "Error : ",
                        "Error validating SMS code: " + amError.code.toString() + " - " + amError.message
                    )
                }
            })
        } else {
            finalizeEnrollment()
        }
    }

    /**
     * Builds the validator for the already-enrolled dialog; it reads pinCodeDialog when called, so
     * that field must be assigned before the dialog can invoke it.
     */
    private fun getPinCodeValidator(): TypeInPinCodeDialogFragment.PinCodeValidator {
        return object : TypeInPinCodeDialogFragment.PinCodeValidator {

            override fun validate(pinCode: String) {
                // The overlay stays up until either callback below clears it.
                pinCodeDialog.showOverlayProgress(true)
                pimsUseCase.strongAuthFinalizeActivation(
                    pinCode,
                    object : AuthentManagerCallback<Unit> {
                        override fun onFailure(error: AMError) {
                            pinCodeDialog.showOverlayProgress(false)
                            Logger.get().e(
                                this.javaClass,
                                TAG,
                                "validateCodePin",
                                "AuthManager.strongAuthFinalizeActivation() failed with ERROR " + error.code.toString() + ":" + error.message
                            )
                            // A refused-access error means a wrong PIN, and the message is shown
                            // inside the dialog, which stays open for another try.
                            if (error is AMError.RenvoZoRefusedAccess) {
                                context?.getString(R.string.PIN_Wrong)?.let {
                                    pinCodeDialog.displayErrorMessage(it)
                                }
                            } else {

                                // For other errors, the REMOTELEV contract of the current user and
                                // selected car is looked up; with no selected car, the vin passed
                                // is null.
                                val userProfileService =
                                    UserProfileService.getInstance();
                                val currentUserEmail =
                                    MymService.getInstance().userEmail;
                                val currentSelectedCar =
                                    MymService.getInstance().selectedCar;
                                val currentUserContract =
                                    userProfileService.getUserContract(
                                        currentUserEmail,
                                        currentSelectedCar?.vin,
                                        "REMOTELEV"
                                    );
                                // Forbidden, combined with contract status 2, posts an
                                // account-blocked event carrying a reset-PIN warning dialog; every
                                // other combination goes to the shared error mapping.
                                if ((error is AMError.RenvoZoForbidden)
                                    && (currentUserContract.status == 2)
                                ) {
                                    EventBus.getDefault().post(
                                        OnDisplayAccountBlockedEvent(
                                            WarningResetPinDialogFragment.newInstance(
                                                true
                                            )
                                        )
                                    )
                                } else {
                                    handleEnrolmentError(error)
                                }

                            }
                        }

                        // The dialog is dismissed and the keyboard closed before the form is told
                        // enrolment is done.
                        override fun onSuccess(result: Unit) {
                            pinCodeDialog.showOverlayProgress(false)
                            pinCodeDialog.dismiss()
                            UIUtils.closeKeyboard((view.view));
                            pinCodeCallback.onValidateCodePinSuccess()
                        }
                    })
            }
        }
    }

    /**
     * A single callback shared by both finalize paths and by the create-PIN fragment, all ending
     * in enrolmentIsDone on the view.
     */
    private val pinCodeCallback: PinCodeFragmentPresenter.PinCodeCallback =
        object : PinCodeFragmentPresenter.PinCodeCallback {
            override fun onValidateCodePinSuccess() {
                view.enrolmentIsDone();
            }
        }

    /**
     * The button is disabled again because the new PIN field starts empty; the notifier re-enables
     * it only when both PIN and SMS fields are acceptable.
     */
    private fun displayCreatePinFragment() {
        view.enableValidateButton(false)
        pinCodeFragment = PinCodeFragment.newInstance(PinCodeFragment.TypeFragmentPin.CREATE)
        pinCodeFragment.run {
            setPinCodeCallback(pinCodeCallback)
            setTextPinChangeNotifier(object : PinCodeFragmentPresenter.TextPinChangeNotifier {
                override fun pinCodeOk() {
                    okPinEdit = true
                    if (okSMSEdit)
                        // The qualified view is needed because PinCodeFragment's run scope has its
                        // own view property.
                        this@EnrolmentFormFragmentPresenter.view.enableValidateButton(true)
                }

                override fun pinCodeNotOk() {
                    okPinEdit = false
                    this@EnrolmentFormFragmentPresenter.view.enableValidateButton(false)
                }
            })
        }
        view.displayCreatePinFragmen(pinCodeFragment)
    }

    /**
     * Finalizes with whatever PIN is currently in the create-PIN fragment's edit field.
     */
    private fun finalizeEnrollment() {
        val pinCode = pinCodeFragment.pinCodeFromEdit
        view.showOverlayProgress(true)

        pimsUseCase.strongAuthFinalizeActivation(
            pinCode,
            object : AuthentManagerCallback<Unit> {
                // Unlike the dialog path, every failure here goes straight to
                // handleEnrolmentError, with no wrong-PIN or blocked-account check.
                override fun onFailure(error: AMError) {

                    view.showOverlayProgress(false)
                    Logger.get().e(
                        this.javaClass,
                        TAG,
                        "validateCodePin",
                        "AuthManager.strongAuthFinalizeActivation() failed with ERROR " + error.code.toString() + ":" + error.message
                    )
                    handleEnrolmentError(error)
                }

                override fun onSuccess(result: Unit) {
                    view.showOverlayProgress(false)
                    pinCodeCallback.onValidateCodePinSuccess()
                }
            });
    }

    /**
     * Maps error codes to feedback. Codes 4, 404 and 405 show a dialog; 2305 and 2306 mark the OTP
     * as wrong; 14 does nothing. For example, 2102 with name "PIN" calls showErrorOTP(4), while
     * 2102 with any other name shows nothing.
     */
    internal fun handleEnrolmentError(error: AMError) {
        when (error.code) {
            4 -> {
                view.showError(
                    context?.getString(R.string.Common_Error),
                    error.code.toString() + ":the PIN entered is incorrect"
                )
            }
            14 -> {
                // Code 14 is deliberately silent, with no message and no state change.
                return
            }
            2102 -> {
                // Code 2102 is treated as InvalidParams so that its name field can be read.
                error as AMError.InvalidParams
                when (error.name) {
                    "PIN" -> {
                        showErrorOTP(4)
                    }
                    "activation code" -> {
                        showErrorOTP(2305)
                    }
                }
            }
            404 -> {
                view.showError(
                    context?.getString(R.string.Common_Error),
                    error.code.toString() + ":the PIN code is empty or null"
                )
            }
            405 -> {
                view.showError(
                    context?.getString(R.string.Common_Error),
                    error.code.toString() + ":the PIN code have a wrong format"
                )
            }
            2305 -> {
                showErrorOTP(2305)
            }
            2306 -> {
                showErrorOTP(2306)
            }
            else -> {
                // Unlisted codes are passed to the remote service manager, with no message shown
                // here.
                RemoteServiceManager.handleStrongAuthStatus(context, error)
            }
        }
    }

    /**
     * Forwards the code to the SMS fragment, clears smsValidated so the next click revalidates the
     * SMS code, and hides the PIN fragment so the user returns to the first step.
     */
    private fun showErrorOTP(errorCode: Int) {
        smsFragment.showErrorCodeOtp(errorCode)
        smsValidated = false
        view.showPinCodeFragment(false)
    }

    interface ValidatePinCallback {
        fun onPinValidSuccess()
        fun onPinValidFail()
    }

    /**
     * A successful SMS check reports the enrolled status, which validateFullForm uses to choose
     * between creating a PIN and typing an existing one.
     */
    interface ValidateSMSCallback {
        fun onSMSCodeSuccess(strongAuthStatus: AMEnrolledStatus)
        fun onSMSCodeFailure(amError: AMError)
    }
}
