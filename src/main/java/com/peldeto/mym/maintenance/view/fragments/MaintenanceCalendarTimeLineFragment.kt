/*
 * Shows the selected car's maintenance timeline in a swipe-to-refresh list, with child reminder
 * fragments, a sliding contact panel, a reload button and an empty state. refreshData asks the
 * view model for the maintenance data of the selected VIN. The maintenanceBO observer then calls
 * refreshTimeline, which filters the alerts, fills the adapter and scrolls near today. Adapter
 * clicks open detail screens and set hasOpenedDetails, so the next onResume keeps the list instead
 * of reloading it. A local "CHANGE_SELECTED_CAR" broadcast, received only between onResume and
 * onPause, clears the list and reloads for the new car.
 */
package com.peldeto.mym.maintenance.view.fragments

import android.app.Activity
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
import android.view.ViewStub
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.base.utils.openKeyboard
import com.base.view.dialogs.EditCarMileageDialogFragment
import com.base.view.fragments.BaseFragment
import com.peldeto.bouser.mym.bo.MaintenanceBO
import com.peldeto.bouser.mym.bo.MaintenanceStepBO
import com.peldeto.bouser.mym.bo.OperationBO
import com.peldeto.bouser.mym.bo.TechnicalCheckBO
import com.peldeto.bouser.mym.event.BORemoveMaintenancePerformedErrorEvent
import com.peldeto.mmx.car.protocol.icarprotocol.bo.AlertBO
import com.peldeto.mmx.dealers.idealers.bo.EnumBusiness
import com.peldeto.mym.activity.home.AlertDetailsActivity
import com.peldeto.mym.activity.service.ReminderDevisFragment
import com.peldeto.mym.activity.service.ReminderFragment
import com.peldeto.mym.maintenance.R
import com.peldeto.mym.maintenance.framework.di.dataVehicleMaintenanceModules
import com.peldeto.mym.maintenance.framework.di.domainVehicleMaintenanceModules
import com.peldeto.mym.maintenance.framework.di.vmMaintenanceViewModules
import com.peldeto.mym.maintenance.utils.MaintenanceUtils
import com.peldeto.mym.maintenance.view.activities.MaintenanceDetailActivity
import com.peldeto.mym.maintenance.view.activities.TechnicalControlActivity
import com.peldeto.mym.maintenance.view.adapter.MaintenanceCalendarTimelineAdapter
import com.peldeto.mym.maintenance.view.adapter.OnClickListener
import com.peldeto.mym.maintenance.viewmodel.MaintenanceViewModel
import com.peldeto.mym.navigation.Activities
import com.peldeto.mym.navigation.intentTo
import com.peldeto.mym.view.CustomButton
import com.sothree.slidinguppanel.SlidingUpPanelLayout

import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.module.Module

/**
 * Implements the adapter's OnClickListener, so this fragment handles every item, contact, alert,
 * calendar and mileage click from the timeline.
 */
class MaintenanceCalendarTimeLineFragment : BaseFragment<MaintenanceViewModel>(),
    OnClickListener {

    /**
     * Resolved through Koin from the modules returned by getModulesList.
     */
    private val viewModel        by viewModel<MaintenanceViewModel>()
    private var linearLayoutManager: LinearLayoutManager?    = null
    private var adapter: MaintenanceCalendarTimelineAdapter? = null
    /**
     * Set to true just before a step, technical-check or alert screen is launched; onResume then
     * skips one refresh and resets it to false.
     */
    private var hasOpenedDetails : Boolean                   = false
    /**
     * These tags are used to find and add the two reminder child fragments in
     * childFragmentManager.
     */
    private val TAG_FRAGMENT_REMINDER_DEVIS = ReminderDevisFragment::class.java.simpleName
    private val TAG_FRAGMENT_REMINDER       = ReminderFragment::class.java.simpleName
    /**
     * Kept so that showEmpty can still find group_empty after the ViewStub has been inflated and
     * removed from the hierarchy.
     */
    private lateinit var root: View

    /**
     * Returns the data, domain and view-model Koin modules that this screen's dependencies come
     * from.
     */
    override fun getModulesList(): List<Module> {
        return listOf(
            dataVehicleMaintenanceModules,
            domainVehicleMaintenanceModules,
            vmMaintenanceViewModules
        )
    }

    ///////////////////////////////////////////////////////////////////////////
    // Variables
    ///////////////////////////////////////////////////////////////////////////

    private var isFragmentVisible      = false
    /**
     * Stays null until showEmpty first runs; refreshData uses a safe call so that the list can be
     * shown before any empty view exists.
     */
    private var containerEmpty: ViewGroup? = null

    ///////////////////////////////////////////////////////////////////////////
    // Broadcast receivers
    ///////////////////////////////////////////////////////////////////////////

    private val receiverSelectedCarChanged = object : BroadcastReceiver() {
        // Any intent matching the filter registered in onResume triggers a full reload; the
        // intent's contents are not read.
        override fun onReceive(context: Context, intent: Intent) {
            refreshDataOnNewCar()
        }
    }

    /**
     * Clears the previous car's rows first so they are not shown while the new car's data loads,
     * and shows the spinner because refreshData does not start it itself.
     */
    private fun refreshDataOnNewCar() {
        adapter?.removeAll()
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = true
        refreshData()
    }

    ///////////////////////////////////////////////////////////////////////////
    // LifeCycle
    ///////////////////////////////////////////////////////////////////////////

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        val v = inflater.inflate(R.layout.v2_fragment_detail_timeline, container, false)
        root = v
        return v
    }

    override fun onResume() {
        super.onResume()

        // Registered here and unregistered in onPause, so car changes are only heard while
        // resumed; a change made while paused is covered by the reload below.
        LocalBroadcastManager.getInstance(requireActivity()).registerReceiver(
            receiverSelectedCarChanged,
            IntentFilter("CHANGE_SELECTED_CAR")
        )

        // There are three cases. With no car, the empty state shows the add-vehicle button. With a
        // car and no detail screen opened, the data reloads. On return from a detail screen, only
        // the flag is cleared and the list keeps its items.
        if (viewModel.getSelectedCar() == null) {
            showEmpty(true)
        } else if (!hasOpenedDetails) {
            // For cars that are not orders, the spinner is stopped 100 ms later; refreshData then
            // runs for every car, and order cars fall into its empty branch.
            if (getSelectedCar()?.isOrder != true) {
                Handler().postDelayed(
                    { requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false }, 100
                )
            }
            refreshData()
        } else {
            hasOpenedDetails = false
        }

        // The preferred APV dealer is passed to the contact sheet, found by the tag that
        // initContactSheetFragment gave it; the cast requires that fragment to be present.
        val preferedDealer = getPreferedDealer(EnumBusiness.APV)
        val maintenanceContactFragment = childFragmentManager.findFragmentByTag(MaintenanceContactFragment::class.java.simpleName) as MaintenanceContactFragment
        maintenanceContactFragment.refreshData(preferedDealer)
        // The reminder children are refreshed, or added, on every resume, whatever branch ran
        // above.
        refreshReminderFragment()
        refreshReminderDevisFragment()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a RESULT_OK for this request code forces a reload, and only for cars that are not
        // orders.
        if (1456 == requestCode && Activity.RESULT_OK == resultCode) {
            if (getSelectedCar()?.isOrder != true) {
                requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = true
                MaintenanceUtils.setForceReload(true)
                refreshData()
            }
        }
        // Unlike the branch above, this reload runs whatever the result code is, including when
        // the user cancels adding a car.
        if (requestCode == Activities.AddCarActivity.REQUEST_CODE_ACTION_ADD_CAR) {
            refreshDataOnNewCar()
        }
    }

    override fun onPause() {
        // Unregistered before super.onPause, matching the registration in onResume; the panel is
        // collapsed so the screen comes back with it closed.
        LocalBroadcastManager.getInstance(requireActivity()).unregisterReceiver(receiverSelectedCarChanged)
        closeSlidingPanel()
        super.onPause()
    }

    ///////////////////////////////////////////////////////////////////////////
    // Methods
    ///////////////////////////////////////////////////////////////////////////

    private fun closeSlidingPanel() = try {
        // Any exception, such as requireView throwing when there is no view, is caught and
        // ignored, and the method then returns Unit.
        if (requireView().findViewById<SlidingUpPanelLayout>(R.id.sliding_layout) != null) {
            if (SlidingUpPanelLayout.PanelState.EXPANDED == requireView().findViewById<SlidingUpPanelLayout>(R.id.sliding_layout).panelState) {
                requireView().findViewById<SlidingUpPanelLayout>(R.id.sliding_layout).panelState =
                    SlidingUpPanelLayout.PanelState.COLLAPSED
            }
        }
        // Gives the try branch an explicit Unit value, because an if without else cannot be the
        // value of the expression-bodied try.
        Unit
    } catch (e: Exception) {
    }

    /**
     * If the reminder child already exists, it reloads its data; otherwise a replace into the
     * alerts container is prepared with the TIMELINE_REMINDER mode.
     */
    private fun refreshReminderFragment() {
        val fragment = childFragmentManager.findFragmentByTag(TAG_FRAGMENT_REMINDER)
        if (fragment is ReminderFragment) {
            fragment.refreshData()
        } else {
            childFragmentManager.beginTransaction() .replace(R.id.fragment_container_alerts, ReminderFragment.newInstance(ReminderFragment.TIMELINE_REMINDER), TAG_FRAGMENT_REMINDER)
        }
    }

    /**
     * Same pattern as refreshReminderFragment, for the quote reminder child in its own container
     * and under its own tag.
     */
    private fun refreshReminderDevisFragment() {
        val fragment = childFragmentManager.findFragmentByTag(TAG_FRAGMENT_REMINDER_DEVIS)
        if (fragment is ReminderDevisFragment) {
            fragment.refreshData()
        } else {
            childFragmentManager.beginTransaction() .replace(R.id.fragment_container_alerts_devis, ReminderDevisFragment.newInstance(ReminderDevisFragment.TIMELINE_REMINDER), TAG_FRAGMENT_REMINDER_DEVIS)
        }
    }

    /**
     * The contact sheet is added first, then the RecyclerView and adapter are created, then the
     * listeners are attached; the listeners need the views that loadInitialView sets up.
     */
    override fun initViews() {
        initContactSheetFragment()
        loadInitialView()
        initListeners()
    }

    override fun initObservers() {

        // Each observer ignores the emitted argument and reads the LiveData's current value
        // instead.
        viewModel.maintenanceBO.observe(viewLifecycleOwner, Observer {
            refreshTimeline(viewModel.maintenanceBO.value)
        })

        // A successful removal of a performed maintenance leads to a forced reload through
        // maintenancePerformedSuccessEvent.
        viewModel.removeMaintenancePerformedSuccess.observe(viewLifecycleOwner, Observer {
            maintenancePerformedSuccessEvent()
        })

        viewModel.removeMaintenancePerformedError.observe(viewLifecycleOwner, Observer {
            maintenancePerformedErrorEvent(viewModel.removeMaintenancePerformedError.value)
        })

        // New car data, like a removal, forces a reload; an error only stops the spinner.
        viewModel.boCarDataSuccessEvent.observe(viewLifecycleOwner, Observer {
            maintenanceCarDataSuccess()
        })

        viewModel.boCarDataErrorEvent.observe(viewLifecycleOwner, Observer {
            maintenanceCarDataError(viewModel.boCarDataErrorEvent.value)
        })

        // The event value is passed on but ignored there; any new-trip emission reloads.
        viewModel.newTripEvent.observe(viewLifecycleOwner, Observer {
            getCarProtocolNewTripsEvent(viewModel.newTripEvent.value)
        })
    }

    /**
     * Always hides the reload button's container first. A real car (not an order) gets the list
     * and a maintenance request by VIN. An order car gets the empty view without the add button.
     * No car gets the empty view with it. Exceptions from view lookups are swallowed.
     */
    private fun refreshData() {
        // The button's parent view is what is hidden and shown, so the whole reload container
        // toggles together.
        requireView().findViewById<CustomButton>(R.id.btn_reload).parent.let {
            it as View
        }.visibility = View.GONE
        try {
            if (getSelectedCar() != null && getSelectedCar()?.isOrder != true) {
                refreshReminderFragment()
                refreshReminderDevisFragment()

                requireView().findViewById<RecyclerView>(R.id.recyclerView).visibility = View.VISIBLE
                containerEmpty?.visibility = View.INVISIBLE
                requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isEnabled = true
                requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).visibility = View.VISIBLE
                try {
                    // If the car has no VIN, nothing is requested and the spinner stays as it was.
                    getSelectedCar()?.vin?.let { vin ->
                        viewModel.getMaintenance(vin)
                    }
                } catch (e: Exception) {
                    // If the request throws synchronously, the list is redrawn from the last
                    // cached value and the reload button is shown; the spinner stops 1100 ms
                    // later.
                    refreshTimeline(viewModel.maintenanceBO.value)
                    showReloadButton()
                    if (isFragmentVisible) {
                        showNetworkError()
                    }
                    // Uses view with a safe call because the fragment's view may be gone by the
                    // time the delayed callback runs.
                    Handler().postDelayed(
                        { view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.isRefreshing = false }, 1100
                    )
                }
                // Returns so that the empty-state branches below are not reached for a real car.
                return
            } else if (getSelectedCar() != null) {
                showEmpty(false)
            } else {
                showEmpty(true)
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Draws only data whose VIN matches the selected car, ignoring case, so a late result for a
     * previous car is dropped. For example, "abc123" matches "ABC123". A null value shows the
     * reload button; a non-null value with another VIN changes nothing.
     */
    private fun refreshTimeline(maintenanceBO: MaintenanceBO?) {
        when {
            maintenanceBO != null &&
                    maintenanceBO.vin.equals(getSelectedCar()?.vin, ignoreCase = true) -> {

                val steps = maintenanceBO.steps
                // Null or empty steps leave the adapter untouched and only report an error, and
                // only when isFragmentVisible is true.
                if (!steps.isNullOrEmpty()) {
                    try {
                        // Alerts are kept only if the view model gives them a non-empty title. If
                        // the VIN is null, the title lookup is skipped, TextUtils.isEmpty(null) is
                        // true, and every alert is dropped.
                        val alertBOs = getSelectedCar()?.vin?.let { viewModel.getCurrentAlerts(it) }

                        alertBOs?.let {
                            alertBOs.filter { alert ->
                                !TextUtils.isEmpty(
                                    getSelectedCar()?.vin?.let { vin ->
                                        viewModel.getAlertTitle(vin, alert)
                                    }
                                )
                            }
                        }.orEmpty().let {
                            // An exception anywhere in fetching alerts or setting items is
                            // swallowed, and the code below still runs on whatever items the
                            // adapter already holds.
                            adapter?.setItems(
                                getSelectedCar()?.vin,
                                steps,
                                maintenanceBO.technicalChecks,
                                maintenanceBO.mileage,
                                it,
                                maintenanceBO.date,
                                (if (viewModel.isConnectedCar() == true) {
                                    false
                                } else {
                                    getLastCarInfo(getSelectedCar()?.vin) == null
                                })
                            )
                        }
                    } catch (e: Exception) {
                    }
                    // Re-registered on every refresh, so the adapter's click callbacks always
                    // reach this fragment.
                    adapter?.setOnClickListener(this@MaintenanceCalendarTimeLineFragment)

                    // Scrolls to the row before today's so that the previous entry stays visible.
                    // For example, a todayPosition of 5 scrolls to 4, offset by a quarter of
                    // md_spacing in pixels.
                    adapter?.todayPosition?.let {
                        val position = it - 1
                        linearLayoutManager?.scrollToPositionWithOffset(
                            position,
                            resources.getDimensionPixelSize(R.dimen.md_spacing) / 4
                        )
                    }
                    requireView().findViewById<RecyclerView>(R.id.recyclerView).visibility = View.VISIBLE
                    // The spinner stops only on this path; the mismatch and null paths leave it as
                    // it is.
                    requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false
                } else if (isFragmentVisible) {
                    showError(getString(R.string.maintenance_error), -999)
                }
            }
            maintenanceBO == null -> showReloadButton()
        }
    }

    /**
     * Shows the parent container of the reload button, the same view that refreshData hides.
     */
    private fun showReloadButton() {
        requireView().findViewById<CustomButton>(R.id.btn_reload).parent.let {
            it as View
        }.visibility = View.VISIBLE
    }

    /**
     * addVehicle chooses between the no-car text with an add button and the order-car text with
     * the button hidden. It also stops and disables pull-to-refresh and clears the adapter.
     */
    private fun showEmpty(addVehicle: Boolean) {
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isEnabled = false
        requireView().findViewById<RecyclerView>(R.id.recyclerView).visibility = View.INVISIBLE
        adapter?.removeAll()
        // A ViewStub can be inflated only once and is then removed, so the first call inflates it
        // and later calls fall back to group_empty under root and make it visible.
        containerEmpty = if (requireView().findViewById<ViewStub>(R.id.stub_empty) != null) {
            requireView().findViewById<ViewStub>(R.id.stub_empty).inflate() as ViewGroup
        } else {
            root.findViewById<ViewGroup>(R.id.group_empty).apply {
                visibility = View.VISIBLE
            }
        }
        // Both branches above assign a view, so containerEmpty is non-null here.
        val emptyButton = containerEmpty!!.findViewById<TextView>(R.id.btn_add)
        val textDescription = containerEmpty!!.findViewById<TextView>(R.id.txt_empty_description)
        if (addVehicle) {
            emptyButton.visibility = View.VISIBLE
            // Logs the analytics event and starts the add-car screen for a result;
            // onActivityResult then reloads through refreshDataOnNewCar.
            emptyButton.setOnClickListener {
                val intentCar = intentTo(requireActivity(), Activities.AddCarActivity)
                viewModel.pushClickEvent("NO_VEHICLE", "CLICK_ADD_VEHICLE", "OPEN_ADD_VEHICLE", "")
                startActivityForResult(intentCar, Activities.AddCarActivity.REQUEST_CODE_ACTION_ADD_CAR)
            }
            textDescription.text = getString(R.string.empty_picker_description)
        } else {
            emptyButton.visibility = View.INVISIBLE
            textDescription.text = getString(R.string.no_car_description)
        }
    }

    /**
     * Any new-trip notification reloads, whether the value is true, false or null.
     */
    private fun getCarProtocolNewTripsEvent(event: Boolean?) {
        refreshData()
    }

    private fun maintenancePerformedSuccessEvent() {
        hideLoader()
        // Sets the force-reload flag before refreshing, as the swipe and reload-button paths also
        // do.
        MaintenanceUtils.setForceReload(true)
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = true
        refreshData()
    }

    private fun maintenancePerformedErrorEvent(event: BORemoveMaintenancePerformedErrorEvent?) {
        hideLoader()
        // A null event only hides the loader; otherwise the error code is mapped to a message
        // through getErrorMessageByCode.
        event?.let {
            showError(getString(R.string.maintenance_error), getErrorMessageByCode(event.errorCode))
        }
    }

    private fun maintenanceCarDataSuccess() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = true
        MaintenanceUtils.setForceReload(true)
        refreshData()
    }

    /**
     * The error code is ignored; the only visible effect is that the spinner stops.
     */
    private fun maintenanceCarDataError(errorCode: Int?) {
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false
    }

    ///////////////////////////////////////////////////////////////////////////
    // Interface methods
    ///////////////////////////////////////////////////////////////////////////

    override fun onMaintenanceItemClickListener(position: Int, stepDeclarable: Boolean) {
        // The clicked row is looked up by adapter position; only a MaintenanceStepBO opens the
        // detail screen, and rows of any other type are ignored.
        when (val item = adapter?.getItems()?.get(position)?.item) {
            is MaintenanceStepBO -> {
                // Set before launching so that the onResume after returning keeps the list instead
                // of reloading.
                hasOpenedDetails = true
                val intent = Intent(requireContext(), MaintenanceDetailActivity::class.java)
                intent.putExtra("EXTRA", item)
                // STEP passes on whether the adapter reported this step as declarable.
                intent.putExtra("STEP", stepDeclarable)
                startActivity(intent)
            }
        }
    }

    /**
     * Only TechnicalCheckBO rows open the technical control screen, always with STEP false and
     * TECHNICAL true.
     */
    override fun onTechnicalCheckItemClickListener(position: Int) {
        when (val item = adapter?.getItems()?.get(position)?.item) {
            is TechnicalCheckBO -> {
                hasOpenedDetails = true
                val intent = Intent(requireContext(), TechnicalControlActivity::class.java)
                intent.putExtra("EXTRA", item)
                intent.putExtra("STEP", false)
                intent.putExtra("TECHNICAL", true)
                startActivity(intent)
            }
        }
    }

    /**
     * Toggles the contact panel: collapsed becomes expanded, and every other state, such as
     * expanded or anchored, becomes collapsed. Lookup failures are ignored.
     */
    override fun onContactClickListener() {
        try {
            if (SlidingUpPanelLayout.PanelState.COLLAPSED == requireView().findViewById<SlidingUpPanelLayout>(R.id.sliding_layout).panelState) {
                requireView().findViewById<SlidingUpPanelLayout>(R.id.sliding_layout).panelState =
                    SlidingUpPanelLayout.PanelState.EXPANDED
            } else {
                requireView().findViewById<SlidingUpPanelLayout>(R.id.sliding_layout).panelState =
                    SlidingUpPanelLayout.PanelState.COLLAPSED
            }
        } catch (e: Exception) {
        }
    }

    override fun onAlertsClickListener(
        alertBOs: List<AlertBO>,
        title: String?,
        price: Int,
        operationBOs: List<OperationBO>
    ) {
        // The analytics event is sent only when there is a title, which is used as its label; the
        // details screen opens either way.
        title?.let { viewModel.pushClickEvent("MAINTENANCE_ALERTS", "CLICK_ALERTS", it, "") }
        hasOpenedDetails = true
        AlertDetailsActivity.launchActivity(requireContext(), alertBOs, price, operationBOs)
    }

    /**
     * Calendar clicks are accepted from the adapter but do nothing here.
     */
    override fun onCalendarClickListener() {
    }

    /**
     * Opens the mileage dialog prefilled with the clicked value, then requests the keyboard on the
     * list view.
     */
    override fun onMileageClickListener(mileage: Long) {
        EditCarMileageDialogFragment
            .newInstance(
                getSelectedCar()?.vin,
                mileage,
                requireContext().getString(R.string.Vehicle_Mileage_Message)
            ) {
                // When confirmed, the new mileage is written onto the selected car object, the
                // spinner starts, and the car update and the mileage string are sent through the
                // view model.
                getSelectedCar()?.mileage = it
                requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = true
                viewModel.updateUserCar(getSelectedCar())
                viewModel.sendRealMileageSalesForce(it.toString())
            }
            .show(childFragmentManager, "dialog-mileage")

        val view = requireView().findViewById<RecyclerView>(R.id.recyclerView)
        openKeyboard(view)
    }

    ///////////////////////////////////////////////////////////////////////////
    // Private methods
    ///////////////////////////////////////////////////////////////////////////

    private fun initContactSheetFragment() {
        // Added under its class name as tag so that onResume can find it and pass it the preferred
        // dealer.
        childFragmentManager.beginTransaction()
                .replace(
                    R.id.fragment_container_contact,
                    MaintenanceContactFragment(),
                    MaintenanceContactFragment::class.java.simpleName
                )
                .commit()
    }

    /**
     * Both pull-to-refresh and the reload button force a reload; the button also turns the spinner
     * on itself, because only a swipe shows it automatically.
     */
    private fun initListeners() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.setOnRefreshListener {
            MaintenanceUtils.setForceReload(true)
            refreshData()
        }
        requireView().findViewById<CustomButton>(R.id.btn_reload)?.setOnClickListener {
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = true
            MaintenanceUtils.setForceReload(true)
            refreshData()
        }
    }

    private fun loadInitialView() {
        // The layout manager is kept in a field so that refreshTimeline can scroll to today's row.
        linearLayoutManager = LinearLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(R.id.recyclerView).setHasFixedSize(true)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = linearLayoutManager
        requireView().findViewById<RecyclerView>(R.id.recyclerView).itemAnimator = DefaultItemAnimator()
        // The adapter starts with an empty list and receives items later through setItems in
        // refreshTimeline.
        adapter = MaintenanceCalendarTimelineAdapter(requireContext(), ArrayList(), viewModel)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setColorSchemeColors(getColorByAttribute(R.attr.spaceCadet))
        // With no selected car, the refresh layout stays hidden until refreshData shows it for a
        // real car.
        if (getSelectedCar() == null) {
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).visibility = View.INVISIBLE
        }
    }

    /**
     * Delegates to the View extension from com.base.utils on the view passed in.
     */
    private fun openKeyboard(view: View) {
        view.openKeyboard()
    }

}
