/*
 * Shows one assistance case's details. Assistance data arrives from the activity-shared
 * KeepTrackViewModel and is passed into this fragment's HelpFileViewModel, which publishes
 * viewData that fills the header and item rows. Observers and click handlers all use
 * baseFragmentViewModel, so initViews must assign it before initObservers runs. The call button's
 * number comes back as a one-shot event, so the dialer opens at most once per request.
 */
package com.peldeto.mym.assistance.view.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.Observer
import com.base.utils.PhoneUtils
import com.base.utils.SpannableUtils
import com.base.view.fragments.BaseFragment
import com.peldeto.mym.assistance.R
import com.peldeto.mym.assistance.domain.entities.HelpFileAssistanceData
import com.peldeto.mym.assistance.view.viewmodel.HelpFileViewModel
import com.peldeto.mym.assistance.view.viewmodel.KeepTrackViewModel
import com.peldeto.mym.utilities.StringHelper
import com.peldeto.mym.view.ItemFormView
import kotlinx.android.synthetic.main.fragment_arc_europe_help_file_refacto.*
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class HelpFileFragment : BaseFragment<HelpFileViewModel>() {

    /**
     * sharedViewModel gives the instance scoped to the host activity, so other fragments see the
     * same assistance data and map navigation.
     */
    private val keepTrackViewModel: KeepTrackViewModel by sharedViewModel()
    private val spannableUtils: SpannableUtils by inject()
    private val phoneUtils: PhoneUtils by inject()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_arc_europe_help_file_refacto, container, false)
    }

    companion object {
        @JvmStatic
        fun newInstance(): HelpFileFragment {
            return HelpFileFragment()
        }
    }

    override fun initViews() {
        // Must be assigned before any listener fires or any observer is registered, because all of
        // them use this field.
        baseFragmentViewModel = getViewModel()

        // Keep tracking MAP button
        btn_map.setOnClickListener {
            baseFragmentViewModel.pushClickEvent("ASSISTANCE_DETAIL_PAGE", "CLICK_MAP_BUTTON", "OPEN_ASSISTANCE_MAP_FOLLOWUP", "")
            keepTrackViewModel.navigateToMapPage()
        }

        // Call button
        fab_call.setOnClickListener {
            baseFragmentViewModel.pushClickEvent("ASSISTANCE_DETAIL_PAGE", "CLICK_CALL_BUTTON", "CALL_ASSISTANCE", "")
            baseFragmentViewModel.callAssistance()
        }

        // Last update
        last_update.setOnClickListener {
            // Asks for fresh data only. The result comes back through the assistanceData observer
            // below, which then redraws the screen.
            keepTrackViewModel.callGetInfoForAssistance()
        }
    }

    override fun initObservers() {
        // Assistance data
        keepTrackViewModel.assistanceData.observe(viewLifecycleOwner, Observer {
            // Each new value from the shared model is turned into display data here. The viewData
            // observer then redraws the screen.
            baseFragmentViewModel.initView(it)
        })

        baseFragmentViewModel.viewData.observe(viewLifecycleOwner, Observer { viewData ->
            refreshHeader(viewData)
            refreshView(viewData)
        })

        // Call
        baseFragmentViewModel.assistanceNumber.observe(viewLifecycleOwner, Observer { numberToCallEvent ->
            numberToCallEvent.getContentIfNotHandled()?.apply {
                if (isNotEmpty()) phoneUtils.callNumber(this)
            }
        })
    }

    private fun refreshHeader(viewData: HelpFileAssistanceData) {
        // A null last update leaves whatever the view already shows.
        viewData.assistanceLastUpdate?.let {
            last_update.refreshData(R.string.app_last_update, it)
        }

        // Status
        sv_status.refreshData(viewData.rsaStatusLabel)

        // Call button
        if (!viewData.isCallButtonVisible) fab_call.visibility = View.INVISIBLE
        else fab_call.visibility = View.VISIBLE

        // Estimated Arrival Time
        if (viewData.estimatedArrivalTime.isNotEmpty()) {
            // An empty time skips the refresh and keeps the previous value. Otherwise the app_min
            // string is appended after a space through setRelativeSizeSpan.
            sv_estimated_arrival.refreshData(spannableUtils.setRelativeSizeSpan(viewData.estimatedArrivalTime, " " + getString(R.string.app_min)))
        }
    }

    private fun refreshView(viewData: HelpFileAssistanceData) {
        // Each row's body is cast to TextView. A body of any other type throws ClassCastException.
        setItemFormView(viewData.rsaTypeLabel, ifv_type.body as TextView, ifv_type)
        setItemFormView(viewData.caseNumber, ifv_reference.body as TextView, ifv_reference)
        setItemFormView(viewData.patrolCompanyName, ifv_presta.body as TextView, ifv_presta)
        setItemFormView(viewData.identity, ifv_identity.body as TextView, ifv_identity)
        setItemFormView(viewData.driverPhoneNumber, ifv_number.body as TextView, ifv_number)
        setItemFormView(viewData.vehicleLicensePlate, ifv_immat.body as TextView, ifv_immat)
        setItemFormView(viewData.address, ifv_address.body as TextView, ifv_address)
    }

    private fun setItemFormView(txt: String?, tv: TextView, ifv: ItemFormView) {
        // GONE removes the row from layout when StringHelper.isNotEmpty rejects the text. The else
        // branch sets VISIBLE again, so a row hidden earlier reappears once later data fills it.
        if (!StringHelper.isNotEmpty(txt)) ifv.visibility = View.GONE
        else {
            tv.text = txt
            ifv.visibility = View.VISIBLE
        }
    }
}
