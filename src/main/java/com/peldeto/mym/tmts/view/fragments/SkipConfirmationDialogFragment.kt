/*
 * Confirmation dialog for skipping an alert: the host passes a listener at construction, and only
 * the Yes button reaches it.
 */
package com.peldeto.mym.tmts.view.fragments

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.peldeto.mym.R

/**
 * Asks the user to confirm skipping an alert; the callback runs only on confirmation.
 */
class SkipConfirmationDialogFragment(
    private val clickInterface: SkipConfirmationClickInterface? = null
) : DialogFragment() {

    interface SkipConfirmationClickInterface {
        /**
         * Yes is the only caller and always passes true, so this dialog never sends false; No just
         * dismisses without calling back.
         */
        fun onSkipConfirmClicked(position: Boolean)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setMessage(R.string.Common_Confirm)
            .setPositiveButton(R.string.Common_Yes) { _, _ -> clickInterface?.onSkipConfirmClicked(true) }
            .setNegativeButton(R.string.Common_No) { _, _ -> dismiss() }
            .create()
}
