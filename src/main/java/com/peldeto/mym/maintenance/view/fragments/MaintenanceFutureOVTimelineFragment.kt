/*
 * Shows the selected car's maintenance timeline in a RecyclerView, or an error panel when there is
 * no car, the car is in order, or loading fails. onResume, swipe-to-refresh, the error button, a
 * mileage edit, a selected-car broadcast and fragment selection all end in refreshData, which asks
 * the view model for maintenance data. The view model's LiveData observers then call
 * updateRecycleView, which builds the item list in createListForAdapter and hands it to the
 * adapter. alertBOToDisplay is filled while the list is built and read when the alert item is
 * clicked, so that click relies on an earlier build. The car-change receiver is registered in
 * onResume and unregistered in onPause.
 */
package com.peldeto.mym.maintenance.view.fragments

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.base.utils.getDifferenceDays
import com.base.utils.isSameDay
import com.base.view.dialogs.EditCarMileageDialogFragment
import com.base.view.fragments.BaseFragment
import com.peldeto.bouser.mym.event.BOMaintenanceInfoOVErrorEvent
import com.peldeto.bouser.mym.event.BOSendCarDataSuccessEvent
import com.peldeto.bouser.mym.impl.service.BOUserService
import com.peldeto.bouser.mym.rest.mapping.MaintenanceInfoOV
import com.peldeto.mmx.car.protocol.icarprotocol.bo.AlertBO
import com.peldeto.mmx.utility.logger.util.Logger
import com.peldeto.mym.activity.home.AlertDetailsActivity
import com.peldeto.mym.activity.maintenance.ContactSheetFragment
import com.peldeto.mym.maintenance.R
import com.peldeto.mym.maintenance.framework.di.getDataVehicleMaintenanceModules
import com.peldeto.mym.maintenance.framework.di.getDomainVehicleMaintenanceModules
import com.peldeto.mym.maintenance.framework.di.getVmMaintenanceViewModules
import com.peldeto.mym.maintenance.utils.MaintenanceConstants
import com.peldeto.mym.maintenance.utils.MaintenanceUtils
import com.peldeto.mym.maintenance.view.FragmentListenerInterface
import com.peldeto.mym.maintenance.view.activities.MaintenanceCalendarTimelineActivity
import com.peldeto.mym.maintenance.view.adapter.MaintenanceTimelineAdapterOV
import com.peldeto.mym.maintenance.view.adapter.OnTimelineOVAdapterListener
import com.peldeto.mym.maintenance.view.items.ItemAlertOV
import com.peldeto.mym.maintenance.view.items.ItemCalendarOV
import com.peldeto.mym.maintenance.view.items.ItemDecoratorYearOV
import com.peldeto.mym.maintenance.view.items.ItemFooterOV
import com.peldeto.mym.maintenance.view.items.ItemHeaderOV
import com.peldeto.mym.maintenance.view.items.ItemInterventionOV
import com.peldeto.mym.maintenance.view.items.ItemRegistrationOV
import com.peldeto.mym.maintenance.view.items.ItemTodayOV
import com.peldeto.mym.maintenance.view.items.ItemWelcomeOV
import com.peldeto.mym.maintenance.view.items.OVItemTimeline
import com.peldeto.mym.maintenance.viewmodel.MaintenanceViewModel
import com.peldeto.mym.navigation.Activities
import com.peldeto.mym.navigation.intentTo
import com.sothree.slidinguppanel.SlidingUpPanelLayout
import java.text.SimpleDateFormat
import java.util.Collections
import java.util.Comparator
import java.util.Date
import java.util.GregorianCalendar
import kotlinx.android.synthetic.main.v2_fragment_tab_timeline_ov.*
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Also receives fragment-selection callbacks through FragmentListenerInterface, which force a
 * fresh load.
 */
open class MaintenanceFutureOVTimelineFragment : BaseFragment<MaintenanceViewModel>(), FragmentListenerInterface {
    private var root: View? = null
    /**
     * Window in days: an intervention sorted before today's item whose getDifferenceDays result
     * from today is at most 30 is marked STATE_TO_ACHIEVE.
     */
    private val NEXT_MAINTENANCE_ALERT_RANGE = 30
    private val viewModel: MaintenanceViewModel by viewModel()
    /**
     * Error action codes are stored in errorAction by displayError and dispatched by
     * onClickActionError. ERROR_ACTION_NONE matches no branch, so the error button does nothing
     * for it.
     */
    var ERROR_ACTION_NO_CAR = 0
    var ERROR_ACTION_NONE = -1
    val ERROR_ACTION_NO_CONNECTION = 1
    private var adapterOV: MaintenanceTimelineAdapterOV? = null
    /**
     * Null until the first displayError call, and onClickActionError ignores null.
     */
    private var errorAction: Int? = null
    /**
     * Rebuilt by addAlertItem on each list build. onClickAlert reads it and its first element.
     */
    private lateinit var alertBOToDisplay: ArrayList<AlertBO>
    /**
     * Passed to the adapter on each refresh. When false, createListForAdapter would also add year
     * decorator items.
     */
    private val isZoom = true
    /**
     * States written onto ItemInterventionOV items in createListForAdapter, based on their
     * position relative to today's item.
     */
    val STATE_TO_ACHIEVE = 1
    val STATE_UNREALIZED = 2

    override fun getModulesList() = listOf(
        getDataVehicleMaintenanceModules(),
        getDomainVehicleMaintenanceModules(),
        getVmMaintenanceViewModules()
    )

    /**
     * The adapter is created once here with the click listener. Later data only goes through
     * refreshAdapter.
     */
    private fun initRecycleView() {
        recyclerView?.setHasFixedSize(true)
        val layoutManager = LinearLayoutManager(context)
        recyclerView?.layoutManager = layoutManager
        adapterOV = MaintenanceTimelineAdapterOV(onTimelineOVAdapterListener)
        recyclerView?.adapter = adapterOV
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.v2_fragment_tab_timeline_ov, container, false)
    }

    /**
     * Tapping the faded area outside the sliding panel collapses it.
     */
    private fun initListener() {
        btn_error?.setOnClickListener(onClickListener)
        swipeRefreshLayout?.setOnRefreshListener(onRefreshListener)
        sliding_layout?.setFadeOnClickListener { sliding_layout?.panelState = SlidingUpPanelLayout.PanelState.COLLAPSED }

    }

    /**
     * Click callbacks from timeline items.
     */
    private val onTimelineOVAdapterListener = object : OnTimelineOVAdapterListener {
        override fun onClickEditMileage() {
            viewModel.pushClickEvent(
                "MAINTEANCE_EIDT",
                "CLICK_KM_EDIT",
                "EDIT_KM_VEHICULE", "")
            displayEditMileageDialog()}

        override fun onClickAlert() {
            // The alert item is only added when alertBOToDisplay is non-empty, so index 0 exists
            // when the click comes from that item. The last user operations are looked up for the
            // first alert's code only.
            AlertDetailsActivity.launchActivity(context, alertBOToDisplay,
                0, context?.let { BOUserService.getInstance(it).getLastUserOperations(getUserEmail(), getSelectedCar()?.vin, 0, listOf(alertBOToDisplay[0].code)) })
        }

        // Shows the contact sheet inside the sliding panel.
        override fun onTechnicalCheckItemClickListener() {
            val contactSheetFragment = ContactSheetFragment.newInstance(-1f, false)
            childFragmentManager.beginTransaction()
                .replace(
                    R.id.fragment_container_contact,
                    contactSheetFragment,
                    ContactSheetFragment::class.java.simpleName
                )
                .commit()

            // Runs the replace transaction now, so the fragment is attached before setDataForHome
            // is called on it.
            childFragmentManager.executePendingTransactions()

            contactSheetFragment.setDataForHome()

            // The panel is expanded only after the sheet has its data.
            sliding_layout?.panelState = SlidingUpPanelLayout.PanelState.EXPANDED
        }

        override fun onCalendarListener() {
            val intent = Intent(requireContext(), MaintenanceCalendarTimelineActivity::class.java)
            startActivity(intent)
        }

    }


    /**
     * Only btn_error is routed. Any other view id is ignored.
     */
    private val onClickListener = View.OnClickListener {
        when (it.id) {
            com.peldeto.mym.mypeugeot.maintenance.R.id.btn_error -> this.onClickActionError()
        }
    }


    /**
     * Registered in onResume for "CHANGE_SELECTED_CAR" local broadcasts, so a car change while the
     * fragment is visible reloads the timeline.
     */
    private val receiverSelectedCarChanged = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            refreshDataOnNewCar()
        }
    }

    /**
     * Sets the force-reload flag first, so the swipe asks for fresh data rather than a plain
     * refresh.
     */
    private val onRefreshListener = SwipeRefreshLayout.OnRefreshListener {
        MaintenanceUtils.setForceReload(true)
        refreshData()
    }

    override fun onResume() {
        super.onResume()

        LocalBroadcastManager.getInstance(requireActivity())
            .registerReceiver(receiverSelectedCarChanged, IntentFilter("CHANGE_SELECTED_CAR"))

        // Without a car, the error panel is shown with action 0, which equals ERROR_ACTION_NO_CAR,
        // so the button opens the add-car screen.
        if (getSelectedCar() == null) {
            displayError(
                2131887114,
                2131887112,
                2131886214,
                0
            )
        } else {
            if (!viewModel.getCarIsInOrder()) {
                // The spinner is turned on after 100 ms, and only for a car that is not in order.
                // refreshData runs immediately either way.
                Handler().postDelayed({
                    swipeRefreshLayout?.isRefreshing = true
                }, 100L)
            }
            refreshData()
        }

        // The congratulations alert is skipped when the fragment is not visible to the user.
        if (!userVisibleHint) return

        showDimboCongratulationsAlert()
    }

    override fun onPause() {
        super.onPause()
        LocalBroadcastManager.getInstance(requireActivity())
            .unregisterReceiver(receiverSelectedCarChanged)
        // Collapses the contact panel, so returning to the fragment starts with it closed.
        if (sliding_layout != null) {
            if (sliding_layout?.panelState != SlidingUpPanelLayout.PanelState.COLLAPSED) {
                sliding_layout?.panelState = SlidingUpPanelLayout.PanelState.COLLAPSED
            }
        }
    }

    override fun initViews() {
        initListener()
        initRecycleView()
    }

    override fun initObservers() {
        // Hides the loader with its 200 ms delay, then rebuilds the whole list from the LiveData's
        // current value.
        viewModel.maintenanceInfoOV.observe(viewLifecycleOwner, Observer {
            swipeRefreshLoader(false)
            updateRecycleView(viewModel.maintenanceInfoOV.value)
        })

        viewModel.boMaintenanceInfoOVErrorEvent.observe(viewLifecycleOwner, Observer<BOMaintenanceInfoOVErrorEvent> {
                swipeRefreshLoader(false)
                // Title 0 hides the title view. Action 1 equals ERROR_ACTION_NO_CONNECTION, so the
                // button retries through reload.
                displayError(0, 2131886659, 2131886779, 1)
            }
        )

        // After car data is sent successfully, the timeline is force-reloaded.
        viewModel.boCarDataSuccessEvent.observe(viewLifecycleOwner, Observer<BOSendCarDataSuccessEvent> {
            maintenanceCarDataSuccess()
        })

    }

    /**
     * On confirm, the new mileage is written onto the selected car, saved through the view model,
     * sent as the real mileage, and followed by a forced reload.
     */
    private fun displayEditMileageDialog() =
        EditCarMileageDialogFragment.newInstance(getSelectedCar()?.vin, getCarMileage(), requireContext().getString(2131888387)) { newValue ->
            getSelectedCar()?.mileage = newValue
            viewModel.updateUserCar(getSelectedCar())
            viewModel.sendRealMileageSalesForce(newValue.toString())
            reload()
        }.show(childFragmentManager, "dialog-mileage")

    /**
     * A null errorAction or ERROR_ACTION_NONE falls through without action.
     */
    private fun onClickActionError() {
        when (errorAction) {
            ERROR_ACTION_NO_CAR -> startAddCarActivity()
            ERROR_ACTION_NO_CONNECTION -> reload()
        }
    }

    private fun startAddCarActivity() {
        val intent = intentTo(requireActivity(), Activities.AddCarActivity)
        viewModel.pushClickEvent("NO_VEHICLE",
            "CLICK_ADD_VEHICLE",
            "OPEN_ADD_VEHICLE", "")
        // Started for a result with the add-car request code. This fragment does not handle that
        // result itself.
        startActivityForResult(intent, Activities.AddCarActivity.REQUEST_CODE_ACTION_ADD_CAR)
    }

    /**
     * Shows the spinner immediately, unlike swipeRefreshLoader, which applies it after a delay.
     */
    private fun reload() {
        swipeRefreshLayout?.isRefreshing = true
        MaintenanceUtils.setForceReload(true)
        refreshData()
    }


    /**
     * There are three outcomes. A car that is not in order is fetched. A car in order gets a
     * message with no button. No car gets the add-car error. The error panel is hidden first, so a
     * successful fetch is not left behind an old error.
     */
    private fun refreshData() {
        ll_error?.visibility = View.GONE
        try {
            if ((getSelectedCar() != null) && !viewModel.getCarIsInOrder()) {
                // The timeline stays hidden until the maintenanceInfoOV observer makes it visible
                // again in updateRecycleView.
                rl_timeline?.visibility = View.GONE
                try {
                    // A changed preferred dealer forces a reload, so data cached for the old
                    // dealer is not reused.
                    if (preferedDealerChanged()) {
                        MaintenanceUtils.setForceReload(true)
                    }

                    viewModel.getMaintenance(getSelectedCar()?.vin)
                } catch (e: Exception) {
                    // If the fetch throws, stored maintenance info for this user and car is
                    // requested instead, and the loader is hidden.
                    viewModel.getLastUserCarMaintenanceInfo(getUserEmail(), getSelectedCar()?.vin)
                    swipeRefreshLoader(false)
                }
            } else if (getSelectedCar() != null) {
                if (viewModel.getCarIsInOrder()) {
                    // Button text 0 hides the button, and ERROR_ACTION_NONE makes any click a
                    // no-op.
                    displayError(
                        2131887114,
                        2131887535,
                        0,
                        ERROR_ACTION_NONE
                    )
                } else {
                    displayError(
                        2131887114,
                        2131887541,
                        0,
                        ERROR_ACTION_NONE
                    )
                }
            } else {
                displayError(
                    2131887114,
                    2131887112,
                    2131886214,
                    ERROR_ACTION_NO_CAR
                )
            }
        } catch (e: Exception) {
            // Any exception is only logged. The error panel has already been hidden, and the
            // spinner is left as it was.
            Logger.get().e(this.javaClass, " ", "refresh data", "Could not refresh data", e)
        }
    }

    /**
     * Switches the screen to the error panel and records the action for the button. A zero title
     * or button id hides that view, while the message is always set. Example: displayError(0, m,
     * b, 1) hides the title, shows the button, and a click calls reload.
     */
    private fun displayError(idTitle: Int, idMsg: Int, idTextBtn: Int, idErrorAction: Int) {
        errorAction = idErrorAction
        rl_timeline?.visibility = View.GONE
        ll_error?.visibility = View.VISIBLE
        if (idTitle != 0) {
            tv_title_error?.visibility = View.VISIBLE
            tv_title_error?.setText(idTitle)
        } else {
            tv_title_error?.visibility = View.GONE
        }
        tv_msg_error?.setText(idMsg)
        if (idTextBtn != 0) {
            btn_error?.visibility = View.VISIBLE
            btn_error?.setText(idTextBtn)
        } else {
            btn_error?.visibility = View.GONE
        }
    }

    private fun swipeRefreshLoader(isDisplay: Boolean) {
        // Each call posts its own delayed change. Calls run in posting order, so the last posted
        // value is the one that sticks.
        Handler().postDelayed({ swipeRefreshLayout?.isRefreshing = isDisplay }, 200L)
    }

    private fun refreshDataOnNewCar() {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.isRefreshing = true
        }
        refreshData()
    }

    /**
     * The adapter's last flag is true unless isConnectedCar() is true and cached car info exists
     * for the selected VIN.
     */
    private fun updateRecycleView(maintenanceInfoOV: MaintenanceInfoOV?) {
        rl_timeline?.visibility = View.VISIBLE
        val list = maintenanceInfoOV?.let { createListForAdapter(it) }
        val cardIsConnected =
            viewModel.isConnectedCar() == true && getLastCarInfo(getSelectedCar()?.vin) != null
        adapterOV?.refreshAdapter(list as ArrayList<OVItemTimeline>, isZoom, !cardIsConnected)
    }

    /**
     * Builds the items to display in the timeline
     *
     * @return items to diplay in the timeline
     */
    private fun createListForAdapter(maintenanceInfo: MaintenanceInfoOV): ArrayList<OVItemTimeline> {
        // Items are collected unsorted, sorted by date, given intervention states relative to
        // today, and then framed with the fixed items.
        val listOV = ArrayList<OVItemTimeline>()
        //add head to the list
        listOV.add(ItemRegistrationOV(maintenanceInfo.registrationDate))

        // A car with no known mileage shows 0 on today's item.
        listOV.add(ItemTodayOV(Date(), getSelectedCar()?.mileage ?: 0))

        addAlertItem(listOV)

        // Each intervention can produce up to two items, one for its due date and one for its
        // overdue date, both wrapping the same intervention object.
        maintenanceInfo.interventions.forEach { intervention ->
            intervention.dateDue?.let {
                listOV.add(
                    ItemInterventionOV(
                        it,
                        intervention)
                )
            }
            intervention.dateOverdue?.let { listOV.add(ItemInterventionOV(it, intervention)) }
        }

        // The list must be sorted before today's item is located, because the state pass relies on
        // list order.
        sortList(listOV)

        var itemToday: ItemTodayOV? = null
        for (item in listOV) {
            if (item is ItemTodayOV) {
                itemToday = item
                break
            }
        }

        if (itemToday != null) {
            val today = Date()
            // true for the interventions placed before today's item in the sorted list
            var isBeforeToday = true
            // Example: an intervention sorted before today with a difference of 12 days becomes
            // STATE_TO_ACHIEVE and flags today's item. With a difference of 45 it keeps its state.
            // Any intervention after today's item becomes STATE_UNREALIZED and also flags today's
            // item.
            for (item in listOV) {
                if (item is ItemTodayOV) {
                    isBeforeToday = false
                    continue
                }
                if (item is ItemInterventionOV) {
                    if (isBeforeToday) {
                        val showPopUp = getDifferenceDays(today, item.date1) <= NEXT_MAINTENANCE_ALERT_RANGE
                        if (showPopUp) {
                            item.state = STATE_TO_ACHIEVE
                            itemToday.isNextMaintenanceSoon = showPopUp
                        }
                        continue
                    }
                    item.state = STATE_UNREALIZED
                    itemToday.isNextMaintenanceSoon = true
                }
            }
        }

        // add a year decorator on the last day of each year found in the list
        if (!isZoom) {
            // Relies on the sorted order. A decorator is added each time the year of the next item
            // differs from the previous one.
            var currentYear = 0
            val sdf = SimpleDateFormat("yyyy")
            val listYears = ArrayList<OVItemTimeline>()
            listOV.forEach {
                val year = sdf.format(it.date).toInt()
                if (currentYear != year) {
                    currentYear = year
                    // GregorianCalendar months start at zero, so 11 is December. The decorator
                    // therefore sits at the last second of the year.
                    val calendar = GregorianCalendar(currentYear, 11, 31, 23, 59, 59)
                    listYears.add(ItemDecoratorYearOV(calendar.time))
                }
            }
            // Sorting again places each decorator at its year's end, among the dated items.
            listOV.addAll(listYears)
            sortList(listOV)
        }


        //add header
        listOV.add(0, ItemHeaderOV(null))

        //add calendar
        listOV.add(ItemCalendarOV(null))

        //add footer
        listOV.add(ItemFooterOV(null))

        //add welcome item
        addItemWelcome(listOV)

        // The final order is the welcome item (first build only), the header, the sorted dated
        // items, the calendar item, and the footer.
        return listOV
    }

    private fun addItemWelcome(listOV: ArrayList<OVItemTimeline>) {
        // The flag is cleared once the item is added, so the welcome item shows on one build only.
        if (viewModel.getWelcomeTimelineFlag()) {
            listOV.add(0, ItemWelcomeOV(null))
            viewModel.setWelcomeTimeLineFlag(false)
        }
    }

    /**
     * Adds the alert item in the timeline.
     */
    private fun addAlertItem(listOV: ArrayList<OVItemTimeline>) {
        // Only alerts whose title from the view model is non-empty are kept. An exception is
        // printed, and the list is left with whatever was added before it.
        try {
            val alertsBO: List<AlertBO>? =
                getSelectedCar()?.vin?.let { vin -> viewModel.getCurrentAlerts(vin) }
            // Reset on every build, so alerts from a previous car or load are not kept.
            alertBOToDisplay = arrayListOf()
            if (alertsBO != null) {
                for (alertBO in alertsBO) {
                    val alertTitle: String? =
                        getSelectedCar()?.vin?.let { vin -> viewModel.getAlertTitle(vin, alertBO) }
                    if (!TextUtils.isEmpty(alertTitle)) {
                        alertBOToDisplay.add(alertBO)
                    }
                }
            }
            if (alertBOToDisplay.isNotEmpty()) {
                // Dated now, so sorting puts it on the same day as today's item.
                listOV.add(ItemAlertOV(Date(), alertBOToDisplay))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    private fun sortList(list: ArrayList<OVItemTimeline>) {
        // Collections.sort is a stable sort, so items the comparator treats as equal keep their
        // insertion order. For example, today's item added before the alert item stays before it.
        Collections.sort(list, object : Comparator<OVItemTimeline> {
            override fun compare(lhs: OVItemTimeline, rhs: OVItemTimeline): Int {
                // Two items that fall on the same day are not ordered by date. An intervention is
                // placed before the other item. When neither item or both items are interventions,
                // they are treated as equal. A null date is treated as
                // the current time, so undated items land on today's position.
                if (isSameDay(rhs.date ?: Date(), lhs.date ?: Date())) {
                    // on the same day, interventions are placed before the other items
                    return if ((rhs is ItemInterventionOV) == (lhs is ItemInterventionOV)) 0 else if (rhs is ItemInterventionOV) 1 else -1
                }
                // Different days are ordered by the view model's comparison, which receives the
                // dates in the order rhs, lhs.
                return viewModel.compareMaintenanceDate(rhs.date, lhs.date)
            }
        })
    }

    private fun maintenanceCarDataSuccess() {
        // Unlike the other callers, this accesses swipeRefreshLayout without a null-safe call.
        swipeRefreshLayout.isRefreshing = true
        MaintenanceUtils.setForceReload(true)
        refreshData()
    }

    override fun onFragmentSelected() {
        // Clears the shared constant flag and then sets the force-reload flag through
        // MaintenanceUtils before refreshing, so selecting the tab always starts a fresh load.
        MaintenanceConstants.MAINTENANCE_FORCE_RELOAD = false
        MaintenanceUtils.setForceReload(true)
        swipeRefreshLayout?.isRefreshing = true
        refreshData()
    }
}
