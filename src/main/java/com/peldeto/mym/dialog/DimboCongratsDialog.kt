/*
 * Builds a non-cancelable alert dialog whose message is made from the first two period-separated
 * parts of a string resource, logs a screen-open tagging event, and clears the preference flag for
 * this alert while the dialog is being built. Both the dismiss text and the close icon only
 * dismiss the dialog.
 */
package com.peldeto.mym.dialog

import android.app.Dialog
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.peldeto.mym.R
import com.peldeto.mym.activity.BaseActivity
import com.peldeto.mym.utilities.SharedPreferencesHelper

class DimboCongratsDialog : BaseDialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        BaseActivity.taggingRepository.pushOpenScreenEvent("SHOW_DIMBO_DIALOG", "")
        val builder = AlertDialog.Builder(requireContext(), R.style.CustomAlertDialog)
        val inflater = requireActivity().layoutInflater

        val dialogView = inflater.inflate(R.layout.dialog_dimbo_congralutations_alert, null)

        val messageTextView = dialogView.findViewById<TextView>(R.id.alertMessage)
        val messageData = resources.getString(R.string.DimboMaintenanceMessage_Desc)
        // The resource needs at least one period, or index 1 is out of range; for "A. B. C" the
        // parts are "A", " B" and " C", giving "A\n\n B", and everything after the second period
        // is dropped.
        val messageArray = messageData.split(".")
        val message = messageArray[0] + "\n\n" + messageArray[1]
        messageTextView.text = message

        val dismissBtn = dialogView.findViewById<TextView>(R.id.dismissAlertBtn)
        dismissBtn.setOnClickListener {
            dismiss()
        }

        dialogView.findViewById<ImageView>(com.peldeto.mym.mypeugeot.R.id.close_icon).setOnClickListener {
            dismiss()
        }

        builder.setView(dialogView)
        val dialog = builder.create()

        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)

        val sharedPreference = SharedPreferencesHelper.getInstance(context)
        // The flag is cleared when the dialog is built, not when it is dismissed, so it is cleared
        // again each time the dialog is recreated.
        sharedPreference.setDIMBOAlertVisible(false)
        return dialog
    }

    companion object {
        fun newInstance(): DimboCongratsDialog {
            return DimboCongratsDialog()
        }
    }
}
