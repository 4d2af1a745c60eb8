/*
 * Runs the first enrolment step. onCreate reads the phone number and description string id from
 * the arguments and builds a presenter that holds this fragment as its view. onViewCreated wires
 * the validate button and then calls presenter.onViewReady. The presenter in turn uses the public
 * methods here to embed the SMS-code and PIN fragments, toggle the button and report completion.
 * Those methods use view!!, so they throw if called before the view exists.
 * enrolmentIsDoneCallback must be assigned before enrolmentIsDone runs.
 */
package com.peldeto.mym.smartaccess.enrolment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import com.peldeto.mym.R
import com.peldeto.mym.activity.BaseFragment
import com.peldeto.mym.smartaccess.SMSCodeReceiveFragment
import com.peldeto.mym.smartaccess.pincode.PinCodeFragment
import com.peldeto.mym.view.CustomButton

class EnrolmentFormFragment : BaseFragment() {
    companion object {
        @JvmStatic
        fun newInstance(phoneNumber: String, descriptionStringID: Int): EnrolmentFormFragment {
            val fragment = EnrolmentFormFragment()
            val args = Bundle()
            args.putString("ARG_PHONE_NUMBER", phoneNumber)
            // The "ARG_TIME" key holds the description string id, and onCreate reads it back under
            // the same key.
            args.putInt("ARG_TIME", descriptionStringID)
            fragment.arguments = args
            return fragment
        }
    }

    lateinit var presenter: EnrolmentFormFragmentPresenter
    lateinit var enrolmentIsDoneCallback: EnrolmentFormFragmentPresenter.ValidatePinCallback

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        taggingRepository.pushOpenScreenEvent("SERVICE_SUBSCRIPTION_REGISTER_PHONE_STEP_1", "")
        // A fragment made without newInstance has no arguments and fails here, in onCreate.
        val arg = arguments ?: throw IllegalArgumentException("SMSCodeReceiveFragment : Need args Phone number and message")
        val phoneNumber = arg.getString("ARG_PHONE_NUMBER")
        // getInt gives 0 when the key is absent.
        val descriptionStringID = arg.getInt("ARG_TIME")
        presenter = EnrolmentFormFragmentPresenter(context, this, phoneNumber, descriptionStringID)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_enrolment_form, container, false) as ViewGroup
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        this.view!!.findViewById<CustomButton>(R.id.btn_validate).setOnClickListener {
            presenter.validateFullForm()
        }

        // This runs after the click listener is attached, so the presenter finds the button ready
        // when it starts changing the view.
        presenter.onViewReady()
    }

    fun setupSMSCodeFragment(smsCodeFragment: SMSCodeReceiveFragment) {

        // The transaction commits asynchronously, so the SMS fragment appears on a later frame.
        // Meanwhile the PIN container is hidden at once.
        fragmentManager?.beginTransaction()?.replace(R.id.sms_code_fragment, smsCodeFragment)?.commit()
        showPinCodeFragment(false)

    }


    fun showPinCodeFragment(show: Boolean) {
        val pinCodeFragment: FrameLayout = view!!.findViewById<FrameLayout>(R.id.pin_code_fragment)
        // GONE also frees the container's layout space, unlike INVISIBLE.
        pinCodeFragment.visibility = if(show) View.VISIBLE else View.GONE
    }


    fun displayCreatePinFragmen(pinCodeFragment: PinCodeFragment) {
        val pinCodeFragmentLayout: FrameLayout = view!!.findViewById<FrameLayout>(R.id.pin_code_fragment)
        pinCodeFragmentLayout.visibility = View.VISIBLE
        fragmentManager?.
            beginTransaction()?.
            replace(com.peldeto.mym.mypeugeot.R.id.pin_code_fragment, pinCodeFragment)?.commit()
    }


    fun enableValidateButton(enable: Boolean) {
        view!!.findViewById<CustomButton>(R.id.btn_validate).isEnabled = enable
        // For example, enable=false disables the button and picks the disabled background, so the
        // look matches the state.
        val colorValue = if (enable) {
            R.color.btnValidateBackgroundColored
        } else {
            R.color.btnValidateBackgroundDisabled
        }

        view!!.findViewById<CustomButton>(R.id.btn_validate).setBackgroundColor(resources.getColor(colorValue))
    }

    fun enrolmentIsDone() {
        enrolmentIsDoneCallback.onPinValidSuccess()
    }

    /**
     * Only delegates to BaseFragment. Being public lets classes outside the hierarchy call it.
     */
    public override fun showError(title: String?, message: String?) {
        super.showError(title, message)
    }
}
