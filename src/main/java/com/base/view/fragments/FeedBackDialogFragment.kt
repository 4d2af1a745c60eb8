/*
 * Shows a feedback dialog that the user cannot dismiss by tapping outside it or by cancelling it,
 * and that offers three buttons. onCreateDialog inflates the layout and keeps it in mView, and
 * onCreateView returns that same view, so requireView can find the buttons inside the dialog. The
 * contact and later buttons each log an analytics event, call saveCounts(true) and dismiss the
 * dialog, while the suggest button only dismisses it. The shared click listener is built in
 * initViews and dropped in onStop.
 */
package com.base.view.fragments

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import com.base.framework.di.getVmLikeAppModules
import com.base.view.activities.ContactSupportActivity
import com.base.view.viewmodel.FeedBackFragmentViewModel
import com.peldeto.mym.R
import com.peldeto.mym.view.CustomTextView
import org.koin.androidx.viewmodel.ext.android.getViewModel

class FeedBackDialogFragment : BaseDialogFragment<FeedBackFragmentViewModel>() {
    /**
     * Inflated in onCreateDialog, which a DialogFragment runs before onCreateView; reading it
     * earlier would throw.
     */
    private lateinit var mView: View
    private var onClickListener: View.OnClickListener? = null


    override fun getModulesList() = listOf(getVmLikeAppModules())

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        baseFragmentViewModel = getViewModel<FeedBackFragmentViewModel>()
        val alertDialog = AlertDialog.Builder(requireContext(), R.style.CustomAlertDialog)
        mView = requireActivity().layoutInflater.inflate(R.layout.dialog_feedback, null)
        alertDialog.setView(mView)
        return alertDialog.create().apply {
            // Back presses and outside taps are both blocked, so the dialog closes only through
            // one of its buttons.
            setCancelable(false)
            setCanceledOnTouchOutside(false)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Returns the view already set on the AlertDialog rather than inflating a new one, so the
        // listeners and text set later reach the shown content.
        return mView
    }

    override fun initViews() {
        // One listener dispatches by view id to the three actions.
        onClickListener = View.OnClickListener { v: View ->
            when (v.id) {
                com.peldeto.mym.mypeugeot.R.id.btn_suggest -> dismiss()
                com.peldeto.mym.mypeugeot.R.id.btn_contact -> goToSupport()
                com.peldeto.mym.mypeugeot.R.id.btn_later -> askLater()
            }
        }

        setListeners()
        requireView().findViewById<CustomTextView>(R.id.title).text = getString(R.string.RLC_ContactForm_Popin2_Text, getString(R.string.app_name))
    }

    private fun setListeners() {
        requireView().findViewById<CustomTextView>(R.id.btn_suggest).setOnClickListener(onClickListener)
        requireView().findViewById<CustomTextView>(R.id.btn_contact).setOnClickListener(onClickListener)
        requireView().findViewById<CustomTextView>(R.id.btn_later).setOnClickListener(onClickListener)
    }

    override fun initObservers() {}

    private fun askLater() {
        baseFragmentViewModel.pushClickEvent("CONTACTFORM_POPIN_2", "CLICK_POPIN_2_LATER", "CLOSE_CONTACTFORM_POPIN", "")
        baseFragmentViewModel.saveCounts(true)
        dismiss()
    }

    private fun goToSupport() {
        baseFragmentViewModel.pushClickEvent("CONTACTFORM_POPIN_2", "CLICK_POPIN_2_CONTACT_SUPPORT", "OPEN_CONTACTFORM_PAGE", "")
        // The support screen is started from the activity before the dialog is dismissed.
        requireActivity().startActivity(Intent(requireContext(), ContactSupportActivity::class.java))
        baseFragmentViewModel.saveCounts(true)
        dismiss()
    }

    override fun onStop() {
        super.onStop()
        // Drops the fragment's own reference to the listener once the dialog stops.
        onClickListener = null
    }
}
