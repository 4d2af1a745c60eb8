/*
 * Shows the driving trips dashboard tab, choosing between an empty-state panel, a "no trip"
 * message, or two child fragments with trip data and a trip list, plus period filter, export, info
 * and pull-to-refresh controls. The Koin modules for this screen come from getModulesList, and the
 * view model is fetched in initViews. The view model and the activity-scoped
 * MainTabSharedViewModel publish one-shot events that initObservers consumes. dashboardTabData
 * drives initView, which picks the layout. Car changes, fuel price updates, contract changes,
 * swipes and filter results all end in refresh calls, and onActivityResult also forwards results
 * to child fragments.
 */
package com.base.view.fragments

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.base.domain.entities.DashboardTabEmptyViewData
import com.base.framework.di.getDataDashboardTabFragmentModules
import com.base.framework.di.getDomainDashboardTabFragmentModules
import com.base.framework.di.getVmDashboardTabFragmentModules
import com.base.utils.SpannableUtils
import com.base.utils.TripsPeriodListPopupWindow
import com.base.utils.displayInvalidTripsSnackbar
import com.base.view.activities.ConnectedServicesDetailActivity
import com.base.view.activities.ConnectedServicesTabActivity
import com.base.view.activities.DrivingDataSettingsActivity
import com.base.view.viewmodel.DashboardTabFragmentViewModel
import com.base.view.viewmodel.MainTabSharedViewModel
import com.peldeto.mym.R
import com.peldeto.mym.activity.BaseActivity
import com.peldeto.mym.dialog.InfoDialogFragment
import com.peldeto.mym.navigation.Activities
import com.peldeto.mym.navigation.Fragments
import com.peldeto.mym.navigation.getModuleFragment
import com.peldeto.mym.navigation.intentTo
import com.peldeto.mym.view.CustomButton
import com.peldeto.mym.view.CustomTextView
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.core.module.Module

/**
 * Request code for the trip categories edit screen; onActivityResult does not check it, so any
 * RESULT_OK triggers a refresh.
 */
private const val SUB_ACTIVITY_REQUEST_CODE = 1300

/**
 * This class will handle filter & ui changes
 */
class DashboardTabFragment : BaseFragment<DashboardTabFragmentViewModel>() {

    /**
     * Builds the clickable description text for the Bluetooth tutorial empty state.
     */
    private val spannableUtils: SpannableUtils by inject()

    /**
     * Scoped to the host activity, so car selection and fuel price events set through that
     * activity reach this tab.
     */
    private val mainTabSharedViewModel: MainTabSharedViewModel by sharedViewModel()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_dashboard_tab_refacto, container, false)
    }

    override fun getModulesList(): List<Module> {
        // Supplies the view model, domain and data module sets for this screen, in that order.
        return listOf(
            getVmDashboardTabFragmentModules(),
            getDomainDashboardTabFragmentModules(),
            getDataDashboardTabFragmentModules()
        )
    }

    override fun onResume() {
        super.onResume()
        // On every resume, the last-seen trip date is updated and the invalid trips and trip year
        // check is re-run.
        baseFragmentViewModel.updateLastTripSeenDate()
        baseFragmentViewModel.checkInvalidTripsAndTripYear()
    }

    override fun initViews() {
        // Assigned before any listener is set; the listeners and every observer in initObservers
        // read baseFragmentViewModel, so initObservers depends on this having run.
        baseFragmentViewModel = getViewModel<DashboardTabFragmentViewModel>()
        requireView().findViewById<ImageView>(R.id.filterAction).setOnClickListener {
            // Opened for a result so that a RESULT_OK return refreshes the dashboard in
            // onActivityResult.
            startActivityForResult(
                intentTo(requireContext(), Activities.TripCategoriesEditActivity),
                SUB_ACTIVITY_REQUEST_CODE
            )
        }

        requireView().findViewById<ImageView>(R.id.iv_export).setOnClickListener {
            baseFragmentViewModel.pushClickEvent("SETTINGS_DRIVING", "CLICK_DL_TRIP_BUTTON", "CLICK_DL_TRIP_BUTTON", "")
            startActivity(Intent(context, DrivingDataSettingsActivity::class.java))
        }

        requireView().findViewById<ImageView>(R.id.iv_info).setOnClickListener {
            baseFragmentViewModel.pushClickEvent("SETTINGS_DRIVING", "CLICK_INFO_TRIP_BUTTON", "CLICK_INFO_TRIP_BUTTON", "")
            startActivity(intentTo(requireContext(), Activities.TripsTutoActivity))
        }

        requireView().findViewById<CustomTextView>(R.id.txt_period).setOnClickListener {
            onPeriodFilterClicked()
        }

        requireView().findViewById<SwipeRefreshLayout>(R.id.trip_dashboard_swipe_refresh_layout)
            .setOnRefreshListener {
                // A swipe forces a reload before refreshing. The spinner is stopped by the
                // carProtocolStrategyGetTripsData observer, not here.
                baseFragmentViewModel.setForceReload()
                baseFragmentViewModel.onSwipeRefresh()
            }
    }

    override fun initObservers() {

        mainTabSharedViewModel.actionChangeSelectedCar.observe(viewLifecycleOwner, Observer {
            // getContentIfNotHandled hands back the content only once, so a re-subscribed observer
            // does not repeat the reload. A false value is ignored.
            it.getContentIfNotHandled()?.let {
                if (it) {
                    baseFragmentViewModel.refresh()
                    baseFragmentViewModel.loadBTATrips()
                }
            }
        })

        mainTabSharedViewModel.isFuelPriceUpdated.observe(viewLifecycleOwner, Observer {
            it.getContentIfNotHandled()?.let {
                if (it) {
                    // A fuel price update takes the same forced-reload path as a swipe.
                    baseFragmentViewModel.setForceReload()
                    baseFragmentViewModel.onSwipeRefresh()
                }
            }
        })

        baseFragmentViewModel.dashboardTabData.observe(viewLifecycleOwner,
            Observer {
                it.getContentIfNotHandled()?.let { data ->
                    initView(data.dashboardTabEmptyViewData)

                    // The custom period shows the view model's periodDateText; every other option
                    // shows its fixed label resource.
                    if (data.filterDateLabelResId == R.string.TripsFilter_Periode_Option_Custom) {
                        requireView()
                            .findViewById<CustomTextView>(R.id.txt_period).text =
                            data.periodDateText
                    } else {
                        requireView().findViewById<CustomTextView>(R.id.txt_period).text =
                            getString(data.filterDateLabelResId)
                    }
                }
            })

        baseFragmentViewModel.carProtocolStrategyGetTripsData.observe(
            viewLifecycleOwner, Observer {
                // The pair is read as follows. first=true only hides loading, with no refresh.
                // first=false with second=true checks the BTA loading indicator, and first=false
                // with second=false hides loading; both then refresh. For example, (false, true)
                // leads to checkBTALoadingIndicator() and then refresh(). The swipe spinner is
                // stopped in every case.
                it.getContentIfNotHandled()?.let { data ->
                    requireView().findViewById<SwipeRefreshLayout>(R.id.trip_dashboard_swipe_refresh_layout).isRefreshing =
                        false
                    if (data.first) {
                        baseFragmentViewModel.isLoadingShown(false)
                    } else {
                        if (data.second) {
                            baseFragmentViewModel.checkBTALoadingIndicator()
                        } else {
                            baseFragmentViewModel.isLoadingShown(false)
                        }
                        baseFragmentViewModel.refresh()
                    }
                }
            })

        baseFragmentViewModel.carProtocolNewTrip.observe(
            viewLifecycleOwner, Observer {
                it.getContentIfNotHandled()?.let { isNewTrip ->
                    if (isNewTrip) {
                        // A new trip re-runs the same invalid trips and trip year check as
                        // onResume.
                        baseFragmentViewModel.checkInvalidTripsAndTripYear()
                    }
                }

            })

        // A changed contract reloads exactly like a car change.
        baseFragmentViewModel.userContract.observe(viewLifecycleOwner, Observer {
            it.getContentIfNotHandled()?.let { hasChanged ->
                if (hasChanged) {
                    baseFragmentViewModel.refresh()
                    baseFragmentViewModel.loadBTATrips()
                }
            }
        })

        baseFragmentViewModel.isFilterIconFull().observe(viewLifecycleOwner, Observer {
            it.getContentIfNotHandled()?.let { isFilterIconFull ->
                if (isFilterIconFull) {
                    // The filter icon shows the full drawable when the view model reports it full,
                    // and the empty drawable otherwise.
                    requireView().findViewById<ImageView>(R.id.filterAction)
                        .setImageDrawable(
                            ContextCompat.getDrawable(
                                requireContext(),
                                R.drawable.ic_Filter_full
                            )
                        )
                } else {
                    requireView().findViewById<ImageView>(R.id.filterAction)
                        .setImageDrawable(
                            ContextCompat.getDrawable(
                                requireContext(),
                                R.drawable.ic_trips_filter_empty
                            )
                        )
                }
            }
        })

        baseFragmentViewModel.isLoadingShown().observe(viewLifecycleOwner, Observer {
            it.getContentIfNotHandled()?.let { isLoading ->
                requireView().findViewById<TextView>(R.id.trip_dashboard_progress_layout).visibility =
                    if (isLoading) View.VISIBLE else View.GONE
            }
        })

        baseFragmentViewModel.displayInvalidTripYear.observe(viewLifecycleOwner, Observer {
            it.getContentIfNotHandled()?.let { isDisplayed ->
                if (isDisplayed) {
                    (requireActivity() as BaseActivity).showDialog(
                        InfoDialogFragment.newInstance(
                            getString(R.string.Trips_UpdatePopin_Title),
                            0,
                            getString(R.string.Trips_UpdatePopin_Text),
                            0
                        )
                    )
                } else {
                    (requireActivity() as BaseActivity).hideDialog()
                }
            }
        })

        baseFragmentViewModel.displayInvalidTripsSnackbar.observe(viewLifecycleOwner, Observer {
            it.getContentIfNotHandled()?.let { displayInvalidTripsSnackbarRes ->
                if (displayInvalidTripsSnackbarRes) {
                    // Only true shows the snackbar, and nothing happens if the fragment has no
                    // view at that moment.
                    view?.let {
                        val actionText = getString(R.string.Dashboarddrive_Error_Trips)
                        it.displayInvalidTripsSnackbar(actionText)
                    }

                }
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Refreshes on any successful result whatever the request code, then forwards the same
        // result to every child fragment.
        if (resultCode == Activity.RESULT_OK)
            baseFragmentViewModel.refresh()
        //Trigger results on child fragments
        childFragmentManager.fragments.forEach { it?.onActivityResult(requestCode, resultCode, data) }
    }

    /**
     * When isEmpty is true, the header, the container and the no-trip view are hidden, swipe is
     * disabled, and at most one empty-state variant is filled, checked in this order: initNoTrips,
     * Bluetooth tutorial, BTA activated. If no flag is set, the empty view keeps whatever text it
     * already had.
     */
    private fun initView(dashboardTabEmptyViewData: DashboardTabEmptyViewData) {
        if (dashboardTabEmptyViewData.isEmpty) {
            requireView().findViewById<View>(R.id.trip_dashboard_empty_view).visibility = View.VISIBLE
            requireView().findViewById<ConstraintLayout>(R.id.trip_dashboard_no_trip_view).visibility =
                View.GONE
            requireView().findViewById<View>(R.id.trip_dashboard_container).visibility = View.GONE
            requireView().findViewById<SwipeRefreshLayout>(R.id.trip_dashboard_swipe_refresh_layout).isEnabled =
                false
            requireView().findViewById<View>(R.id.trip_dashboard_header).visibility = View.GONE
            if (dashboardTabEmptyViewData.initNoTrips) {
                initNoTrips(dashboardTabEmptyViewData.initNoTripsMessage)
            } else if (dashboardTabEmptyViewData.isInitNoTripsBluetoothTutorial) {
                val noTripsBluetoothMsg =
                    getString(R.string.VehicleDataLink_TripsDescription_NotAvailableYet_2, getString(R.string.brand_name))
                initNoTripsBluetoothTutorial(noTripsBluetoothMsg)
            } else if (dashboardTabEmptyViewData.initNoTripWithBTAActivated) {
                val noTripsWithBTAMsg = getString(R.string.Trips_NoTrip)
                initNoTripWithBTAActivated(noTripsWithBTAMsg)
            }

        } else {
            // In the non-empty branch the no-trip view is hidden only when trips exist, so the
            // zero-trip case below shows it instead.
            requireView().findViewById<View>(R.id.trip_dashboard_empty_view).visibility = View.GONE
            requireView().findViewById<SwipeRefreshLayout>(R.id.trip_dashboard_swipe_refresh_layout).isEnabled =
                true
            requireView().findViewById<View>(R.id.trip_dashboard_header).visibility = View.VISIBLE
            if (baseFragmentViewModel.getTripsNumberForCurrentCar() == 0) {
                requireView().findViewById<ConstraintLayout>(R.id.trip_dashboard_no_trip_view).visibility =
                    View.VISIBLE
                requireView().findViewById<View>(R.id.trip_dashboard_container).visibility = View.GONE
                // With short trips the plain no-trip text is shown. Otherwise the empty-filter
                // title and its explanation are joined with a blank line between them.
                requireView().findViewById<CustomTextView>(R.id.trip_dashboard_no_trip_tv).text =
                    if (baseFragmentViewModel.isHasShortTrips()) getString(R.string.Trips_NoTrip)
                    else getString(R.string.Trips_EmptyFilter) + "\n\n" + getString(R.string.Trips_EmptyFilter_Text)
            } else {
                requireView().findViewById<ConstraintLayout>(R.id.trip_dashboard_no_trip_view).visibility =
                    View.GONE
                requireView().findViewById<View>(R.id.trip_dashboard_container).visibility = View.VISIBLE
                // Runs for every non-empty dashboardTabData event that has trips, adding the data
                // and trips child fragments into their containers.
                addChildFragment(
                    R.id.dataCFragment,
                    getModuleFragment(
                        Fragments.DashboardDataFragment,
                        null
                    )
                )
                addChildFragment(
                    R.id.tripsCFragment,
                    getModuleFragment(
                        Fragments.DashboardTripsFragment,
                        null
                    )
                )
            }
            // The filter icon state is recomputed only in the non-empty branch.
            baseFragmentViewModel.checkFilterIcon()
        }
    }

    private fun initNoTripsBluetoothTutorial(noTripsBTT: String) {

        // The title, the tappable description and the button all live inside the empty-view panel.
        requireView().findViewById<View>(R.id.trip_dashboard_empty_view).findViewById<CustomTextView>(R.id.txt_title).text =
            getString(R.string.Navigation_Driving)


        with(requireView().findViewById<View>(R.id.trip_dashboard_empty_view)
            .findViewById<CustomTextView>(R.id.txt_description)) {
            // The returned pair holds the full spannable text first and the link text to find
            // within it second.
            val txtLink = spannableUtils.setClickableTextSpan(noTripsBTT)
            // The link runs from the first match of the returned link text up to the end of the
            // shown text, which has the inserted break. If the text is not found, indexOf returns
            // -1 and setSpan will throw.
            txtLink.first.setSpan(object : ClickableSpan() {
                override fun onClick(spannableTxtView: View) {
                    // Tapping the link opens ConnectedServicesDetailActivity with 0 as its second
                    // argument.
                    ConnectedServicesDetailActivity.launchActivity(requireActivity(), 0)
                }
            }, txtLink.first.indexOf(txtLink.second), txtLink.first.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            setText(txtLink.first, TextView.BufferType.SPANNABLE)
            // Without LinkMovementMethod the ClickableSpan would never receive taps, even though
            // the text is set as spannable.
            movementMethod = LinkMovementMethod.getInstance()
        }

        requireView().findViewById<View>(R.id.trip_dashboard_empty_view).findViewById<CustomButton>(R.id.btn_more).apply {
            text = getString(R.string.VehicleDataLink_TutorialButton)
            setOnClickListener {
                // The tutorial button opens the Bluetooth tutorial screen.
                val intent = intentTo(requireContext(), Activities.BluetoothTutoActivity)
                startActivity(intent)
            }
        }
    }

    private fun initNoTripWithBTAActivated(message: String) {
        // The button text is set to the common update label, and the button's action is left
        // entirely to the view model.
        requireView().findViewById<View>(R.id.trip_dashboard_empty_view).findViewById<CustomTextView>(R.id.txt_title).text =
            getString(R.string.Trips_NoTrip_Title)
        requireView().findViewById<View>(R.id.trip_dashboard_empty_view).findViewById<CustomTextView>(R.id.txt_description).text = message
        requireView().findViewById<View>(R.id.trip_dashboard_empty_view).findViewById<CustomButton>(R.id.btn_more).text =
            getString(R.string.Common_Update)
        requireView().findViewById<View>(R.id.trip_dashboard_empty_view).findViewById<CustomButton>(R.id.btn_more)
            .setOnClickListener { baseFragmentViewModel.onInitNoTripWithBTAActivatedClick() }
    }


    private fun initNoTrips(noTrips: String) {
        // For the generic no-trips state, the button logs the click and then opens the connected
        // services tab screen.
        requireView().findViewById<View>(R.id.trip_dashboard_empty_view).findViewById<CustomTextView>(R.id.txt_title).text =
            getString(R.string.Navigation_Driving)
        requireView().findViewById<View>(R.id.trip_dashboard_empty_view).findViewById<CustomTextView>(R.id.txt_description).text = noTrips
        requireView().findViewById<View>(R.id.trip_dashboard_empty_view).findViewById<CustomButton>(R.id.btn_more).text =
            getString(R.string.Common_More)
        requireView().findViewById<View>(R.id.trip_dashboard_empty_view).findViewById<CustomButton>(R.id.btn_more).setOnClickListener {
            baseFragmentViewModel.pushClickEvent("NO_CONNECTED_DATA", "CLICK_MORE", "OPEN_CONNECTED_SERVICES", "")
            startActivity(Intent(activity, ConnectedServicesTabActivity::class.java))
        }
    }

    private fun onPeriodFilterClicked() {
        // The popup style follows isDs(). Picking a period writes the returned label into the
        // period text and refreshes the dashboard.
        val popupWindow = TripsPeriodListPopupWindow(
            requireContext(),
            baseFragmentViewModel.isDs()
        ) { filterLabel ->
            (requireView().findViewById<CustomTextView>(R.id.txt_period)).text = filterLabel
            baseFragmentViewModel.refresh()
        }

        // The popup is anchored under the period label and its height wraps its content.
        popupWindow.anchorView = (requireView().findViewById<CustomTextView>(R.id.txt_period))
        popupWindow.height = ViewGroup.LayoutParams.WRAP_CONTENT
        popupWindow.show()
        // RESULT_OK is set on the host activity as soon as the popup opens, whether or not a
        // period is then chosen.
        requireActivity().setResult(Activity.RESULT_OK)
    }

}
