/*
 * Shows an app rating dialog and records the user's choice. onCreateDialog builds the AlertDialog
 * around an inflated layout and keeps that view in mView. onCreateView returns the same view, so
 * `view` in initViews and setListeners is that layout. One shared click listener handles three
 * outcomes: open the store, never ask again, or ask later. Each outcome logs a click event,
 * updates the saved counts through the view model, and dismisses the dialog.
 */
package com.base.view.fragments

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import com.base.framework.di.getVmLikeAppModules
import com.base.utils.AppUtils
import com.base.view.viewmodel.StoreRatingDialogFragmentViewModel
import com.peldeto.mym.R
import com.peldeto.mym.view.CustomButton
import com.peldeto.mym.view.CustomTextView
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.module.Module

class StoreRatingDialogFragment : BaseDialogFragment<StoreRatingDialogFragmentViewModel>() {

    private val appUtils: AppUtils by inject()
    /**
     * Set in onCreateDialog; onCreateView returns it, so reading it before the dialog is built
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var mView: View
    private var onClickListener: View.OnClickListener? = null

    override fun getModulesList(): List<Module> = listOf(getVmLikeAppModules())

    /**
     * The view model is assigned here, before any view work, because the click handlers in
     * initViews call it.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Set view model
        baseFragmentViewModel =
            getViewModel(clazz = StoreRatingDialogFragmentViewModel::class)

        // Build dialog
        val builder = AlertDialog.Builder(requireContext(), R.style.CustomAlertDialog)
        val inflater = requireActivity().layoutInflater
        // Inflated with a null root because the AlertDialog, not a parent ViewGroup, hosts the
        // layout.
        mView = inflater.inflate(R.layout.dialog_rate_application, null)
        builder.setView(mView)
        return builder.create()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Returning the dialog's own layout makes Fragment.view point at it; the view!! lookups
        // below depend on this.
        return mView
    }

    override fun initViews() {
        // One listener dispatches on the clicked view's id, so every button goes through the same
        // analytics and dismiss steps.
        onClickListener = View.OnClickListener { view ->
            when (view.id) {
                com.peldeto.mym.mypeugeot.R.id.btn_validate -> {
                    baseFragmentViewModel.pushClickEvent(
                        "APP_RATING",
                        "CLICK_RATE",
                        "APP_RATING_OPEN_STORE",
                        ""
                    )
                    // Rating is recorded as a final answer before the store opens, so the prompt
                    // is not counted toward showing again.
                    neverAsk()
                    appUtils.lauchPlayStoreForPackage(requireContext().applicationContext.packageName)
                    // dismissAllowingStateLoss avoids an exception if the host state was already
                    // saved, for example while the store app is opening.
                    dismissAllowingStateLoss()
                }
                // Closing counts as never ask, not as later.
                com.peldeto.mym.mypeugeot.R.id.btn_suggest, R.id.btn_close -> {
                    baseFragmentViewModel.pushClickEvent(
                        "APP_RATING",
                        "CLICK_NEVER",
                        "APP_RATING_NEVER",
                        ""
                    )
                    neverAsk()
                    dismissAllowingStateLoss()
                }
                com.peldeto.mym.mypeugeot.R.id.btn_later -> {
                    baseFragmentViewModel.pushClickEvent(
                        "APP_RATING",
                        "CLICK_LATER",
                        "APP_RATING_LATER",
                        ""
                    )
                    // Only this branch clears the ignore flag and saves counts with true, so the
                    // prompt can come back later.
                    resetForLater()
                    dismissAllowingStateLoss()
                }
            }
        }
        // Must run after onClickListener is assigned; otherwise the buttons would get a null
        // listener.
        setListeners()

        // The title string takes the brand name as a format argument.
        view!!.findViewById<CustomTextView>(R.id.txt_title).apply {
            text = getString(
                R.string.AppRating_Title,
                getString(R.string.MyBrand)
            )
        }
    }

    override fun initObservers() {

    }

    private fun setListeners() {
        view!!.findViewById<CustomButton>(R.id.btn_validate).setOnClickListener(onClickListener)
        view!!.findViewById<CustomTextView>(R.id.btn_later).setOnClickListener(onClickListener)
        view!!.findViewById<CustomTextView>(R.id.btn_close).setOnClickListener(onClickListener)
    }

    /**
     * Compared with neverAsk, the differences are the ignore flag reset and saveCounts(true)
     * instead of false.
     */
    private fun resetForLater() {
        baseFragmentViewModel.setIgnorePopupLikeApp(false)
        baseFragmentViewModel.saveCounts(true)
    }

    private fun neverAsk() {
        baseFragmentViewModel.saveCounts(false)
    }
}
