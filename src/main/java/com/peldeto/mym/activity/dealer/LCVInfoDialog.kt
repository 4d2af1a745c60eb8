/*
 * Shows a dialog that cannot be cancelled, holding a DealerBO passed in through the fragment
 * arguments, with two ways into DealerAppointmentActivity and a close icon. Build it with
 * newInstance so onCreateDialog can read the dealer back. The underlined continue text passes the
 * dealer on, while the dismiss button starts the activity without it and finishes the host
 * activity.
 */
package com.peldeto.mym.activity.dealer

import android.app.Dialog
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.peldeto.mmx.dealers.idealers.bo.DealerBO
import com.peldeto.mym.R
import com.peldeto.mym.activity.dealer.appointment.DealerAppointmentActivity
import com.peldeto.mym.dialog.BaseDialogFragment

class LCVInfoDialog : BaseDialogFragment() {

    /**
     * This key is an instance field, so newInstance reads it from the new dialog and both sides
     * use the same value.
     */
    private val EXTRA_BO = "EXTRA_BO"
    var dealerBO: DealerBO? = null

    companion object {
        fun newInstance(dealerBO: DealerBO): LCVInfoDialog {
            val dialog = LCVInfoDialog()
            val bundle = Bundle()
            bundle.putParcelable(dialog.EXTRA_BO, dealerBO)
            dialog.arguments = bundle
            return dialog
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        if (arguments != null) {
            // If the dialog was created without arguments, dealerBO stays null and null is passed
            // to launchActivityFromDealerLocator.
            dealerBO = requireArguments().getParcelable(EXTRA_BO)
        }
        val builder = AlertDialog.Builder(requireContext(), R.style.CustomAlertDialog)
        val inflater = requireActivity().layoutInflater
        val dialogLayout: View = inflater.inflate(R.layout.dialog_lcv_info, null)
        val okBtn = dialogLayout.findViewById<TextView>(R.id.dismissAlertBtn)
        val textContinue = dialogLayout.findViewById<TextView>(R.id.textContinue)
        val close_icon = dialogLayout.findViewById<ImageView>(com.peldeto.mym.mypeugeot.R.id.close_icon)
        textContinue.paintFlags = Paint.UNDERLINE_TEXT_FLAG
        okBtn.setOnClickListener {
            activity?.startActivity(Intent(context, DealerAppointmentActivity::class.java))
            activity?.finish()
        }
        close_icon.setOnClickListener {
            dismiss()
        }
        textContinue.setOnClickListener(View.OnClickListener {
            DealerAppointmentActivity.launchActivityFromDealerLocator(context, dealerBO, false)
        })
        builder.setView(dialogLayout)
        val dialog: AlertDialog = builder.create()
        // Back presses and outside taps do nothing, so the dialog can be left only through the
        // close icon or the dismiss button.
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)

        return dialog
    }

}
