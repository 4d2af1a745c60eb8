/*
 * Sets up the shared PIN fragment for the reset case. After the base setup it hides the old-PIN
 * layout and the fragment's own validate button, sets reset-specific texts, and watches both PIN
 * fields. Every edit to either field runs controlTextFields, which hands the check to the base
 * class's PIN and confirmation comparison.
 */
package com.peldeto.mym.smartaccess.pincode.resetcodepin

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import com.peldeto.mym.R
import com.peldeto.mym.smartaccess.pincode.PinCodeFragment
import com.peldeto.mym.smartaccess.pincode.PinCodeFragmentPresenter

/** Presenter for pin code reset fragment.
 */

class ResetPinCodePresenter(context: Context, view: PinCodeFragment) : PinCodeFragmentPresenter(context, view) {
    private val TAG = ResetPinCodePresenter::class.java.simpleName

    /**
     * The base setup runs first, so the hiding, texts and listener set here are applied on top of
     * it.
     */
    override fun onViewReady() {
        super.onViewReady()
        mView.hideOldPinLayout(true)
        mView.hideValidateButton(true)
        setupTextViews()
        setListener()
    }

    override fun setupTextViews() {
        mView.setTextTitleOfFragment(mContext?.getString(R.string.UnlockAccount_ResetPin_Title))
        mView.setTextPin(mContext?.getString(R.string.StrongAuth_DeviceEnrolment_PINCode))
        // The description string is formatted with the service name as its argument.
        mView.setTextDescriptionPin(mContext?.getString(R.string.StrongAuth_DeviceEnrolment_PINCodeDescription, mContext?.getString(R.string.LEV_ServiceName)))
        mView.setTextConfirmPin(mContext?.getString(R.string.StrongAuth_DeviceEnrolment_PINCodeConfirmation))
    }

    override fun setListener() {
        // One watcher instance serves both fields, so an edit in either one rechecks the pair.
        mView.setPintEditTextWatcher(textWatcher)
        mView.setConfirmPintEditTextWatcher(textWatcher)
    }

    private val textWatcher : TextWatcher  = object : TextWatcher {
        override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {}

        override fun afterTextChanged(editable: Editable) {
            controlTextFields()
        }
    }

    /**
     * The comparison of PIN against confirmation happens in the base class's method.
     */
    override fun controlTextFields() {
        super.controlPinAndConfirmPinTextFields()
    }
}
