package com.peldeto.mym.activity.send2nav

import android.content.DialogInterface

/**
 * Listener of the privacy dialog message
 */
internal object SendToNavPrivacyDialogListener : DialogInterface.OnClickListener {
    override fun onClick(dialogInterface: DialogInterface, i: Int) {
        // Any button simply dismisses the dialog; the button index is ignored.
        dialogInterface.dismiss()
    }
}
