/*
 * Shows the selected vehicle's maintenance timeline in a swipe-to-refresh RecyclerView, together
 * with reminder child fragments and a sliding contact sheet. Several triggers all end in
 * refreshData: resume, swipe, the reload button, tab selection, a car-change broadcast, activity
 * results and view-model events. refreshData asks the view model for the car's maintenance by VIN,
 * and the maintenanceBO observer then passes the result to refreshTimeline, which fills
 * MaintenanceTimelineAdapterPCD. Two pieces of shared state decide whether a reload is forced: the
 * static MaintenanceConstants.MAINTENANCE_FORCE_RELOAD flag, which click handlers set before
 * leaving so that onResume reloads on return, and MaintenanceUtils.setForceReload. The car-change
 * receiver is registered in onCreate and unregistered in onDestroy, and most helpers call
 * requireView, so they must run only while the view exists.
 */
package com.peldeto.mym.maintenance.view.fragments

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Resources
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.Observer
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.base.view.dialogs.EditCarMileageDialogFragment
import com.base.view.fragments.BaseFragment
import com.peldeto.bouser.mym.bo.MaintenanceBO
import com.peldeto.bouser.mym.bo.MaintenanceStepBO
import com.peldeto.bouser.mym.bo.OperationBO
import com.peldeto.bouser.mym.bo.TechnicalCheckBO
import com.peldeto.bouser.mym.event.BORemoveMaintenancePerformedErrorEvent
import com.peldeto.mmx.car.protocol.icarprotocol.bo.AlertBO
import com.peldeto.mmx.utility.logger.util.Logger
import com.peldeto.mym.activity.BaseActivity
import com.peldeto.mym.activity.MainTabDrawerDelegate
import com.peldeto.mym.activity.dongle.O2CManager
import com.peldeto.mym.activity.home.AlertDetailsActivity
import com.peldeto.mym.activity.maintenance.ContactSheetFragment
import com.peldeto.mym.activity.service.ReminderDevisFragment
import com.peldeto.mym.activity.service.ReminderFragment
import com.peldeto.mym.maintenance.R
import com.peldeto.mym.maintenance.framework.di.getDataVehicleMaintenanceModules
import com.peldeto.mym.maintenance.framework.di.getDomainVehicleMaintenanceModules
import com.peldeto.mym.maintenance.framework.di.getVmMaintenanceViewModules
import com.peldeto.mym.maintenance.utils.MaintenanceConstants
import com.peldeto.mym.maintenance.utils.MaintenanceUtils
import com.peldeto.mym.maintenance.view.FragmentListenerInterface
import com.peldeto.mym.maintenance.view.activities.MaintenanceCalendarTimelineActivity
import com.peldeto.mym.maintenance.view.activities.MaintenanceDetailActivity
import com.peldeto.mym.maintenance.view.activities.TechnicalControlActivity
import com.peldeto.mym.maintenance.view.adapter.MaintenanceTimelineAdapterPCD
import com.peldeto.mym.maintenance.view.adapter.OnClickAdapterV2Listener
import com.peldeto.mym.maintenance.viewmodel.MaintenanceViewModel
import com.peldeto.mym.navigation.Activities
import com.peldeto.mym.navigation.intentTo
import com.peldeto.mym.utilities.MMXCarHelper
import com.peldeto.mym.utilities.UIUtils
import com.peldeto.mym.view.CustomButton
import com.sothree.slidinguppanel.SlidingUpPanelLayout
import kotlin.LazyThreadSafetyMode
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.module.Module

/**
 * Through FragmentListenerInterface, a host can call onFragmentSelected to force a refresh when
 * this tab is chosen. Being open, a subclass can override refreshTimeline and set the protected
 * fields.
 */
open class MaintenanceFuturePCDTimelineFragment : BaseFragment<MaintenanceViewModel>(),
    FragmentListenerInterface {

    // Constants
    private val TAG_FRAGMENT_REMINDER_DEVIS = ReminderDevisFragment::class.java.simpleName
    /**
     * This tag and the one above are the child fragment tags that refreshReminderFragment and
     * refreshReminderDevisFragment look up, so that an existing reminder fragment is reused
     * instead of being added again.
     */
    private val TAG_FRAGMENT_REMINDER = ReminderFragment::class.java.simpleName
    /**
     * Bundle key under which onSaveInstanceState stores the selected car.
     */
    private val EXTRA_CAR = "EXTRA_CAR"

    // Variables
    protected var adapter: MaintenanceTimelineAdapterPCD? = null

    /**
     * Resolved through Koin's getViewModel the first time it is read, with no locking
     * (LazyThreadSafetyMode.NONE). Every reader shown here runs in lifecycle callbacks, observers,
     * listeners or a LocalBroadcastManager receiver.
     */
    protected val viewModel: MaintenanceViewModel by lazy<MaintenanceViewModel>(LazyThreadSafetyMode.NONE) {
        getViewModel()
    }

    /**
     * Kept so that refreshTimeline can scroll the list to the "today" row after new items are set.
     * It is created in initRecyclerView.
     */
    private var linearLayoutManager: LinearLayoutManager? = null

    /**
     * Chooses the adapter mode in refreshTimeline. When false, category-5 steps are removed and
     * setItems is used. When true, setPerformedItems is used with every step.
     */
    protected var isPerformed = false

    /**
     * Set to true whenever a step, technical check or alert detail screen is launched from the
     * list. It is internal, so other code in the module can read it.
     */
    internal var hasOpenedDetails = false


    /**
     * The inflated layout, assigned in onCreateView. showEmpty uses it to find the empty group
     * after the ViewStub has been consumed.
     */
    private lateinit var root: View

    /**
     * Null until showEmpty first runs. After that it holds the empty-state container, which
     * refreshData and refreshTimeline set to INVISIBLE whenever the list is shown.
     */
    private var containerEmpty: ViewGroup? = null

    private var isVisited = false

    /**
     * Gates the network error in refreshData and the "no options" error in refreshTimeline. While
     * it is false, those failures leave the screen without a message.
     */
    private var isFragmentVisible = false

    private var mRes: Resources? = null

    /**
     * Set to true by a swipe refresh and reset to false in initRecyclerView.
     */
    private var forceGetForfait = false

    /**
     * This key and STEP below are the Intent extra keys under which the clicked item and the
     * step-declarable flag are passed to MaintenanceDetailActivity and TechnicalControlActivity.
     */
    internal val EXTRA = "EXTRA"
    internal val STEP = "STEP"

    // Broadcast Receiver to listen to the selected car changed
    private val receiverSelectedCarChanged = object : BroadcastReceiver() {
        // Reacts to the local "CHANGE_SELECTED_CAR" broadcast only while the maintenance tab is
        // selected. It clears the static flag so that the next onResume does not force a second
        // reload, then forces this reload through MaintenanceUtils.
        override fun onReceive(context: Context, intent: Intent) {
            if (MainTabDrawerDelegate.maintenanceTabSelected) {
                MaintenanceConstants.MAINTENANCE_FORCE_RELOAD = false
                MaintenanceUtils.setForceReload(true)

                // If the fragment has no view, the receiver returns here, after the reload flags
                // have already been changed, so the spinner is not shown and no refresh happens.
                val swipeRefreshLayout =
                    (view ?: return).findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout!!.isRefreshing = true
                }
                // Clears the old car's items from the adapter before loading, so the previous
                // vehicle's timeline is not shown while the new one loads.
                refreshDataOnNewCar()
            }

        }
    }

    // Click listener
    private val onClickAdapterV2Listener = object : OnClickAdapterV2Listener {
        // Opens MaintenanceDetailActivity only when the adapter row at position wraps a
        // MaintenanceStepBO; rows of other types are ignored. Setting MAINTENANCE_FORCE_RELOAD
        // makes onResume force a reload when the user comes back.
        override fun onMaintenanceItemClickListener(position: Int, stepDeclarable: Boolean) {
            if (adapter?.items?.get(position)?.item is MaintenanceStepBO) {
                hasOpenedDetails = true
                MaintenanceConstants.MAINTENANCE_FORCE_RELOAD = true
                val intent = Intent(requireContext(), MaintenanceDetailActivity::class.java)
                // The item is cast again because adapter and items are nullable and re-read, so
                // the smart cast from the is check does not carry over to this expression.
                intent.putExtra(EXTRA, adapter?.items?.get(position)?.item as MaintenanceStepBO)
                intent.putExtra(STEP, stepDeclarable)
                startActivity(intent)
            }
        }

        // Same pattern as the step click, but for TechnicalCheckBO rows. It pushes a tag event
        // first, then starts TechnicalControlActivity with STEP always false.
        override fun onTechnicalCheckItemClickListener(position: Int) {
            if (adapter?.items?.get(position)?.item is TechnicalCheckBO) {
                BaseActivity.taggingRepository.pushClickEvent(
                    "MAINTENANCE_PERFORM",
                    "CLICK_MAINTENANCE_DETAIL",
                    "LABEL_OPEN_MAINTENANCE_MANUALLY",
                    ""
                )
                hasOpenedDetails = true
                MaintenanceConstants.MAINTENANCE_FORCE_RELOAD = true
                val intent = Intent(requireContext(), TechnicalControlActivity::class.java)
                intent.putExtra(EXTRA, adapter?.items?.get(position)?.item as TechnicalCheckBO)
                intent.putExtra(STEP, false)
                startActivity(intent)
            }
        }

        // Toggles the contact bottom sheet. If the panel is not expanded, the sheet is filled with
        // data and expanded. If it is expanded, it is collapsed and the back scrim is hidden.
        override fun onContactClickListener(
            price: Int,
            operationBOs: List<OperationBO>?,
            maintenanceStepBO: MaintenanceStepBO?,
            alertBOs: List<AlertBO>?
        ) {
            try {
                if (SlidingUpPanelLayout.PanelState.EXPANDED !== requireView().findViewById<SlidingUpPanelLayout>(
                        R.id.sliding_layout
                    ).getPanelState()
                ) {
                    // The backView scrim is shown so that a tap outside the sheet closes it,
                    // through the click listener in initListeners. A null alertBOs selects the
                    // maintenance-step contact data, and otherwise the alert contact data is used.
                    // In both cases price is converted to Float and a null operation list becomes
                    // an empty ArrayList copy.
                    requireView().findViewById<View>(R.id.backView).visibility = View.VISIBLE

                    // GET CONTACT DEALER
                    if (alertBOs == null) {
                        (childFragmentManager.findFragmentByTag(
                            ContactSheetFragment::class.java.getSimpleName()
                        ) as ContactSheetFragment).setDataForMaintenanceStep(
                            price.toFloat(), ArrayList(operationBOs.orEmpty()), maintenanceStepBO
                        )
                    } else {
                        (childFragmentManager.findFragmentByTag(
                            ContactSheetFragment::class.java.getSimpleName()
                        ) as ContactSheetFragment).setDataForAlerts(
                            price.toFloat(), ArrayList(operationBOs.orEmpty()), alertBOs
                        )
                    }
                    requireView().findViewById<SlidingUpPanelLayout>(R.id.sliding_layout).setPanelState(
                        SlidingUpPanelLayout.PanelState.EXPANDED
                    )
                } else {
                    requireView().findViewById<SlidingUpPanelLayout>(R.id.sliding_layout)
                        .setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED)
                    requireView().findViewById<View>(R.id.backView).setVisibility(View.GONE)
                }
            } catch (ex: Exception) {
                // Any failure in the toggle is logged and swallowed, for example a missing
                // ContactSheetFragment making the cast throw, so a tap can never crash the screen.
                Logger.get().e(javaClass, " ", "onContactClickListener", "Could not close sliding panel", ex)
            }
        }

        // The tag event is pushed only when a title exists. The alert detail screen is then opened
        // with the alerts, price and operations unchanged.
        override fun onAlertsClickListener(alertBOs: List<AlertBO>?, title: String?, price: Int, operationBOs: List<OperationBO>?) {
            if (title != null) {
                viewModel.pushClickEvent(
                    "MAINTENANCE_ALERTS",
                    "CLICK_ALERTS",
                    title,
                    ""
                )
            }
            hasOpenedDetails = true
            AlertDetailsActivity.launchActivity(getContext(), alertBOs, price, operationBOs)
        }

        // Opens the mileage edit dialog for the selected car's VIN, starting from the mileage
        // shown on the row. MAINTENANCE_FORCE_RELOAD is set first, so returning through onResume
        // forces a reload.
        override fun onMileageClickListener(mileage: Long) {
            MaintenanceConstants.MAINTENANCE_FORCE_RELOAD = true
            viewModel.pushClickEvent(
                "MAINTENANCE_ALERTS",
                "CLICK_ALERTS",
                "OPEN_ALERTS",
                ""
            )
            // When a value is confirmed, the callback updates the local car first, so
            // updateUserCar and refreshTimeline see the new mileage. It then shows the spinner,
            // saves and reports the value, sends the mileage request, and redraws the timeline
            // from the cached maintenanceBO instead of waiting for a new fetch.
            EditCarMileageDialogFragment
                .newInstance(getSelectedCar()?.getVin(), mileage, requireContext().getString(R.string.Vehicle_Mileage_Message)) { value ->
                    // Change the local mileage
                    getSelectedCar()?.mileage = value

                    // Refresh view
                    requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
                        .setRefreshing(true)

                    // Salesforce event
                    viewModel.updateUserCar(getSelectedCar())
                    viewModel.sendRealMileageSalesForce(value.toString())

                    // Called between the Salesforce report and setMileage, so the view model's
                    // car-data-success event fires in that order within the callback.
                    viewModel.getCarDataSuccessEvent()

                    // Send API CarDataRequest
                    viewModel.setMileage(value)

                    // Refresh the timeline with the current maintenance data
                    refreshTimeline(viewModel.maintenanceBO.value, null)

                }.show(childFragmentManager, "dialog-mileage")

            // Raises the keyboard straight away so the dialog's input can be typed into without an
            // extra tap.
            UIUtils.openKeyboard(requireView().findViewById<RecyclerView>(R.id.recyclerView))
        }

        // Sets the static flag before leaving, so the timeline is force-reloaded in onResume when
        // the calendar screen closes.
        override fun onCalendarClickListener() {
            MaintenanceConstants.MAINTENANCE_FORCE_RELOAD = true
            BaseActivity.taggingRepository.pushClickEvent(
                "MAINTENANCE_PERFORM",
                "CLICK_CALENDAR_BUTTON",
                "LABEL_OPEN_MAINTENANCE_CALENDAR",
                ""
            )
            val intent = Intent(requireContext(), MaintenanceCalendarTimelineActivity::class.java)
            startActivity(intent)
        }
    }

    // FRAGMENT LISTENER INTERFACE
    override fun onFragmentSelected() {
        // Performs a forced refresh when the host selects this tab. The static flag is cleared so
        // that a later onResume does not trigger another forced reload.
        MaintenanceConstants.MAINTENANCE_FORCE_RELOAD = false
        MaintenanceUtils.setForceReload(true)

        val swipeRefreshLayout =
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout!!.isRefreshing = true
        }
        refreshData()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // The root is kept in a field for showEmpty's fallback lookup. The views inside it are
        // configured later in initViews, through requireView.
        root = inflater.inflate(R.layout.v2_fragment_maintenance_future, container, false)
        return root
    }

    // OBSERVERS
    override fun initObservers() {
        // Every observer uses the view lifecycle owner, so it stops when the view is destroyed.
        // Each handler reads the LiveData's current value rather than the lambda argument.
        viewModel.maintenanceBO.observe(getViewLifecycleOwner(), Observer{
                refreshTimeline(viewModel.maintenanceBO.value, null)
            })

        viewModel.showAPIError.observe(getViewLifecycleOwner(), Observer{
                showAPIError()
            })

        viewModel.removeMaintenancePerformedSuccess.observe(getViewLifecycleOwner(), Observer{
                maintenancePerformedSuccessEvent()
            })

        viewModel.removeMaintenancePerformedError.observe(getViewLifecycleOwner(), Observer{
                maintenancePerformedErrorEvent(viewModel.removeMaintenancePerformedError.value)
            })

        viewModel.boCarDataSuccessEvent.observe(getViewLifecycleOwner(), Observer{
                maintenanceCarDataSuccess()
            })

        viewModel.boCarDataErrorEvent.observe(getViewLifecycleOwner(), Observer{
                maintenanceCarDataError(viewModel.boCarDataErrorEvent.value)
            })

        viewModel.newTripEvent.observe(getViewLifecycleOwner(), Observer{
                // Any new-trip event triggers a normal, non-forced refreshData, whatever value it
                // carries.
                getCarProtocolNewTripsEvent(viewModel.newTripEvent.value)
            })
    }

    // INIT VIEW
    override fun initViews() {
        // Order matters: the contact sheet must be added before onContactClickListener looks it up
        // by tag, and initRecyclerView creates the swipe layout setup and adapter that
        // initListeners and refreshTimeline rely on.
        mRes = getResources()
        initContactSheetFragment()
        initRecyclerView()
        initListeners()
    }

    // DEPENDENCY INJECTION
    override fun getModulesList(): List<Module> {
        // These Koin modules supply the data, domain and view-model layers that getViewModel
        // resolves MaintenanceViewModel from.
        return listOf(
            getDataVehicleMaintenanceModules(),
            getDomainVehicleMaintenanceModules(),
            getVmMaintenanceViewModules()
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered in onCreate and removed in onDestroy, so car-change broadcasts still arrive
        // while the view is destroyed. The receiver guards against that case with view ?: return.
        LocalBroadcastManager.getInstance(requireActivity()).registerReceiver(
            receiverSelectedCarChanged,
            IntentFilter("CHANGE_SELECTED_CAR")
        )
    }

    override fun onStart() {
        super.onStart()
        // With no selected car, the empty "add vehicle" state is shown as soon as the fragment
        // starts.
        if (getSelectedCar() == null) {
            showEmpty(true)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Does nothing when there is no selected car. Request code 1456 with RESULT_OK forces a
        // reload, but only if the car is not in order. The add-car request code instead does the
        // new-car refresh, which first clears the list.
        if (getSelectedCar() != null) {
            val carIsInOrder = java.lang.Boolean.valueOf(getSelectedCar()!!.isOrder())
            if (1456 == requestCode && Activity.RESULT_OK == resultCode && !carIsInOrder!!) {
                requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
                    .setRefreshing(true)
                MaintenanceUtils.setForceReload(true)
                refreshData()
            } else if (requestCode == Activities.AddCarActivity.REQUEST_CODE_ACTION_ADD_CAR) {
                refreshDataOnNewCar()
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Any open contact sheet is closed and the DIMBO alert flag is cleared, so the alert is
        // not shown again on the next resume.
        closeSlidingPanel()

        viewModel.setDIMBOAlertVisible(false)
        super.onPause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The selected car is saved as a Parcelable, so it must be null or Parcelable.
        super.onSaveInstanceState(outState)
        // Save the selected car
        outState.putParcelable(EXTRA_CAR, getSelectedCar())
    }

    private fun getCarProtocolNewTripsEvent(event: Boolean?) {
        // The event value is ignored: any new trip simply reloads the data.
        refreshData()
    }

    private fun refreshDataOnNewCar() {
        // Clearing the adapter first means the spinner appears over an empty list rather than over
        // the previous car's timeline.
        adapter?.removeAll()
        if (requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout) != null) {
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
                .setRefreshing(true)
        }
        refreshData()
    }

    private fun refreshData() {
        // Hides the reload group at the start of every refresh. showReloadButton shows it again
        // only if loading fails and no cached data exists.
        if (requireView().findViewById<CustomButton>(R.id.btnReload) != null) {
            requireView().findViewById<Group>(R.id.groupVisibilty).setVisibility(View.GONE)
        }
        try {
            // The timeline loads only for a selected car that is not in order. Otherwise the empty
            // state explains which of the two cases applies.
            if (getSelectedCar() != null && !viewModel.getCarIsInOrder()) {
                refreshReminderFragment()

                // Reminder devis fragment
                refreshReminderDevisFragment()

                requireView().findViewById<RecyclerView>(R.id.recyclerView).visibility = View.VISIBLE
                if (containerEmpty != null) {
                    containerEmpty!!.visibility = View.INVISIBLE
                }
                requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setEnabled(true)

                try {
                    // A changed preferred dealer turns this load into a forced reload through
                    // MaintenanceUtils. The result comes back asynchronously through the
                    // maintenanceBO observer.
                    val forceReload = preferedDealerChanged()

                    if (forceReload) {
                        MaintenanceUtils.setForceReload(true)
                    }
                    // Without a VIN, no request is made, and the spinner stays as it was until
                    // another path stops it.
                    getSelectedCar()?.vin?.let {
                        viewModel.getMaintenance(it)
                    }
                } catch (ex: Exception) {
                    // Fallback when starting the load throws: redraw from the cached maintenance
                    // if there is one, or otherwise show the reload button.
                    if (viewModel.maintenanceBO.value != null) {
                        refreshTimeline(viewModel.maintenanceBO.value!!, null)
                    } else {
                        showReloadButton()
                    }
                    if (isFragmentVisible) {
                        showNetworkError()
                    }
                    // Stop the refresh indicator after a short delay
                    Handler().postDelayed(object : Runnable {
                        // Runs 1100 ms later on the Handler's looper. It uses view with a null
                        // check, because the fragment's view may be destroyed by then.
                        override fun run() {
                            view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
                                ?.setRefreshing(false)
                        }
                    }, 1100)
                }


            } else {
                // Passing true means there is no car, which shows the add-vehicle button. Passing
                // false means the car is in order, which hides the button and shows the in-order
                // text.
                showEmpty(getSelectedCar() == null)
            }
        } catch (e: Exception) {
            Logger.get().e(javaClass, " ", "refresh data", "Could not refresh data", e)
        }
    }

    /**
     * This group is hidden again at the start of the next refreshData.
     */
    private fun showReloadButton() {
        requireView().findViewById<Group>(R.id.groupVisibilty).setVisibility(View.VISIBLE)

    }

    /**
     * Switches the screen to the empty state: the spinner is stopped and swipe is disabled, the
     * list is hidden and cleared, and the empty container is shown. addVehicle decides whether the
     * add-car button is offered.
     */
    private fun showEmpty(addVehicle: Boolean) {
        if (requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout) != null) {
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
                .setRefreshing(false)
        }
        if (requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout) != null) {
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
                .setEnabled(false)
        }
        if (requireView().findViewById<RecyclerView>(R.id.recyclerView) != null) {
            requireView().findViewById<RecyclerView>(R.id.recyclerView).visibility = View.INVISIBLE
        }

        adapter?.removeAll()
        // A ViewStub can be inflated only once and is then replaced in the hierarchy. The first
        // call inflates it; later calls find it null and use group_empty from root instead.
        if (requireView().findViewById<ViewStub>(R.id.stub_empty) != null) {
            containerEmpty =
                requireView().findViewById<ViewStub>(R.id.stub_empty).inflate() as ViewGroup
        } else {
            // The as cast throws if group_empty is missing, so this branch relies on the stub's
            // inflated layout carrying that id.
            containerEmpty = root.findViewById<View>(R.id.group_empty) as ViewGroup
            if (containerEmpty != null) {
                containerEmpty!!.visibility = View.VISIBLE
            }
        }

        // Both views must exist in the empty layout, because the !! and as casts throw otherwise.
        val btnAdd = containerEmpty!!.findViewById<View>(R.id.btn_add) as TextView
        val txtEmptyDescription =
            containerEmpty!!.findViewById<View>(R.id.txt_empty_description) as TextView
        // For example, with no car the button starts AddCarActivity for a result, and
        // onActivityResult then runs refreshDataOnNewCar with that request code.
        if (addVehicle) {
            btnAdd.visibility = View.VISIBLE
            btnAdd.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    val intent =
                        intentTo(requireActivity(), Activities.AddCarActivity)
                    viewModel.pushClickEvent(
                        "NO_VEHICLE",
                        "CLICK_ADD_VEHICLE",
                        "OPEN_ADD_VEHICLE",
                        ""
                    )
                    // A result is requested so that onActivityResult can refresh once a car has
                    // been added.
                    startActivityForResult(
                        intent,
                        Activities.AddCarActivity.REQUEST_CODE_ACTION_ADD_CAR
                    )
                }
            })
            txtEmptyDescription.setText(R.string.maintenance_empty)
        } else {
            btnAdd.visibility = View.INVISIBLE
            // With a car present, the empty text is the in-order message when the view model
            // reports the car in order, and the no-vehicle description otherwise.
            if (viewModel.getCarIsInOrder()) {
                txtEmptyDescription.setText(R.string.maintenance_car_is_in_order)
            } else {
                txtEmptyDescription.setText(R.string.no_vehicle_empty_description)
            }
        }
    }

    /**
     * Fills the adapter from a MaintenanceBO, but only when its VIN equals the selected car's VIN,
     * ignoring case. A null maintenance shows the reload button, and a mismatched VIN is ignored.
     * In every case the spinner is stopped at the end.
     */
    open fun refreshTimeline(maintenance: MaintenanceBO?, operationBOs: List<OperationBO>?) {
        // The VIN check drops late results that belong to a previously selected car.
        if (maintenance == null || !maintenance.getVin().equals(
                getSelectedCarVin(),
                true
            )
        ) {

            // A mismatched but non-null maintenance leaves the current list untouched; only the
            // spinner stops.
            if (maintenance == null) {
                showReloadButton()
            }

        } else {
            // An empty or null step list skips the adapter update. If the fragment is visible, an
            // error with code -999 is shown instead.
            if (maintenance.getSteps() != null && !maintenance.getSteps().isEmpty()) {
                try {
                    // Alerts come from the view model only when the car has a VIN. A null result
                    // means no alerts are added here.
                    val alerts = if (getSelectedCar() != null && getSelectedCar()!!.getVin() != null) viewModel.getCurrentAlerts(
                        getSelectedCar()!!.getVin()!!
                    ) else null
                    // Keep only the alerts that have a title
                    val filteredAlert = ArrayList<AlertBO>()

                    // For example, out of three alerts where the view model gives titles "A", ""
                    // and null, only the first is kept.
                    alerts?.let {
                        for (alert in alerts) {
                            val alertTitle = if (getSelectedCar() != null && getSelectedCar()!!.vin != null) viewModel.getAlertTitle(
                                getSelectedCar()!!.vin!!, alert
                            ) else null
                            alertTitle?.let {
                                if (!TextUtils.isEmpty(alertTitle))
                                    filteredAlert.add(alert)
                            }

                        }
                    }
                    // O2C alerts are added after the filter and are not checked for a title.
                    val carAlerts = if (getSelectedCar() != null && getSelectedCar()!!.vin != null) viewModel.getO2CAllAlerts(getSelectedCar()!!.vin!!) else null
                    carAlerts?.let {
                        filteredAlert.addAll(it)
                    }
                    // Null answers from the view model count as false.
                    val isConnectedCar = viewModel.isConnectedCar() ?: false
                    val o2cEligibility = viewModel.getO2CEligibility() ?: false

                    // For a connected car, the flag is true only when no last car info exists; for
                    // other cars it is always true. A Citroen that is O2C-eligible then overrides
                    // this with the O2C connection state: true when not connected.
                    var hasStartedDrive = if (isConnectedCar)
                        getLastCarInfo(getSelectedCar()?.vin) == null
                    else
                        true
                    if (viewModel.isCitroen() && o2cEligibility) {
                        hasStartedDrive = !O2CManager.getInstance(requireActivity()).isConnectedO2C(getSelectedCar()?.vin)
                    }


                    // get the correct current odometer
                    val carSync = MMXCarHelper.getSelectedCar(getContext())
                    // The last car info from MMXCarHelper gives the odometer reading when it
                    // exists.
                    val info = MMXCarHelper.getLastCarInfo(
                        getContext(),
                        carSync?.getVin()
                    )
                    // The mileage from that info wins over the stored car mileage. If both are
                    // missing, mileage is null and the adapter is not updated at all.
                    val mileage = if (info != null) info!!.getMileage().toLong() else getSelectedCar()?.getMileage()

                    val hasUnrealisedEvents = hasStartedDrive

                    if (!isPerformed) {

                        // This mutates the maintenanceBO held by the view model, so later redraws
                        // from the cached value also lack category-5 steps.
                        maintenance.getSteps().removeIf { it.getCategory() == 5 }

                        if(mileage != null) {
                            adapter?.setItems(
                                this.getSelectedCar()?.vin,
                                maintenance.getSteps(),
                                maintenance.getTechnicalChecks(),
                                mileage,
                                filteredAlert,
                                maintenance.getDate(),
                                hasUnrealisedEvents,
                                operationBOs
                            )
                        }

                    } else {
                        // maintenance performed history
                        if(mileage != null) {
                            // Same inputs as setItems, but the adapter builds the
                            // performed-history list and all steps are kept.
                            adapter?.setPerformedItems(
                                this.getSelectedCar()?.vin,
                                maintenance.getSteps(),
                                maintenance.getTechnicalChecks(),
                                mileage,
                                filteredAlert,
                                maintenance.getDate(),
                                hasUnrealisedEvents,
                                operationBOs
                            )
                        }
                    }
                } catch (e: Exception) {
                    Logger.get().e(javaClass, " ", "onReceive Car maintenance", "Unknown car protocol ", e)
                }

                // The listener is reattached on every successful redraw. Any exception from the
                // item setup above was already logged, so this still runs.
                adapter?.setOnClickListener(this.onClickAdapterV2Listener)

                adapter?.let {
                    // Scrolls so that the row just before today sits near the top, but only when
                    // the adapter reports no welcome item (false, not null). For example,
                    // todayIndex 4 gives position 3; if space_32 is 64 px, the offset is 16 px.
                    val showWelcome = it.showWelcome()
                    if (showWelcome != null && !showWelcome) {
                        val todayIndex = it.getTodayPosition()
                        val position = todayIndex - 1
                        linearLayoutManager?.scrollToPositionWithOffset(
                            position,
                            resources.getDimensionPixelSize(R.dimen.space_32) / 4
                        )
                    }
                }

                // Shows the DIMBO congratulations after the list has loaded, then clears the flag
                // so the alert appears only once.
                if (viewModel.isDIMBOAlertVisible()) {
                    showDimboCongratulationsAlert()
                    viewModel.setDIMBOAlertVisible(false)
                }

                requireView().findViewById<RecyclerView>(R.id.recyclerView).visibility = View.VISIBLE

                if (containerEmpty != null) {
                    containerEmpty!!.visibility = View.INVISIBLE
                }
            } else if (isFragmentVisible) {
                showError(getString(R.string.no_options_found), -999)
            }
        }
        // Runs after every branch above, so the spinner never stays on after a redraw attempt.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
            .setRefreshing(false)
    }

    /**
     * Collapses the sheet and hides the scrim only when the panel is expanded; any other state is
     * left as it is. Exceptions are logged, so it can be called from onPause or from a tap without
     * risk of a crash.
     */
    private fun closeSlidingPanel() {
        try {
            if (requireView().findViewById<SlidingUpPanelLayout>(R.id.sliding_layout) != null) {
                if (SlidingUpPanelLayout.PanelState.EXPANDED === requireView().findViewById<SlidingUpPanelLayout>(
                        R.id.sliding_layout
                    ).getPanelState()
                ) {
                    requireView().findViewById<SlidingUpPanelLayout>(R.id.sliding_layout)
                        .setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED)
                    requireView().findViewById<View>(R.id.backView).visibility = View.GONE
                }
            }
        } catch (ex: Exception) {
            Logger.get().e(javaClass, " ", "closeSlidingPanel", "Could not close sliding panel", ex)
        }
    }

    /**
     * Handles the current API error value. Warning code 1014 shows the in-order/no-vehicle empty
     * state whatever the VIN.
     */
    private fun showAPIError() {
        if (viewModel.showAPIError.value?.warningCodes != null && viewModel.showAPIError.value?.warningCodes
                ?.contains(1014) == true
        ) {
            showEmpty(false)
        } else {
            // Other errors are acted on only when they belong to the selected car, matched by
            // case-insensitive VIN. Errors for another car are ignored.
            if (viewModel.showAPIError.value?.vin != null && getSelectedCar() != null
                && getSelectedCar()?.getVin().equals(viewModel.showAPIError.value?.vin, true)
            ) {
                // Error code 108 shows the error with a call button and its code; any other code
                // shows the empty state.
                if (viewModel.showAPIError.value?.errorCode == 108) {
                    viewModel.showAPIError.value?.let {
                        showErrorWithCallButton(
                            getString(R.string.no_options_found),
                            it.errorCode
                        )
                    }
                } else {
                    showEmpty(false)
                }
            }
        }
    }

    /**
     * After a performed maintenance is removed, a forced reload redraws the timeline with the
     * server's data.
     */
    private fun maintenancePerformedSuccessEvent() {
        MaintenanceUtils.setForceReload(true)
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
            .setRefreshing(true)
        refreshData()
    }

    /**
     * The message is taken from the event's error code, or is null when the event is null.
     */
    private fun maintenancePerformedErrorEvent(event: BORemoveMaintenancePerformedErrorEvent?) {
        showError(
            getString(R.string.no_options_found),
            if (event != null) getErrorMessageByCode(event.getErrorCode()) else null
        )
    }

    /**
     * The spinner is stopped before a forced refresh. refreshData itself does not restart it, so
     * the reload runs without a visible indicator.
     */
    private fun maintenanceCarDataSuccess() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
            .setRefreshing(false)
        MaintenanceUtils.setForceReload(true)
        refreshData()
    }

    /**
     * The error code is not used; the only effect is stopping the spinner.
     */
    private fun maintenanceCarDataError(errorCode: Int?) {
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
            .setRefreshing(false)
    }

    /**
     * Finds the reminder child by tag. If it exists, it refreshes it in place; otherwise it adds a
     * new timeline reminder. This keeps only one instance under the tag across repeated refreshes.
     */
    private fun refreshReminderFragment() {
        val currentFragment = childFragmentManager.findFragmentByTag(TAG_FRAGMENT_REMINDER)
        if (currentFragment != null && currentFragment is ReminderFragment) {
            // Refresh data
            currentFragment.refreshData()
        } else {
            // Add fragment
            val fragment = ReminderFragment.newInstance(ReminderFragment.TIMELINE_REMINDER)
            addChildFragment(
                R.id.reminder_fragment,
                fragment,
                TAG_FRAGMENT_REMINDER
            )
        }
    }

    /**
     * Same reuse-or-add pattern as refreshReminderFragment, for the devis reminder in its own
     * container.
     */
    private fun refreshReminderDevisFragment() {
        val currentFragment = childFragmentManager.findFragmentByTag(TAG_FRAGMENT_REMINDER_DEVIS)
        if (currentFragment != null && currentFragment is ReminderDevisFragment) {
            // Refresh data
            currentFragment.refreshData()
        } else {
            // Add fragment
            val fragment = ReminderDevisFragment.newInstance(ReminderDevisFragment.TIMELINE_REMINDER)
            addChildFragment(
                R.id.reminder_devis_fragment,
                fragment,
                TAG_FRAGMENT_REMINDER_DEVIS
            )
        }
    }

    /**
     * replace, rather than add, so that running initViews again does not stack several contact
     * sheets. The tag is the class simple name, which onContactClickListener uses to find it.
     */
    private fun initContactSheetFragment() {
        childFragmentManager
            .beginTransaction()
            .replace(
                R.id.fragment_container_contact,
                ContactSheetFragment.newInstance(-1f, false),
                ContactSheetFragment::class.java.getSimpleName()
            )
            .commit()
    }

    /**
     * Sets up the layout manager, animator and adapter, in that order, before any refreshTimeline
     * call can use them.
     */
    private fun initRecyclerView() {
        linearLayoutManager = LinearLayoutManager(getContext())

        requireView().findViewById<RecyclerView>(R.id.recyclerView).setHasFixedSize(true)

        requireView().findViewById<RecyclerView>(R.id.recyclerView).setLayoutManager(linearLayoutManager)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).setItemAnimator(DefaultItemAnimator())

        // The adapter gets the view model directly, so the rows can use it.
        adapter = MaintenanceTimelineAdapterPCD(requireContext(), viewModel)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).setAdapter(adapter)

        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
            .setColorSchemeColors(getColorByAttribute(R.attr.mainTextColor))

        // Without a selected car, the swipe layout is hidden until the empty state or a car change
        // takes over.
        if (getSelectedCar() == null) {
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
                .setVisibility(View.INVISIBLE)
        }
        forceGetForfait = false
    }

    /**
     * Wires the swipe, scrim, panel and reload-button actions. It requires the views set up in
     * initRecyclerView and the contact sheet container.
     */
    private fun initListeners() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
            .setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
                override fun onRefresh() {
                    // A manual swipe always forces a reload and also sets forceGetForfait.
                    MaintenanceUtils.setForceReload(true)
                    forceGetForfait = true
                    refreshData()
                }
            })


        // A tap on the scrim closes the expanded contact sheet.
        requireView().findViewById<View>(R.id.backView)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    closeSlidingPanel()
                }
            })

        requireView().findViewById<SlidingUpPanelLayout>(R.id.sliding_layout)
            .addPanelSlideListener(object : SlidingUpPanelLayout.PanelSlideListener {

                override fun onPanelSlide(panel: View?, slideOffset: Float) {
                }

                override fun onPanelStateChanged(
                    panel: View?, previousState: SlidingUpPanelLayout.PanelState?,
                    newState: SlidingUpPanelLayout.PanelState?
                ) {
                    // The scrim is hidden whenever the panel collapses or hides by any means,
                    // including a drag, not just through closeSlidingPanel.
                    if (SlidingUpPanelLayout.PanelState.COLLAPSED === newState || SlidingUpPanelLayout.PanelState.HIDDEN === newState) {
                        requireView().findViewById<View>(R.id.backView)
                            .setVisibility(View.GONE)
                    }
                }

            })

        requireView().findViewById<CustomButton>(R.id.btnReload)
            .setOnClickListener(object : View.OnClickListener {
                // The same forced reload as a swipe, but the spinner is turned on by hand because
                // no swipe gesture started it.
                override fun onClick(view: View) {
                    requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
                        .setRefreshing(true)
                    MaintenanceUtils.setForceReload(true)
                    refreshData()
                }
            })
    }

    override fun onResume() {
        super.onResume()
        // Nothing is refreshed while the fragment is not marked visible to the user.
        if (!getUserVisibleHint()) {
            return
        }
        // Consumes the flag set before leaving for a detail, calendar or mileage screen, so the
        // reload is forced only once.
        if (MaintenanceConstants.MAINTENANCE_FORCE_RELOAD) {
            MaintenanceConstants.MAINTENANCE_FORCE_RELOAD = false

            MaintenanceUtils.setForceReload(true)
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
                .setRefreshing(true)
        }
        // Runs on every visible resume, forced or not.
        refreshData()

        // The DIMBO flag is only checked here. refreshTimeline clears it after showing the alert,
        // and onPause clears it too.
        if (viewModel.isDIMBOAlertVisible()) {
            showDimboCongratulationsAlert()
        }
    }

    override fun onDestroy() {
        // Matches the registration in onCreate. requireActivity is called before super.onDestroy,
        // while the fragment is still attached.
        LocalBroadcastManager.getInstance(requireActivity()).unregisterReceiver(
            receiverSelectedCarChanged
        )
        super.onDestroy()
    }

}
