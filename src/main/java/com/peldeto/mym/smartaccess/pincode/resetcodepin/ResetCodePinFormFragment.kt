/*
 * Hosts the PIN reset form. newInstance packs a phone number and a description string id into the
 * arguments, and onCreate reads them back to build the presenter. onViewCreated tells the
 * presenter the view is ready and then routes validate-button clicks to its finalizeResetCodePin.
 * Other code, such as the presenter that holds this fragment, calls back in to place nested
 * SMS-code and PIN fragments, toggle the button, or report success through resetPinCodeIsDone.
 */
package com.peldeto.mym.smartaccess.pincode.resetcodepin

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import com.peldeto.mym.R
import com.peldeto.mym.activity.BaseFragment
import com.peldeto.mym.smartaccess.SMSCodeReceiveFragment
import com.peldeto.mym.smartaccess.pincode.PinCodeFragment
import com.peldeto.mym.view.CustomButton

class ResetCodePinFormFragment : BaseFragment() {
    lateinit var presenterForm: ResetCodePinFormFragmentPresenter
    /**
     * The hosting activity's onAttachFragment assigns this; if resetPinCodeIsDone runs before
     * that, it throws UninitializedPropertyAccessException.
     */
    lateinit var resetIsDoneCallbackForm: ResetCodePinFormFragmentPresenter.ResetPinCodeCallback

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // get Args for phoneNumber
        // TODO : need To Refactor make these arguments
        val args: Bundle? = arguments
        // Without arguments the fragment cannot build its presenter, so creating it other than
        // through newInstance fails here.
        if (args != null) {
            val phoneNumber = args.getString("ARG_PHONE_NUMBER")
            val descriptionStringID = args.getInt("ARG_TIME")
            presenterForm = ResetCodePinFormFragmentPresenter(context, this, phoneNumber, descriptionStringID)
        } else {
            throw IllegalArgumentException("SMSCodeReceiveFragment : Need args" +
                    " Phone number and message")
        }
    }

    override fun onAttachFragment(childFragment: Fragment) {
        super.onAttachFragment(childFragment)
        // The nested fragments are in the child manager, which the activity's onAttachFragment
        // does not see; it wires their callbacks.
        activity?.onAttachFragment(childFragment)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_reset_codepin_form, container, false) as ViewGroup
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The presenter is told the view is ready before the click listener exists, so it can set
        // up the view before any validation runs.
        presenterForm.onViewReady()

        val validateButton: CustomButton = this.view!!.findViewById(R.id.btn_validate)
        validateButton.setOnClickListener {
            presenterForm.finalizeResetCodePin()
        }
    }

    fun setupSMSCodeFragment(smsCodeFragment: SMSCodeReceiveFragment) {
        // No transaction is made while the fragment is detached; the replacement is then skipped
        // silently.
        val transaction: FragmentTransaction? = if (isAdded) childFragmentManager.beginTransaction() else null
        transaction?.let {
            it.replace(R.id.sms_code_fragment, smsCodeFragment as Fragment)?.commit()
        }
    }
    /**
     * Follows the same rule as setupSMSCodeFragment: while the fragment is not added, no
     * transaction is made and the PIN fragment is not placed.
     */
    fun setupCreatePinFragmen(pinCodeFragment: PinCodeFragment) {
        val transaction: FragmentTransaction? = if (isAdded) childFragmentManager.beginTransaction() else null
        transaction?.let {
            it.replace(com.peldeto.mym.mypeugeot.R.id.pin_code_fragment, pinCodeFragment as Fragment)?.commit()
        }
    }

    // Enables or disables the validate button and updates its background color
    fun enableValidateButton(enable: Boolean) {
        val validateButton = view!!.findViewById<CustomButton>(R.id.btn_validate)

        validateButton.setEnabled(enable)
        // An enabled button gets the colored background and a disabled one the disabled color.
        view!!.findViewById<CustomButton>(R.id.btn_validate).setBackgroundColor(if (enable) resources.getColor(R.color.btnValidateBackgroundColored) else resources.getColor(R.color.btnValidateBackgroundDisabled))
    }

    /**
     * Forwards success to the activity, which then shows the end step.
     */
    fun resetPinCodeIsDone() {
        resetIsDoneCallbackForm.onValidateResetCodePinSuccess()
    }

    /**
     * Overridden only to declare it public; it delegates unchanged to the base implementation.
     */
    public override fun showError(title: String?, message: String?) {
        super.showError(title, message)
    }

    companion object {
        @JvmStatic
        fun newInstance(phoneNumber: String, descriptionStringID: Int): ResetCodePinFormFragment=
                ResetCodePinFormFragment().apply {
                    // These keys and types must match the reads in onCreate; ARG_TIME carries the
                    // description string id.
                    arguments = Bundle().apply {
                        putString("ARG_PHONE_NUMBER", phoneNumber)
                        putInt("ARG_TIME", descriptionStringID)
                    }
                }
    }
}
