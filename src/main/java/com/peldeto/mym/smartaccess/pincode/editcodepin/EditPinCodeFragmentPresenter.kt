/*
 * Drives the PIN change screen, where the user enters the old PIN, a new PIN and its confirmation.
 * One text watcher on all three fields re-runs controlTextFields, which passes to the base
 * presenter's new-PIN check only once the old PIN has four characters and passes isPinCodeValid.
 * Otherwise it keeps the validate button disabled. Clicking validate sends the old and new PIN to
 * pimsUseCase.strongauthChangePinCode behind a progress overlay, and the result either shows an
 * error or calls the PinCodeCallback success hook.
 */
package com.peldeto.mym.smartaccess.pincode.editcodepin

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.base.domain.entities.AMError
import com.base.domain.entities.AuthentManagerCallback
import com.base.domain.usecases.pims.PimsUseCase
import com.peldeto.mym.R
import com.peldeto.mym.lev.RemoteServiceManager
import com.peldeto.mym.smartaccess.pincode.PinCodeFragment
import com.peldeto.mym.smartaccess.pincode.PinCodeFragmentPresenter
import org.koin.core.KoinComponent
import org.koin.core.inject

class EditPinCodeFragmentPresenter(pContext: Context?, pView: PinCodeFragment) :
    PinCodeFragmentPresenter(pContext, pView), KoinComponent {

    /**
     * Koin resolves this lazily on first access, which happens in validateForm, so a PimsUseCase
     * binding must be registered by then.
     */
    private val pimsUseCase: PimsUseCase by inject()

    override fun onViewReady() {
        super.onViewReady()
        mView.hideTitle(false)
        mView.hideOldPinLayout(false)
        mView.hideValidateButton(false)
        setupTextViews()
        setListener()
    }

    override fun setupTextViews() {
        mView.setTextTitleOfFragment(mContext?.getString(R.string.StrongAuth_Edit_PinCode_Title))
        mView.setTextDescriptionOldPin(mContext?.getString(R.string.StrongAuth_EnterOldPIN))
        mView.setTextOldPin(mContext?.getString(R.string.StrongAuth_OldPIN))
        mView.setTextDescriptionPin(mContext?.getString(R.string.StrongAuth_EnterNewPIN))
        mView.setTextPin(mContext?.getString(R.string.StrongAuth_NewPIN))
        mView.setTextConfirmPin(mContext?.getString(R.string.StrongAuth_DeviceEnrolment_PINCodeConfirmation))
    }

    override fun setListener() {
        mView.setOnClickValidateListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                validateForm()
            }
        })
        mView.setOldPintEditTextWatcher(textWatcher)
        mView.setPintEditTextWatcher(textWatcher)
        mView.setConfirmPintEditTextWatcher(textWatcher)
    }

    override fun controlTextFields() {
        val oldPinCodeFromEdit = mView.oldPinCodeFromEdit

        // Example: an old PIN of "12" falls to else, which clears the error and disables validate.
        // Four characters that fail isPinCodeValid show the invalid-PIN error instead.
        when {
            oldPinCodeFromEdit.length == 4 && isPinCodeValid(oldPinCodeFromEdit) -> {
                mView.showErrorOldPin(false, "")
                super.controlPinAndConfirmPinTextFields()
            }
            // This branch is reached only for four characters that failed isPinCodeValid, because
            // the first branch already took the valid case.
            oldPinCodeFromEdit.length == 4  -> {
                mView.enableButtonValidate(false)
                mView.showErrorOldPin(true, mContext?.getString(R.string.StrongAuth_Error_InvalidPINCode))
            }
            else -> {
                mView.enableButtonValidate(false)
                mView.showErrorOldPin(false, "")
            }
        }
    }

    private val textWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
        override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
        override fun afterTextChanged(editable: Editable) {
            controlTextFields()
        }
    }

    private fun validateForm() {
        val oldPinCode: String = mView.oldPinCodeFromEdit
        val pinCode: String = mView.pinCodeFromEdit
        mView.showOverlayProgress(true)

        // Both callbacks hide the overlay. On failure, the error is passed to RemoteServiceManager
        // and its code and message are shown in the fragment, and the success callback is not
        // fired.
        pimsUseCase.strongauthChangePinCode(oldPinCode, pinCode, object : AuthentManagerCallback<Unit> {
            override fun onFailure(error: AMError) {
                mView.showOverlayProgress(false)
                RemoteServiceManager.handleStrongAuthStatus(mView.context, error)
                mView.showErrorInFragment(true, "${error.code} - ${error.message}")
            }

            override fun onSuccess(pResult: Unit) {
                mView.showOverlayProgress(false)
                mPinCodeCallback.onValidateCodePinSuccess()
            }

        })
    }
}
