/*
 * Shows a dialog of four alert-list filters with a check icon beside each row. When a row is
 * tapped, it sends that filter's number to a shared view model, records a click event and closes.
 * The dialog view is inflated and its icons are bound in onCreateDialog, then onCreateView returns
 * that same view, so onViewCreated can attach listeners and draw the checks. currentSelectedFilter
 * holds the active number: it starts at 1 and is updated from the shared view model's observed
 * value.
 */
package com.peldeto.mym.tmts.view.fragments

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer

import com.base.view.fragments.BaseDialogFragment
import com.base.view.fragments.BaseFragmentViewModel
import com.peldeto.mym.tmts.R
import com.peldeto.mym.tmts.framework.di.dataAlertModule
import com.peldeto.mym.tmts.framework.di.domainAlertModule
import com.peldeto.mym.tmts.framework.di.vmAlertModules
import com.peldeto.mym.tmts.view.viewmodel.AlertListSharedViewModel
import com.peldeto.mym.view.CustomTextView

import kotlin.LazyThreadSafetyMode

import org.koin.androidx.viewmodel.ext.android.getSharedViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.module.Module

class FilterAlertListDialogFragment : BaseDialogFragment<BaseFragmentViewModel>() {

    override fun getModulesList(): List<Module> = listOf(vmAlertModules, domainAlertModule, dataAlertModule)

    /**
     * Koin's getSharedViewModel takes this view model from the hosting activity's scope, so other
     * screens in that activity read the same filter. The instance is created lazily without
     * locking, which is enough because it is only reached from main-thread callbacks here.
     */
    private val alertListSharedViewModel: AlertListSharedViewModel by lazy(LazyThreadSafetyMode.NONE) {
        getSharedViewModel<AlertListSharedViewModel>()
    }

    override fun initViews() {}

    private lateinit var iconFilterAll: ImageView
    private lateinit var iconFilterNotRead: ImageView
    private lateinit var iconFilterMaintenance: ImageView
    private lateinit var iconFilterSecurity: ImageView

    /**
     * Listeners need the view returned by onCreateView. The first check-mark pass draws filter 1
     * until the observer delivers a stored selection.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setListeners()
        updateCheckMarkVisibility()
    }

    override fun initObservers() {
        // Observes with this dialog fragment as lifecycle owner, so the observer is removed when
        // the dialog is destroyed.
        alertListSharedViewModel.currentFilterSelected.observe(this, Observer {
            // When the content is null, the previous selection and check marks stay unchanged.
            it.peekContent()?.let {
                currentSelectedFilter = it
                updateCheckMarkVisibility()
            }

        })
    }

    /**
     * This field is set in onCreateDialog, which a DialogFragment runs before onCreateView.
     * Returning it any earlier would throw, because it is a lateinit property that has not been
     * initialized.
     */
    private lateinit var mView: View

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return mView
    }

    // 1 = all, 2 = not read, 3 = security, 4 = maintenance
    private var currentSelectedFilter = 1

    private fun setListeners() {
        // Each row follows the same three steps: send its filter number, log the event with its
        // own label, then close. The view!! calls hold because setListeners is only called from
        // onViewCreated.
        view!!.findViewById<CustomTextView>(R.id.list_selection_all).setOnClickListener {
            alertListSharedViewModel.setFilter(1)
            baseFragmentViewModel.pushClickEvent("USER_PROFILE", "CLICK_ALERT_LIST_FILTER", "LABEL_OPEN_ALERT_LIST_FILTER_ALL", "MY_NOTIFICATIONS")
            dismiss()
        }
        view!!.findViewById<CustomTextView>(R.id.list_selection_not_read).setOnClickListener {
            alertListSharedViewModel.setFilter(2)
            baseFragmentViewModel.pushClickEvent("USER_PROFILE", "CLICK_ALERT_LIST_FILTER", "LABEL_OPEN_ALERT_LIST_FILTER_NOT_READ", "MY_NOTIFICATIONS")
            dismiss()
        }
        view!!.findViewById<CustomTextView>(R.id.list_selection_security).setOnClickListener {
            alertListSharedViewModel.setFilter(3)
            baseFragmentViewModel.pushClickEvent("USER_PROFILE", "CLICK_ALERT_LIST_FILTER", "LABEL_OPEN_ALERT_LIST_FILTER_SECURITY", "MY_NOTIFICATIONS")
            dismiss()
        }
        view!!.findViewById<CustomTextView>(R.id.list_selection_maintenance).setOnClickListener {
            alertListSharedViewModel.setFilter(4)
            baseFragmentViewModel.pushClickEvent("USER_PROFILE", "CLICK_ALERT_LIST_FILTER", "LABEL_OPEN_ALERT_LIST_FILTER_MAINTENANCE", "MY_NOTIFICATIONS")
            dismiss()
        }

    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // This is assigned here, before any listener can fire, because every click handler calls
        // pushClickEvent on it.
        baseFragmentViewModel = getViewModel()
        val builder = AlertDialog.Builder(requireContext(), R.style.CustomAlertDialog)
        // The parent is null because the AlertDialog supplies the container, so layout params on
        // the layout root are not applied.
        mView = requireActivity().layoutInflater.inflate(R.layout.dialog_alert_list_filter, null)
        iconFilterAll = mView.findViewById(R.id.icon_list_selection_all)
        iconFilterNotRead = mView.findViewById(R.id.icon_list_selection_not_read)
        iconFilterMaintenance = mView.findViewById(R.id.icon_list_selection_maintenance)
        iconFilterSecurity = mView.findViewById(R.id.icon_list_selection_security)

        builder.setView(mView)
        return builder.create()
    }

    private fun updateCheckMarkVisibility() {

        // Exactly one icon becomes visible; for example, 3 shows only the security check.
        // INVISIBLE keeps each icon's space, so the rows do not shift. A number outside 1 to 4
        // leaves every icon as it was.
        when (currentSelectedFilter) {
            1 -> {
                iconFilterAll.visibility = View.VISIBLE
                iconFilterNotRead.visibility = View.INVISIBLE
                iconFilterSecurity.visibility = View.INVISIBLE
                iconFilterMaintenance.visibility = View.INVISIBLE
            }
            2 -> {
                iconFilterAll.visibility = View.INVISIBLE
                iconFilterNotRead.visibility = View.VISIBLE
                iconFilterSecurity.visibility = View.INVISIBLE
                iconFilterMaintenance.visibility = View.INVISIBLE
            }
            3 -> {
                iconFilterAll.visibility = View.INVISIBLE
                iconFilterNotRead.visibility = View.INVISIBLE
                iconFilterSecurity.visibility = View.VISIBLE
                iconFilterMaintenance.visibility = View.INVISIBLE
            }
            4 -> {
                iconFilterAll.visibility = View.INVISIBLE
                iconFilterNotRead.visibility = View.INVISIBLE
                iconFilterSecurity.visibility = View.INVISIBLE
                iconFilterMaintenance.visibility = View.VISIBLE
            }
        }

    }
}
