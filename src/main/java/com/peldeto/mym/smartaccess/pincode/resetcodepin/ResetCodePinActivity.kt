package com.peldeto.mym.smartaccess.pincode.resetcodepin

import android.os.Bundle
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.base.domain.entities.AMError
import com.base.domain.entities.AuthentManagerCallback
import com.peldeto.mym.R
import com.peldeto.mym.activity.FragmentWrapperActivity
import com.peldeto.mym.lev.RemoteServiceManager
import com.peldeto.mym.smartaccess.SMSCodeReceiveFragment
import com.peldeto.mym.smartaccess.SmartAccessStepEndFragment
import com.peldeto.mym.smartaccess.SmartAccessStepInfoFragment
import com.peldeto.mym.smartaccess.TransparentPopUpFragment
import com.peldeto.mym.utilities.UIUtils

/**
 * Hosts the PIN reset flow: requests an SMS code on start, shows the reset form, then swaps to a
 * closing end step once the form reports success.
 */
class ResetCodePinActivity : FragmentWrapperActivity() {

    private var phoneNumber: String = ""
    private var hideStepper: Boolean = true

    private val TAG = ResetCodePinActivity::class.java.simpleName

    /*
     * Callback requesting a new SMS code for the resetCodePin fragment
     */
    internal var smsCodeRequestCallback: SMSCodeReceiveFragment.SMSCodeRequestCallback = object : SMSCodeReceiveFragment.SMSCodeRequestCallback {
        override fun onSMSCodeRequest() {
            // Re-sends the code on user request; the phone number argument is not used by
            // requestSMSCode, so null changes nothing.
            requestSMSCode(null)
        }
    }

    /*
     *  CallBack for the result of the Pincode reset form
     */
    internal var resetCodePinFormIsDoneCallback: ResetCodePinFormFragmentPresenter.ResetPinCodeCallback = object : ResetCodePinFormFragmentPresenter.ResetPinCodeCallback {
        // Called by the form fragment through resetPinCodeIsDone once the new PIN is accepted.
        override fun onValidateResetCodePinSuccess() { // LEVEL PIN OK
            // skip to the final step
            val action1Caption: String? = getString(R.string.Common_Close)
            // An empty second caption leaves the end step with the close action only.
            val action2Caption: String? = ""

            // hideStepper is never changed here, so the end step is always shown without the
            // stepper.
            val smartAccessStepEndFragment = SmartAccessStepEndFragment.newInstance(0, getString(R.string.UnlockAccount_ResetPin_Result), "", action1Caption, action2Caption, hideStepper)
            addFragment(smartAccessStepEndFragment)
        }

        override fun onPinValidFail() {
            // TODO : Handle Error PincodeReset
            UIUtils.showToast(applicationContext, "Validate Pin has failed.", Toast.LENGTH_LONG)

        }
    }

    /**
     * Callbacks are wired here rather than passed in arguments, so they are set again whenever the
     * fragment manager reattaches a fragment, for example after recreation.
     */
    override fun onAttachFragment(fragment: Fragment) {
        if (fragment is SMSCodeReceiveFragment) {
            fragment.setSmsCodeRequestCallback(smsCodeRequestCallback)
        } else if (fragment is ResetCodePinFormFragment) {
            // Must be set before the form reports success, since a lateinit property read unset
            // throws.
            fragment.resetIsDoneCallbackForm = resetCodePinFormIsDoneCallback
        } else if (fragment is SmartAccessStepEndFragment) {
            fragment.setAction1ClickListener(object : SmartAccessStepInfoFragment.Action1ClickListener {
                override fun OnClickAction1() {
                    // Closing the end step ends the whole flow.
                    endResetPinCode()
                }
            })

        }
    }

    private fun endResetPinCode() {
        finish()
    }

    /*
     * reads the phone number and time extras of this activity
     * demande a envoyer le SMS
     * Start Create Code PIN Fragment with Phone Number and Message Receipt
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.UnlockAccount_ResetPin_Title)

        // get Arguments
        val intent = getIntent()
        // Both extras are required: a missing bundle or phone number extra throws here, since the
        // values are read as non-null.
        val bundle = intent.getExtras()
        val nTitre: Int
        // Passed through unchanged to the form as its description string resource id.
        nTitre = bundle.getInt("ARG_TIME")
        val modePhone: String = bundle.getString("ARG_PHONE_NUMBER")

        // Runs asynchronously; phoneNumber is filled only later, and the SMS request below does
        // not wait for it.
        getTrustedPhoneNumber()

        requestSMSCode(modePhone)

        // Step de PIN le code avec le message en memoire
        setContentFragment(ResetCodePinFormFragment.newInstance(modePhone, nTitre))
    }

    /**
     * this function allow to Read the trusted phone number into phoneNumber
     * get String PhoneNumber and release a load wheel when return Success or failed
     */
    private fun getTrustedPhoneNumber(): Unit {
        // The loader is dismissed in both callbacks, so every outcome releases it.
        showLoader()
        pimsUseCase.getTrustedPhoneNumber(object : AuthentManagerCallback<String> {
            override fun onFailure(error: AMError) {
                dismissLoader()
                RemoteServiceManager.handleStrongAuthStatus(baseContext, error)
                showError(getString(R.string.Common_Error), error.code.toString() + " : " + error.message)
            }

            override fun onSuccess(result: String) {
                dismissLoader()
                phoneNumber = result
            }
        })
    }

    /**
     * Request for receive SMS code for the Pin reset
     * Start TransparentPopUpFragment CallBack for Wait little DialogBox when success
     * display Toast Error SMS when failed
     * @param : String Phone Number
     */
    private fun requestSMSCode(phoneNumber: String?) {
        // The argument is ignored; the server side picks the destination for the code.
        pimsUseCase.requestSMSCodeForResetPin(object : AuthentManagerCallback<Unit> {
            override fun onFailure(error: AMError) {
                // Dismisses any loader left by getTrustedPhoneNumber, whose call may still be
                // pending.
                dismissLoader()
                UIUtils.showToast(applicationContext, "SMS Request Error!!!", Toast.LENGTH_SHORT)
                RemoteServiceManager.handleStrongAuthStatus(baseContext, error)
            }

            override fun onSuccess(result: Unit) {
                dismissLoader()
                val transparentPopupFragment = TransparentPopUpFragment()
                // The popup only confirms the SMS was sent; it is shown as a dialog over the form.
                transparentPopupFragment.show((supportFragmentManager.beginTransaction()), "TransparentPopUpFragment")
            }
        })
    }

    /**
     * FinishActivity when press arrowBack up
     */
    public override fun onBackPressed() {
        // Back leaves the flow entirely instead of popping fragment steps.
        finish()
    }
}
