/*
 * Drives the PIN creation screen. Once the view is ready, it hides the old-PIN row and the
 * validate button, fills the title, labels and description from string resources, and attaches one
 * text watcher to both the PIN and confirm fields. Every edit in either field calls
 * controlTextFields, which hands the check to the base presenter's
 * controlPinAndConfirmPinTextFields.
 */
package com.peldeto.mym.smartaccess.pincode.createcodepin

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import com.peldeto.mym.R
import com.peldeto.mym.smartaccess.pincode.PinCodeFragment
import com.peldeto.mym.smartaccess.pincode.PinCodeFragmentPresenter

class CreatePinCodeFragmentPresenter(context: Context, view: PinCodeFragment) :
    PinCodeFragmentPresenter(context, view) {

    private val TAG = CreatePinCodeFragmentPresenter::class.java.simpleName

    override fun onViewReady() {
        super.onViewReady()
        mView.hideOldPinLayout(true)
        // This presenter never sets a click listener, so the hidden validate button has no handler
        // here.
        mView.hideValidateButton(true)
        setupTextViews()
        setListener()
    }

    /**
     * Setup text views
     */
    override fun setupTextViews() {
        mView.setTextTitleOfFragment(mContext?.getString(R.string.StrongAuth_DeviceEnrolment_PINCodeCreation))
        mView.setTextPin(mContext?.getString(R.string.StrongAuth_DeviceEnrolment_PINCode))
        // The description string takes the service name as its format argument, and the whole
        // value is null when mContext is null.
        mView.setTextDescriptionPin(
            mContext?.getString(
                R.string.StrongAuth_DeviceEnrolment_PINCodeDescription,
                mContext?.getString(R.string.LEV_ServiceName)
            )
        )
        mView.setTextConfirmPin(mContext?.getString(R.string.StrongAuth_DeviceEnrolment_PINCodeConfirmation))

    }

    /**
     * Setup listener
     */
    override fun setListener() {
        // The same watcher instance is shared by both fields, so a change in either one re-runs
        // the same combined check.
        mView.setPintEditTextWatcher(textWatcher)
        mView.setConfirmPintEditTextWatcher(textWatcher)
    }

    override fun controlTextFields() {
        super.controlPinAndConfirmPinTextFields()
    }

    /**
     * Text watcher that re-checks the pin and confirm pin fields after each change
     */
    private val textWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
        override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
        override fun afterTextChanged(editable: Editable) {
            controlTextFields()
        }
    }
}
