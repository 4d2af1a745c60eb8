/*
 * Base presenter that checks a new PIN and its confirmation read from a PinCodeFragment, switches
 * the validate button and error text on that view, and reports the result to an optional listener.
 * Subclasses wire the text fields through three abstract hooks. onViewReady starts with the button
 * disabled, and controlPinAndConfirmPinTextFields re-runs the whole check each time it is called.
 */
package com.peldeto.mym.smartaccess.pincode

import android.content.Context
import com.peldeto.mym.R

abstract class PinCodeFragmentPresenter(pContext: Context?, pView: PinCodeFragment) {
    protected var mContext: Context? = null
    protected var mView: PinCodeFragment
    lateinit var pinTextListener: TextPinChangeNotifier
    lateinit var mPinCodeCallback: PinCodeCallback

    interface PinCodeCallback {
        fun onValidateCodePinSuccess()
    }

    interface TextPinChangeNotifier {
        fun pinCodeOk()
        fun pinCodeNotOk()
    }

    fun setPinCodeSetCallback(pPinCodeCallback: PinCodeCallback) {
        mPinCodeCallback = pPinCodeCallback
    }

    open fun onViewReady() {
        mView.enableButtonValidate(false)
    }

    init {
        mContext = pContext
        mView = pView
    }

    /**
     * Both entries must be exactly four characters long and equal, ignoring case. Until both reach
     * four characters, the error is cleared rather than shown. For example, "1234"/"1234" enables
     * the button, and "1234"/"1243" shows the non-identical error.
     */
    open fun controlPinAndConfirmPinTextFields() {
        var pinsAreCorrects = false
        val firstNewPinCode: String = mView.getPinCodeFromEdit()
        val confirmationNewPinCode: String = mView.getConfirmPinFromEdit()
        if (firstNewPinCode.length == 4) {
            if (confirmationNewPinCode.length == 4) {
                val nonIdenticalPinCodes = !firstNewPinCode.equals(confirmationNewPinCode, ignoreCase = true)
                if (!nonIdenticalPinCodes) {
                        mView.showErrorPin(false, "")
                        if (isPinCodeValid(firstNewPinCode) && isPinCodeValid(confirmationNewPinCode)) {
                            pinsAreCorrects = true
                            mView.enableButtonValidate(true)
                        } else {
                            mView.showErrorPin(true, mContext?.getString(R.string.StrongAuth_Error_InvalidPINCode))
                        }
                } else {
                    mView.enableButtonValidate(false)
                    mView.showErrorPin(true, mContext?.getString(R.string.StrongAuth_Error_NonIdenticalPINCodes))
                }
            } else {
                mView.enableButtonValidate(false)
                mView.showErrorPin(false, "")
            }
        } else {
            mView.enableButtonValidate(false)
            mView.showErrorPin(false, "")
        }
        // The listener is optional. Without this isInitialized check, reading the lateinit
        // property before it is assigned would throw.
        if (this::pinTextListener.isInitialized) {
            if (pinsAreCorrects) {
                pinTextListener.pinCodeOk()
            } else {
                pinTextListener.pinCodeNotOk()
            }
        }
    }

    /**
     * Returns true as soon as two neighbouring characters differ, so "1111" fails and "1112"
     * passes. A string shorter than two characters skips the loop and returns false.
     */
    protected fun isPinCodeValid(pinCode: String): Boolean {
        var pinCodeIsCorrect = false
        val pinCodeLength = pinCode.length
        for (i in 0 until pinCodeLength - 1) {
            if (pinCode[i] != pinCode[i + 1]) {
                pinCodeIsCorrect = true
                break
            }
        }
        return pinCodeIsCorrect
    }

    abstract fun controlTextFields()
    abstract fun setListener()
    abstract fun setupTextViews()

}
