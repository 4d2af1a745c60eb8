/*
 * A dialog that offers four alert actions: request a quotation, call a dealer, skip, or cancel.
 * onCreateDialog gets the view model and inflates the layout into mView. onCreateView returns that
 * view, so onViewCreated can find the option views and attach click handlers. Each handler first
 * sends a click event labelled with its option, then runs its action and dismisses. Skip also
 * notifies a view model shared with the host activity, and the dealer actions fall back to other
 * screens when no dealer data exists.
 */
package com.peldeto.mym.tmts.view.fragments

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import com.base.view.activities.FragmentWrapperActivity
import com.base.view.fragments.BaseDialogFragment
import com.peldeto.mym.activity.dealer.DealerLocatorActivity
import com.peldeto.mym.activity.dealer.appointment.DealerAppointmentActivity
import com.peldeto.mym.dialog.CallDealerDialogFragment
import com.peldeto.mym.tmts.R
import com.peldeto.mym.tmts.framework.di.dataAlertModule
import com.peldeto.mym.tmts.framework.di.domainAlertModule
import com.peldeto.mym.tmts.framework.di.vmAlertModules
import com.peldeto.mym.tmts.view.viewmodel.AlertDetailSharedViewModel
import com.peldeto.mym.tmts.view.viewmodel.MoreOptionsDialogViewModel
import com.peldeto.mym.view.CustomTextView
import kotlin.LazyThreadSafetyMode
import org.koin.androidx.viewmodel.ext.android.getSharedViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.module.Module

class MoreOptionsDialogFragment : BaseDialogFragment<MoreOptionsDialogViewModel>() {
    override fun getModulesList(): List<Module> {
        return listOf(vmAlertModules, domainAlertModule, dataAlertModule)
    }

    override fun initViews() {
    }

    override fun initObservers() {
    }

    /**
     * Written in onCreateDialog and read in onCreateView, so onCreateDialog must run first or the
     * lateinit access throws.
     */
    private lateinit var mView: View

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setListeners()
    }

    private fun setListeners() {
        // requireView succeeds here because onViewCreated runs only after onCreateView has
        // returned mView.
        requireView().findViewById<CustomTextView>(R.id.option_quote).setOnClickListener {
            baseFragmentViewModel.pushClickEvent(
                    "MY_NOTIFICATIONS",
                    "CLICK_ALERT_OPTIONS_POPIN",
                    "LABEL_OPEN_ALERT_OPTIONS_QUOTATION", "")

            getQuotation()
            dismiss()
        }

        requireView().findViewById<CustomTextView>(R.id.option_call_a_dealer).setOnClickListener {
            baseFragmentViewModel.pushClickEvent(
                    "MY_NOTIFICATIONS",
                    "CLICK_ALERT_OPTIONS_POPIN",
                    "LABEL_OPEN_ALERT_OPTIONS_DEALER", "")

            callADealer()
            dismiss()
        }

        requireView().findViewById<CustomTextView>(R.id.option_skip).setOnClickListener {
            baseFragmentViewModel.pushClickEvent(
                    "MY_NOTIFICATIONS",
                    "CLICK_ALERT_OPTIONS_POPIN",
                    "LABEL_OPEN_ALERT_OPTIONS_SKIP", "")

            // Only the skip option reaches the shared view model, and it passes true.
            alertDetailSharedViewModel.onSkipClicked(true)
            dismiss()
        }

        requireView().findViewById<CustomTextView>(R.id.option_cancel).setOnClickListener {
            baseFragmentViewModel.pushClickEvent(
                    "MY_NOTIFICATIONS",
                    "CLICK_ALERT_OPTIONS_POPIN",
                    "LABEL_OPEN_ALERT_OPTIONS_CANCEL", "")

            dismiss()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Assigned here because onCreateDialog runs before onViewCreated, so every click handler
        // and helper below finds the view model already set.
        baseFragmentViewModel= getViewModel()
        val alertDialogBuilder = AlertDialog.Builder(requireContext(), R.style.Theme_Dialog)
        // Inflated with a null parent because no container exists yet, and the dialog builder then
        // takes the view as its content.
        mView = requireActivity().layoutInflater
                .inflate(R.layout.dialog_more_options, null)

        alertDialogBuilder.setView(mView)
        return alertDialogBuilder.create()
    }

    /**
     * NONE skips locking, which is fine because this is first resolved inside a click handler on
     * the main thread.
     */
    private val alertDetailSharedViewModel: AlertDetailSharedViewModel by lazy(LazyThreadSafetyMode.NONE) {
        getSharedViewModel<AlertDetailSharedViewModel>()
    }

    // Reuses the view inflated for the dialog in onCreateDialog
    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        return mView
    }

    private fun callADealer() {
        // No preferred dealer opens the locator. Otherwise the call dialog appears only when the
        // host is a FragmentWrapperActivity, and any other host gets no action at all.
        val preferredDealerItem = baseFragmentViewModel.getPreferedDealer()
        if (preferredDealerItem == null) {
            requireActivity().startActivity(Intent(activity, DealerLocatorActivity::class.java))
        } else {
            val activity = activity as? FragmentWrapperActivity<*>
            if (activity != null) {
                val dialogFragment = CallDealerDialogFragment.newInstance(preferredDealerItem)
                activity.showDialog(dialogFragment)
            }
        }
    }

    private fun getQuotation() {
        // A non-empty dealer list opens the appointment screen for that dealer with an empty
        // operations list and the quotation flag set to true.
        if (baseFragmentViewModel.isDealerListEmpty().not()) {
            val intent = Intent(requireContext(), DealerAppointmentActivity::class.java)
            intent.putExtra("EXTRA_PDV", baseFragmentViewModel.getDealerBO())
            intent.putParcelableArrayListExtra("EXTRA_OPERATIONS", arrayListOf())
            intent.putExtra("EXTRA_ISDEVIS", true)
            startActivity(intent)
        } else {
            // An empty dealer list opens the same screen with no extras. If the fragment is
            // already detached, nothing starts.
            activity?.let { activity ->
                activity.startActivity(Intent(context, DealerAppointmentActivity::class.java))
            }
        }
    }
}
