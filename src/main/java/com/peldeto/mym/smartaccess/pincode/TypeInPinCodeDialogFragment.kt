/*
 * Shows a bottom-sheet dialog where the user types a PIN code and hands the full code to a
 * caller-supplied PinCodeValidator. A TextWatcher on the PIN editor calls the validator once the
 * text length equals the editor's pinLength. The "forgot PIN" link reads the selected car's steps.
 * If device activation is the next step, it shows a reset warning through the hosting
 * BaseActivity; otherwise it asks TypeInPinCodeDialogPresenter, which is built in onCreate with
 * this fragment, to start the reset. The newInstance factories set pinCodeValidator and
 * onTouchOutsideCancel as plain fields before the dialog is shown.
 */
package com.peldeto.mym.smartaccess.pincode

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.TextView
import com.base.domain.repository.CarRepository
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.obreno.mmx.uvs.model.Step
import com.peldeto.mym.R
import com.peldeto.mym.activity.BaseActivity
import com.peldeto.mym.dialog.WarningResetPinDialogFragment
import com.peldeto.mym.smartaccess.StepsManager
import com.peldeto.mym.smartaccess.pincode.resetcodepin.ResetCodePinActivity
import com.peldeto.mym.smartaccess.pincode.resetcodepin.TypeInPinCodeDialogPresenter
import com.peldeto.mym.view.PinCodeEditText
import com.peldeto.mym.view.TextLinkView
import org.koin.android.ext.android.inject

/**
 * DialogFragment which display a text edit for the user to type in a pin code
 */
class TypeInPinCodeDialogFragment: BottomSheetDialogFragment() {

    /**
     * Implemented by the caller; the only way this dialog reports the typed PIN.
     */
    interface PinCodeValidator
    {
        /**
         * Called with the typed pin code once it reaches the expected length
         * @param pinCode  the typed pin code
         */
        fun validate(pinCode: String)
    }

    /**
     * Read once in onViewCreated, so changing it after the view exists has no effect on the
     * dialog.
     */
    var onTouchOutsideCancel = false
    /**
     * Holds the most recently inflated overlay so showOverlayProgress(false) can remove it from
     * the decor view.
     */
    private lateinit var progressLayout : View

    private val carRepository: CarRepository by inject()

    private lateinit var presenter: TypeInPinCodeDialogPresenter
    /**
     * Only afterTextChanged does any work, because it needs the final text to compare its length.
     */
    private val pinTextChangeListener = object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                // With pinLength 4, typing "123" does nothing and "1234" calls validate("1234").
                // If the fragment was created without newInstance, the validator is uninitialised
                // and typing is ignored.
                if(s != null && ::pinCodeValidator.isInitialized && s.length == requireView().findViewById<PinCodeEditText>(R.id.pinCodeEditor).pinLength) {
                    pinCodeValidator.validate(s.toString())
                }
            }
        }
    /**
     * A plain field rather than a Bundle argument, so it is not restored if the system recreates
     * the fragment.
     */
    lateinit var pinCodeValidator: PinCodeValidator

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setStyle(STYLE_NORMAL, R.style.PinCodeDialogStyle)
        // The !! throws if there is no context, but the fragment is attached by the time onCreate
        // runs.
        presenter = context?.let { TypeInPinCodeDialogPresenter(it, this) }!!
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // Inflated with a null parent, so the root's layout params are not resolved against the
        // container.
        return layoutInflater.inflate(R.layout.dialog_pin_code,null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<TextView>(R.id.pinDialogTitle).text = context?.getString(R.string.DeviceEnrolement_EnterPIN,context?.getString(R.string.MyBrand))
        requireView().findViewById<TextLinkView>(R.id.forgot_pin).text = context?.getString(R.string.UnlockAccount_Popin_EnterPin_ForgetPin, context?.getString(R.string.UnlockAccount_Popin_Blocked_Button_Reset))
        requireView().findViewById<TextLinkView>(R.id.forgot_pin).setTextView(
                R.string.UnlockAccount_Popin_EnterPin_ForgetPin, context?.getString(R.string.UnlockAccount_Popin_Blocked_Button_Reset))
        // Steps are fetched once, for the VIN selected when the view is created; later link clicks
        // use this snapshot.
        val steps = StepsManager.getInstance(context).getSteps(carRepository.getSelectedCarVin())
        requireView().findViewById<TextLinkView>(R.id.forgot_pin).setOnClickableSpanListener(0, object : TextLinkView.OnClickableSpanListener {
            override fun onClickTextLink(view: TextLinkView, id: Int) {
                // If no steps exist for the car, the click does nothing.
                steps?.run {
                    // A pending DEVICE_ACTIVATION step shows the warning with deleteAccount set to
                    // true instead of starting the presenter's reset flow.
                    if (getNextToDoStep() != null && getNextToDoStep()?.name == Step.Name.DEVICE_ACTIVATION) {
                        displayResetPinWarning(true)
                    } else {
                        presenter.startResetPinCodeProcess()
                    }
                }
            }
        })
        dialog?.run{
            setCanceledOnTouchOutside(onTouchOutsideCancel)
        }
        dialog?.run {
            // The soft input mode and focus are applied only once the dialog window is actually
            // shown.
            setOnShowListener {
                //Ensure the softkeyboardAppears
                dialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
                //Put the focus on the pincode editor
                requireView().findViewById<PinCodeEditText>(R.id.pinCodeEditor)?.requestFocus()
            }
        }
        requireView().findViewById<PinCodeEditText>(R.id.pinCodeEditor)?.addTextChangedListener(pinTextChangeListener)
    }

    /**
     * Clearing the text lets the user retype. It also fires afterTextChanged with length 0, which
     * reaches validate only if pinLength were 0.
     */
    fun displayErrorMessage(message:String){
        requireView().findViewById<TextView>(R.id.errorPinValidation).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.errorPinValidation).text = message
        requireView().findViewById<PinCodeEditText>(R.id.pinCodeEditor).setText("")
    }

    override fun onResume() {
        super.onResume()
        requireView().findViewById<PinCodeEditText>(R.id.pinCodeEditor).requestFocus()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
    }
    /**
     * Display or hide an overlay progress view on top of the dialog
     * @param isLoading    true : start progress display , false : stop progress display
     */
    fun showOverlayProgress(isLoading: Boolean) {
        // Throws if the dialog or its window has not been created yet.
        val window = dialog?.window!!

        val decorView = window.decorView as ViewGroup

        if (isLoading) {
            val params = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT)

            progressLayout = LayoutInflater.from(context).inflate(R.layout.layout_progressbar, decorView, false)

            // Adding the overlay at index childCount makes it the last child, so it draws above
            // the dialog content.
            decorView.addView(progressLayout, decorView.childCount, params)
        } else {
            // Guards a false call made before any overlay was ever inflated.
            if (::progressLayout.isInitialized) {
                decorView.removeView(progressLayout)
            }
        }
    }

    fun startResetActivity(phoneNumber: String) {
        dialog?.dismiss()
        val intent = Intent(context, ResetCodePinActivity::class.java)
        // The phone number is passed as text, while ARG_TIME carries a string resource id (an Int)
        // rather than resolved text.
        intent.putExtra("ARG_PHONE_NUMBER", phoneNumber)
        intent.putExtra("ARG_TIME", R.string.StrongAuth_PhoneNumCertification_CodeInputDescription)
        startActivity(intent)
        dialog?.cancel()
    }

    /**
     * Display warning Dialog for pin code reset
     */
    private fun displayResetPinWarning(deleteAccount: Boolean) {
        val resetPinDialog = WarningResetPinDialogFragment.newInstance(deleteAccount)
        // The cast throws ClassCastException if the host activity is not a BaseActivity.
        val baseActivity = activity as BaseActivity
        baseActivity.showWarningResetPinDialog(resetPinDialog)
    }

    companion object {
        @JvmStatic
        fun newInstance(pinCodeValidator: PinCodeValidator) = TypeInPinCodeDialogFragment().apply {
            this.pinCodeValidator = pinCodeValidator
        }
        @JvmStatic
        fun newInstance(pinCodeValidator: PinCodeValidator, onTouchOutsideCancel: Boolean) = TypeInPinCodeDialogFragment().apply {
            this.pinCodeValidator = pinCodeValidator
            this.onTouchOutsideCancel = onTouchOutsideCancel
        }
    }
}
