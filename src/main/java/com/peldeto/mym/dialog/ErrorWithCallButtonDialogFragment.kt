/*
 * Shows an error title and message with a close action and a button that phones a help number kept
 * in shared preferences. newInstance stores the two strings in the arguments, onCreateView copies
 * them into fields and onViewCreated binds them to the views, so the fragment must be built
 * through newInstance before it is shown. The close callback is optional and runs after dismissal
 * only when it has been assigned.
 */
package com.peldeto.mym.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.peldeto.mym.R
import com.peldeto.mym.activity.BaseActivity
import com.peldeto.mym.utilities.PhoneUtils
import com.peldeto.mym.utilities.SharedPreferencesHelper

class ErrorWithCallButtonDialogFragment : BaseDialogFragment() {

    var errorTitle: String = ""
    var errorMessage: String = ""
    /**
     * Optional: it is checked with isInitialized before use, and it is not kept in the arguments,
     * so a fragment rebuilt from its arguments has none.
     */
    lateinit var onCloseCallback: CloseCallBack

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflates with the activity's inflater, not the one passed in, so this yields null when
        // the fragment has no activity.
        val view = activity?.layoutInflater
            ?.inflate(R.layout.dialog_error_with_call, null)
        // Throws if arguments were never set; a missing key gives an empty string rather than
        // null.
        errorTitle = arguments!!.getString(ERROR_TITLE_KEY, "")
        errorMessage = arguments!!.getString(ERROR_MESSAGE_KEY, "")
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<TextView>(R.id.error_title).apply {
            text = errorTitle
        }
        view.findViewById<TextView>(R.id.error_message).apply {
            text = errorMessage
        }

        // This only blocks dismissal by touching outside the dialog.
        dialog?.setCanceledOnTouchOutside(false);
        view.findViewById<TextView>(R.id.error_close).apply {
            setOnClickListener {
                // The dialog is dismissed before the callback runs, so the callback sees it
                // already closing.
                dismiss()
                if (::onCloseCallback.isInitialized) {
                    onCloseCallback.onClose()
                }
            }
        }
        view.findViewById<TextView>(R.id.error_call_button).apply {
            setOnClickListener {
                val sharedPreferencesHelper =
                    SharedPreferencesHelper.getInstance(this@ErrorWithCallButtonDialogFragment.context)
                // Read at click time, so the number stored most recently is the one dialed.
                val carPhoneNumber = sharedPreferencesHelper.customerHelpTel
                // The tagging event is pushed before the dial request is made.
                BaseActivity.taggingRepository.pushClickEvent(
                    "CONTACT_BRAND",
                    "CLICK_PHONE",
                    "CALL_BRAND",
                    ""
                )
                PhoneUtils.callNumber(this@ErrorWithCallButtonDialogFragment.context, carPhoneNumber)
            }
        }
    }

    interface CloseCallBack {
        fun onClose()
    }

    companion object {

        /**
         * Shared by newInstance, which writes these keys, and onCreateView, which reads them.
         */
        val ERROR_TITLE_KEY = "ERROR_TITLE"
        val ERROR_MESSAGE_KEY = "ERROR_MESSAGE"

        @JvmStatic
        fun newInstance(
            errorTitle: String,
            errorMessage: String,
        ): ErrorWithCallButtonDialogFragment {
            return ErrorWithCallButtonDialogFragment().apply {
                arguments = Bundle().apply {
                    putString(ERROR_TITLE_KEY, errorTitle)
                    putString(ERROR_MESSAGE_KEY, errorMessage)
                }
            }
        }
    }
}
