package com.peldeto.mym.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import com.peldeto.mym.R
import com.peldeto.mym.smartaccess.WarningResetPinDialogFragmentPresenter
import com.peldeto.mym.smartaccess.enrolment.EnrolmentStepActivity
import com.peldeto.mym.smartaccess.pincode.resetcodepin.ResetCodePinActivity
import com.peldeto.mym.view.CustomButton

/**
 * Dialog for a blocked account; one button either resets the PIN or deletes devices, depending on
 * deleteAccount.
 */
class WarningResetPinDialogFragment : BaseDialogFragment() {

    /**
     * Plain field, not an argument bundle; kept in the saved instance state so it survives if the
     * fragment is recreated by the system.
     */
    var deleteAccount: Boolean = false
    lateinit var fragmentPresenter: WarningResetPinDialogFragmentPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        savedInstanceState?.let { deleteAccount = it.getBoolean(KEY_DELETE_ACCOUNT, deleteAccount) }
        // Created before onCreateDialog so the click listeners below can use it; throws if not
        // attached to a context.
        fragmentPresenter =
            WarningResetPinDialogFragmentPresenter(context ?: throw NullPointerException(), this)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(KEY_DELETE_ACCOUNT, deleteAccount)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder: AlertDialog.Builder = AlertDialog.Builder(activity)
        val inflater: LayoutInflater = requireActivity().layoutInflater
        val view = inflater.inflate(R.layout.dialog_account_blocked, null)
        builder.setView(view)
        view.findViewById<CustomButton>(R.id.reset_pin_code_btn).setOnClickListener {
            // Read at click time, so any value set before the click applies.
            if (deleteAccount) {
                fragmentPresenter.deleteAllEnrolledDevices()
            } else {
                fragmentPresenter.startResetPinCodeProcess()
            }
        }

        // Only closes the dialog; the presenter is not told about cancellation.
        view.findViewById<CustomButton>(R.id.cancel_account_blocked_btn)
            .setOnClickListener { dialog?.dismiss() }

        // Create the AlertDialog object and return it
        return builder.create() ?: throw IllegalStateException("Activity cannot be null")
    }

    /**
     * Helper method to start [EnrolmentStepActivity]
     */
    fun startEnrolmentActivity() {
        val intent = Intent(context, EnrolmentStepActivity::class.java)
        // Stepper is hidden only when enrolment is launched from another screen.
        if (activity !is EnrolmentStepActivity) {
            intent.putExtra("ARG_HIDE_STEPPER", true)
        }
        intent.putExtra("ARG_FROM_RESET", true)
        startActivity(intent)
    }

    /**
     * Helper method to start [ResetCodePinActivity]
     * @param phoneNumber phone number passed to the reset screen
     */
    fun startResetActivity(phoneNumber: String) {
        val intent = Intent(context, ResetCodePinActivity::class.java)
        intent.putExtra("ARG_PHONE_NUMBER", phoneNumber)
        // Passes the string resource id, an Int, not the resolved text.
        intent.putExtra("ARG_TIME", R.string.StrongAuth_PhoneNumCertification_CodeInputDescription)
        startActivity(intent)
    }

    companion object {
        private const val KEY_DELETE_ACCOUNT = "deleteAccount"

        /**
         * Creates a new [WarningResetPinDialogFragment] instance
         * @param deleteAccount if true the reset button deletes all enrolled devices
         */
        @JvmStatic
        fun newInstance(deleteAccount: Boolean): WarningResetPinDialogFragment {
            // Uses setter injection instead of arguments; see note on deleteAccount.
            val fragment = WarningResetPinDialogFragment()
            fragment.deleteAccount = deleteAccount
            return fragment
        }
    }
}
