/*
 * Shows a non-cancellable rate-the-app prompt with four buttons. Each button sends a tagging event
 * through the view model, records the user's choice and dismisses the dialog. onCreateDialog
 * builds an AlertDialog around an inflated layout and keeps that view in mView, and onCreateView
 * hands the same view back, so requireView() in setListeners finds the buttons. A single click
 * listener routes by button id: yes and never set the ignore flag, later calls saveCounts(true),
 * and no delegates to an OnLikeAppDialogListener so the host can open a feedback dialog.
 */
package com.base.view.fragments

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import com.base.framework.di.vmLikeAppModules
import com.base.view.viewmodel.LikeAppDialogFragmentViewModel
import com.peldeto.mym.R
import com.peldeto.mym.view.CustomTextView
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.module.Module

class LikeAppDialogFragment : BaseDialogFragment<LikeAppDialogFragmentViewModel>() {
    private lateinit var mView: View
    private var onClickListener: View.OnClickListener? = null
    private var onLikeAppDialogListener: OnLikeAppDialogListener? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        // The view model is assigned here, before any click handler reads baseFragmentViewModel.
        baseFragmentViewModel = getViewModel()

        val builder = AlertDialog.Builder(requireContext(), R.style.CustomAlertDialog)
        mView = requireActivity().layoutInflater.inflate(R.layout.dialog_like_app, null)
        builder.setView(mView)

        // Cancellation is disabled on both the fragment and the built dialog, so back presses and
        // outside touches do nothing and only the four buttons close it.
        isCancelable = false
        return builder.create().apply {
            setCancelable(false)
            setCanceledOnTouchOutside(false)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Returns the view inflated in onCreateDialog, which DialogFragment runs before this
        // method, so the fragment's view and the dialog content are one view.
        return mView
    }

    override fun getModulesList(): List<Module> {
        return listOf(vmLikeAppModules)
    }

    override fun initObservers() {
    }

    override fun initViews() {
        onClickListener = View.OnClickListener { v ->
            when (v.id) {
                R.id.btn_yes -> showRatingDialog()
                // Unlike yes and never, this branch does not set the ignore flag; the host's
                // listener, if one was set, opens the feedback dialog before this one closes.
                R.id.btn_no -> {
                    baseFragmentViewModel.pushClickEvent(
                        "CONTACTFORM_POPIN",
                        "CLICK_POPIN_NO",
                        "OPEN_CONTACTFORM_SECONDEPOPIN", ""
                    )
                    onLikeAppDialogListener?.displayFeedBackDialog()
                    dismiss()
                }
                R.id.btn_later -> askLater()
                R.id.btn_never -> dontAskAgain()
            }
        }
        setListeners()
    }

    private fun setListeners() {
        requireView().findViewById<CustomTextView>(R.id.btn_yes).setOnClickListener(onClickListener)
        requireView().findViewById<CustomTextView>(R.id.btn_no).setOnClickListener(onClickListener)
        requireView().findViewById<CustomTextView>(R.id.btn_later).setOnClickListener(onClickListener)
        requireView().findViewById<CustomTextView>(R.id.btn_never).setOnClickListener(onClickListener)
    }

    private fun dontAskAgain() {
        baseFragmentViewModel.pushClickEvent(
            "CONTACTFORM_POPIN",
            "CLICK_POPIN_NEVERASK",
            "CLOSE_CONTACTFORM_POPIN", ""
        )
        baseFragmentViewModel.setIgnorePopupLikeApp(true)
        dismiss()
    }

    private fun showRatingDialog() {
        baseFragmentViewModel.pushClickEvent(
            "CONTACTFORM_POPIN",
            "CLICK_POPIN_YES",
            "OPEN_APP_NOTATION",
            ""
        )
        baseFragmentViewModel.setIgnorePopupLikeApp(true)
        // The rating dialog goes on the activity's fragment manager, so it stays shown after this
        // dialog is dismissed on the next line.
        StoreRatingDialogFragment().show(requireActivity().supportFragmentManager, "dialog_rating")
        dismiss()
    }

    private fun askLater() {
        baseFragmentViewModel.pushClickEvent(
            "CONTACTFORM_POPIN",
            "CLICK_POPIN_LATER",
            "CLOSE_CONTACTFORM_POPIN", ""
        )
        // Only the counts are saved here; the ignore flag is left untouched.
        baseFragmentViewModel.saveCounts(true)
        dismiss()
    }

    fun setOnLikeAppDialogListener(onLikeAppDialogListener: OnLikeAppDialogListener?) {
        this.onLikeAppDialogListener = onLikeAppDialogListener
    }

    interface OnLikeAppDialogListener {
        fun displayFeedBackDialog()
    }

    override fun onStop() {
        super.onStop()
        // Only the fragment's field is cleared; the buttons keep the listener they were given in
        // setListeners.
        onClickListener = null
    }
}
