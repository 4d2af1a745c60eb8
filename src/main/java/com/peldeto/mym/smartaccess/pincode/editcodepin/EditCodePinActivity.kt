/*
 * Hosts the PIN edit flow by showing a PinCodeFragment created in EDIT mode and registering itself
 * as that fragment's PinCodeCallback. When the fragment reports a successful change through
 * onValidateCodePinSuccess, it adds an end fragment with the registered-PIN message.
 */
package com.peldeto.mym.smartaccess.pincode.editcodepin

import android.os.Bundle
import android.util.Log
import com.peldeto.mym.R
import com.peldeto.mym.activity.FragmentWrapperActivity
import com.peldeto.mym.smartaccess.pincode.PinCodeFragment
import com.peldeto.mym.smartaccess.pincode.PinCodeFragmentPresenter
import com.peldeto.mym.smartaccess.trustedphone.TrustedPhoneStepActivity

class EditCodePinActivity : FragmentWrapperActivity(), PinCodeFragmentPresenter.PinCodeCallback  {
    private val TAG = TrustedPhoneStepActivity::class.java.simpleName

    /**
     * Activity life cycle
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.d(TAG, "Opening activity EditCodePin")
        setTitle(getString(R.string.StrongAuth_Edit_PinCode_Title))
        val fragment = PinCodeFragment.newInstance(PinCodeFragment.TypeFragmentPin.EDIT)
        // Registering this activity as the callback is the only path by which
        // onValidateCodePinSuccess below is reached.
        fragment.setPinCodeCallback(this)
        setContentFragment(fragment)
    }

    override fun onValidateCodePinSuccess() {
        addFragment(EditPinCodeEndFragment.newInstance(getString(R.string.StrongAuth_PinCode_PinCodeRegistered)))
    }
}
