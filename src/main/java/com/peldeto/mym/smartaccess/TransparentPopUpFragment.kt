package com.peldeto.mym.smartaccess

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.peldeto.mym.R

/**
 * Short notice over a smart access step, on a see-through background, that the confirmation code
 * was sent by SMS; it goes away by itself after a moment, or on a touch.
 */
class TransparentPopUpFragment : DialogFragment() {

    private val handler = Handler(Looper.getMainLooper())

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = Dialog(requireContext())
        val text = TextView(requireContext()).apply {
            setText(R.string.StrongAuth_PhoneNumCertification_CodeInputDescription)
            setTextColor(Color.WHITE)
            gravity = Gravity.CENTER
            setPadding(48, 48, 48, 48)
            setBackgroundColor(Color.argb(200, 0, 0, 0))
            setOnClickListener { dismissAllowingStateLoss() }
        }
        dialog.setContentView(text)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setCanceledOnTouchOutside(true)
        return dialog
    }

    override fun onStart() {
        super.onStart()
        handler.postDelayed({ if (isAdded) dismissAllowingStateLoss() }, DISPLAY_MILLIS)
    }

    override fun onStop() {
        handler.removeCallbacksAndMessages(null)
        super.onStop()
    }

    companion object {
        private const val DISPLAY_MILLIS = 2500L
    }
}
