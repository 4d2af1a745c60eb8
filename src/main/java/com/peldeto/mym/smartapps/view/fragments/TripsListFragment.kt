/*
 * Shows the selected car's trips as an expandable, grouped list with period and category filters,
 * paging on scroll, pull-to-refresh and an edit mode for selected trips. In edit mode the user can
 * set a category, set a fuel cost or merge the selected trips. The view model produces trip lists
 * and one-off events as LiveData, which initObservers pushes into a TripsExpandableAdapter wrapped
 * by a RecyclerViewExpandableItemManager. The scroll listener and several observers share the
 * loading flag. A non-null actionModeTxtTitle means the edit toolbar is open. onViewCreated must
 * obtain the view model and build the list before any method that touches the adapter or manager
 * runs.
 */
package com.peldeto.mym.smartapps.view.fragments

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.base.domain.entities.TripCategoryMyM
import com.base.utils.TripsPeriodListPopupWindow
import com.base.view.activities.DrivingDataSettingsActivity
import com.base.view.fragments.BaseFragment
import com.base.view.viewmodel.MainTabSharedViewModel
import com.h6ah4i.android.widget.advrecyclerview.animator.GeneralItemAnimator
import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager
import com.peldeto.mym.activity.trips.ExpandableListDividerDecorator
import com.peldeto.mym.animation.ExpandableRecyclerViewAnimator
import com.peldeto.mym.dialog.TripFuelPriceDialogFragment
import com.peldeto.mym.smartapps.R
import com.peldeto.mym.smartapps.framework.di.dataTripListModule
import com.peldeto.mym.smartapps.framework.di.domainTripListModule
import com.peldeto.mym.smartapps.framework.di.vmTripListViewModel
import com.peldeto.mym.smartapps.view.activities.TripCategoriesEditActivity
import com.peldeto.mym.smartapps.view.activities.TripsActivity
import com.peldeto.mym.smartapps.view.activities.TripsDetailsActivity
import com.peldeto.mym.smartapps.view.activities.TripsTutoActivity
import com.peldeto.mym.smartapps.view.adapters.TripsExpandableAdapter
import com.peldeto.mym.smartapps.view.viewmodel.TripsListFragmentViewModel
import com.peldeto.mym.view.CustomTextView

import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.core.module.Module

/**
 * Handles the four toolbar icons registered in setClickListeners through onClick; the trip list
 * itself is driven by view-model LiveData.
 */
class TripsListFragment : BaseFragment<TripsListFragmentViewModel>(), View.OnClickListener {

    /**
     * Activity-scoped view model obtained through Koin; here it is read only to react when the
     * selected car changes.
     */
    private val mainTabSharedViewModel: MainTabSharedViewModel by sharedViewModel()

    /**
     * Taken from the ARG_EDITING_MODE argument; when true, initViews opens the edit toolbar at
     * once, and a selection count of 0 does not close it.
     */
    var isEditing: Boolean = false
    /**
     * Updated only in setUserVisibleHint; it decides whether reloads reset the unseen-trips state,
     * and it is passed to carUpdated on a car change.
     */
    private var isVisibleToUser: Boolean = false

    // Koin modules used by this screen
    override fun getModulesList(): List<Module> = listOf(
            vmTripListViewModel,
            domainTripListModule,
            dataTripListModule)

    // References
    private var hasOpenedChildScreen: Boolean = false
    /**
     * Inflated again by each resetActionMode call; updateActionModeView(true) attaches this view,
     * so it must already be inflated when that runs.
     */
    private lateinit var actionModeLayout: View
    /**
     * Doubles as the "edit mode open" marker: stopActionMode sets it to null, and reloadTrips and
     * onActivityResult check it before recounting or rebuilding the toolbar.
     */
    private var actionModeTxtTitle: TextView? = null

    private lateinit var layoutManager: LinearLayoutManager
    private lateinit var tripsExpandableAdapter: TripsExpandableAdapter
    private lateinit var recyclerViewExpandableItemManager: RecyclerViewExpandableItemManager
    /**
     * Expanded-group state restored from the saved bundle in onCreateView and handed to the
     * expandable item manager's constructor.
     */
    private var eimSavedState: Parcelable? = null
    private lateinit var wrappedAdapter: RecyclerView.Adapter<*>
    /**
     * Kept so refreshData can remove the listener it added last time before adding a new one.
     */
    private var tripsScrollListener: RecyclerView.OnScrollListener? = null

    /**
     * Set to true by the scroll listener just before it asks for more trips, and set back to false
     * by the data, error and load-finished observers; while it is true, no further page is
     * requested.
     */
    var loading: Boolean = false

    /**
     * Without the argument, isEditing keeps its default of false.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null && requireArguments().containsKey(ARG_EDITING_MODE)) {
            isEditing = requireArguments().getBoolean(ARG_EDITING_MODE)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Read here so the value is ready when initRecyclerView builds the item manager in
        // onViewCreated.
        eimSavedState = savedInstanceState?.getParcelable(EXPANDED_ITEM_MANAGER_SAVE_STATE)
        return inflater.inflate(R.layout.fragment_tab_trip_refacto, container, false)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The state can be saved before onViewCreated has built the manager; the guard prevents
        // the lateinit access from throwing.
        if (::recyclerViewExpandableItemManager.isInitialized) {
            outState.putParcelable(EXPANDED_ITEM_MANAGER_SAVE_STATE, recyclerViewExpandableItemManager.savedState)
        }
    }

    /**
     * Only stores the hint; the other methods read it later through the isVisibleToUser field.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        this.isVisibleToUser = isVisibleToUser
    }

    override fun onStart() {
        super.onStart()
        // Sends the screen-open analytics event on every start, including each return from a child
        // screen.
        baseFragmentViewModel.pushOpenScreenEvent("DRIVING_DATA_TRIPS")
    }

    /**
     * Builds the list pipeline: layout manager, expandable manager (with any restored state),
     * animator, divider, adapter, wrapped adapter, then attachRecyclerView. The wrapped adapter is
     * set on the list before the manager attaches, following the library's setup order.
     */
    private fun initRecyclerView() {
        layoutManager = LinearLayoutManager(context)
        recyclerViewExpandableItemManager = RecyclerViewExpandableItemManager(eimSavedState)
        val animator: GeneralItemAnimator = ExpandableRecyclerViewAnimator()
        // With change animations turned off, an adapter change on a row redraws it in place.
        animator.supportsChangeAnimations = false

        val tripList = requireView().findViewById<RecyclerView>(R.id.trip_list_recycler_view)
        tripList.layoutManager = layoutManager
        tripList.itemAnimator = animator
        tripList.setHasFixedSize(false)

        val divider = ContextCompat.getDrawable(requireContext(), R.drawable.list_divider)
        tripList.addItemDecoration(ExpandableListDividerDecorator(divider, false))

        // Hidden until reloadTrips or refreshData finds a selected car and shows it.
        tripList.visibility = View.INVISIBLE

        // Starts with an empty list; the trips arrive through the tripsList observer.
        tripsExpandableAdapter = TripsExpandableAdapter(requireContext(), recyclerViewExpandableItemManager,
                arrayListOf(), baseFragmentViewModel)

        wrappedAdapter = recyclerViewExpandableItemManager.createWrappedAdapter(tripsExpandableAdapter)

        requireView().findViewById<RecyclerView>(R.id.trip_list_recycler_view).apply {
            adapter = wrappedAdapter
        }

        recyclerViewExpandableItemManager.attachRecyclerView(requireView().findViewById<RecyclerView>(R.id.trip_list_recycler_view))

        // When the user expands the last group of a long list, scroll to the end so its content is visible
        recyclerViewExpandableItemManager.setOnGroupExpandListener { groupPosition, fromUser, _ ->
            if (fromUser && groupPosition == tripsExpandableAdapter.groupCount - 1 && tripsExpandableAdapter.groupCount > PAGE_SIZE) {
                // For example, with PAGE_SIZE 3 and 5 groups, expanding group 4 by the user
                // scrolls to wrappedAdapter.itemCount - 1, the last flat row including its
                // children. With 3 groups or fewer, no scroll happens.
                requireView().findViewById<RecyclerView>(R.id.trip_list_recycler_view).smoothScrollToPosition(wrappedAdapter.itemCount - 1)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must be set before initRecyclerView, because the adapter is built with this view model.
        baseFragmentViewModel = getViewModel<TripsListFragmentViewModel>()
        initRecyclerView()
    }

    /**
     * Order matters: the category filters are updated before refreshData, so the first reload
     * already uses them. An editing start opens the toolbar once the data is in place.
     */
    override fun initViews() {
        setPeriodText()

        baseFragmentViewModel.updateTripCategoryFilters()
        refreshData()
        if (isEditing) {
            resetActionMode()
        }

        setClickListeners()
        resetUnseenState()
        baseFragmentViewModel.callGetInfoForCarProtocolData()
        baseFragmentViewModel.carProtocolTripsImported()

        // Pull-to-refresh: it counts unseen trips, forces a reload and starts the refresh. The
        // spinner is stopped by the data or error observers.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).setOnRefreshListener {
            baseFragmentViewModel.pushClickEvent(clickCategory = "DRIVING_TRIPS_LOADERS",
                    clickAction = "SLIDE_TOP_LOADER",
                    clickName = "RELOAD_LATEST_TRIPS"
            )
            baseFragmentViewModel.getUnseenTripsCount()
            setForceReload()
            baseFragmentViewModel.onRefresh()
        }
    }

    /**
     * When the filter label is from_own_mode, the view model supplies the text to show; for any
     * other label the string resource is shown as is.
     */
    private fun setPeriodText() {
        if (baseFragmentViewModel.getFilterDateLabelResId() == R.string.from_own_mode) {
            requireView().findViewById<CustomTextView>(R.id.txt_period).text = baseFragmentViewModel.getFilteredDateLabel()
        } else {
            requireView().findViewById<CustomTextView>(R.id.txt_period).text = getString(baseFragmentViewModel.getFilterDateLabelResId())
        }
    }

    override fun initObservers() {

        baseFragmentViewModel.tripsList.observe(viewLifecycleOwner, Observer {
            // Replaces the adapter's whole item list with each emission.
            tripsExpandableAdapter.setItems(it)
        }
        )

        baseFragmentViewModel.onTripClicked.observe(viewLifecycleOwner, Observer {
            // getContentIfNotHandled lets each click open the details screen only once, even if
            // the observer is attached again. The flag makes onResume check for deleted or updated
            // trips instead of doing a full refresh.
            it.getContentIfNotHandled()?.run {
                hasOpenedChildScreen = true
                val intent = Intent(context, TripsDetailsActivity::class.java)
                intent.putExtra(TripsDetailsActivity.EXTRA_TRIP_BO, this)
                startActivityForResult(intent, REQUEST_RELOAD_TRIPS)
            }
        })

        baseFragmentViewModel.showActionMode.observe(this, Observer {
            // Shows or hides the edit toolbar; resetActionMode and stopActionMode drive this
            // through showActionMode.
            updateActionModeView(it)
        })

        baseFragmentViewModel.loadMoreItems.observe(viewLifecycleOwner, Observer {
            // On true, the view model reloads and the footer follows the current loading flag. On
            // false, loading is cleared so the scroll listener can ask for a page again.
            if (it) {
                baseFragmentViewModel.reloadTrips()
                tripsExpandableAdapter.showLoaderFooter(loading)
            } else {
                loading = false
                tripsExpandableAdapter.showLoaderFooter(false)
            }
        }
        )

        baseFragmentViewModel.updatedTrip.observe(viewLifecycleOwner, Observer {
            // Null values are ignored; updateTrip below gets the same adapter call without a null
            // check.
            it?.let { trip -> tripsExpandableAdapter.updateTrip(trip) }
        }
        )

        baseFragmentViewModel.removeTrip.observe(viewLifecycleOwner, Observer {
            tripsExpandableAdapter.removeTrip(it)
        }
        )

        baseFragmentViewModel.updateTrip.observe(viewLifecycleOwner, Observer {
            tripsExpandableAdapter.updateTrip(it)
        }
        )

        baseFragmentViewModel.onTripSelected.observe(viewLifecycleOwner, Observer {
            // The value is the number of selected trips. At 0, and when not started in editing
            // mode, edit mode closes. At 1, with no toolbar open, the toolbar is built. For
            // example, a count of 3 shows "3", and after a close at 0 the title is null, so no
            // text is set.
            when (it) {
                0 -> if (!isEditing) {
                    stopActionMode(true)
                }
                1 -> if (actionModeTxtTitle == null) {
                    resetActionMode()
                }
            }

            actionModeTxtTitle?.text = it.toString()
        }
        )

        baseFragmentViewModel.startAddressUpdatedWrapper.observe(viewLifecycleOwner, Observer {
            tripsExpandableAdapter.startAddressUpdatedWrapperReceived(it)
        }
        )

        baseFragmentViewModel.endAddressUpdatedWrapper.observe(viewLifecycleOwner, Observer {
            tripsExpandableAdapter.endAddressUpdatedWrapperReceived(it)
        }
        )

        // Stops the spinner, then acts only on data the view model accepts through isVinValid. The
        // footer shows only when more pages exist and the view model allows it. Expanded state and
        // position are captured before reloadTrips and put back after, so the list does not jump.
        baseFragmentViewModel.carProtocolStrategyGetTripsData.observe(viewLifecycleOwner, Observer { carProtocolTripData ->
            run {
                requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).isRefreshing = false
                if (baseFragmentViewModel.isVinValid(carProtocolTripData)) {
                    loading = carProtocolTripData.isHasMore
                    if (loading) {
                        if (baseFragmentViewModel.isShowAdapterLoaderFooter()) {
                            tripsExpandableAdapter.showLoaderFooter(true)
                        } else {
                            tripsExpandableAdapter.showLoaderFooter(false)
                        }
                    } else
                        tripsExpandableAdapter.showLoaderFooter(false)

                    // Holds the item manager's saved expansion state, which restoreState applies
                    // again after the reload.
                    val yOffset = recyclerViewExpandableItemManager.savedState

                    // Stores the last completely visible position, which is the row the list
                    // scrolls back to after the reload.
                    val firstVisiblePos = (requireView().findViewById<RecyclerView>(R.id.trip_list_recycler_view).layoutManager
                            as LinearLayoutManager).findLastCompletelyVisibleItemPosition()

                    reloadTrips()
                    recyclerViewExpandableItemManager.restoreState(yOffset)

                    (requireView().findViewById<RecyclerView>(R.id.trip_list_recycler_view).layoutManager as? LinearLayoutManager)
                            ?.scrollToPosition(firstVisiblePos)
                }
            }
        })

        baseFragmentViewModel.carProtocolErrorStrategyGetTripsData.observe(viewLifecycleOwner, Observer {
            // On failure it stops the spinner and hides the footer, and clearing loading lets a
            // later scroll retry.
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).isRefreshing = false
            tripsExpandableAdapter.showLoaderFooter(false)
            loading = false
        })

        baseFragmentViewModel.carProtocolTripsImportedData.observe(viewLifecycleOwner, Observer {
            // Each import notice runs a full refreshData.
            refreshData()
        })

        mainTabSharedViewModel.actionChangeSelectedCar.observe(viewLifecycleOwner, Observer {
            // The event is used once; on a true value the old car's trips are cleared before the
            // view model switches car and the list reloads.
            it.getContentIfNotHandled()?.let {
                if (it) {
                    if (tripsExpandableAdapter != null) {
                        tripsExpandableAdapter.clear()
                        baseFragmentViewModel.carUpdated(isVisibleToUser)
                        refreshData()
                    }
                }
            }
        })
    }

    /**
     * The refresh listener sets this just before onRefresh.
     */
    private fun setForceReload() {
        baseFragmentViewModel.setForceReload(true)
    }

    fun resetUnseenState() {
        baseFragmentViewModel.resetUnseenState()
    }

    /**
     * Assumes the host is a TripsActivity and swaps its toolbar for the edit layout.
     * removeAllViews runs first because resetActionMode can inflate a new layout while the
     * previous one is still attached.
     */
    private fun updateActionModeView(isShowActionMode: Boolean) {
        if (isShowActionMode) {
            (activity as TripsActivity).setToolBarVisibility(false)
            requireView().findViewById<FrameLayout>(R.id.container_toolbar_cab_extended)?.visibility = View.VISIBLE
            requireView().findViewById<FrameLayout>(R.id.container_toolbar_cab_extended)?.removeAllViews()
            requireView().findViewById<FrameLayout>(R.id.container_toolbar_cab_extended)?.addView(actionModeLayout)
        } else {
            (activity as TripsActivity).setToolBarVisibility(true)
            requireView().findViewById<FrameLayout>(R.id.container_toolbar_cab_extended).visibility = View.GONE
        }
    }

    /**
     * Adds one circle per category that the view model returns, in that order, to the given
     * container.
     */
    fun initActionModeToolbarCategories(categoriesCircleContainer: ViewGroup) {
        baseFragmentViewModel.initActionModeToolbarCategories().forEach {
            initActionModeToolbarCategory(categoriesCircleContainer, it)
        }
    }

    private fun initActionModeToolbarCategory(categoriesCircleContainer: ViewGroup, tripCategoryMyM: TripCategoryMyM) {

        // The "no category" entry is matched against its label, ignoring case. It gets its own
        // layout, tinted white or gray depending on a view-model brand check. Every other category
        // uses the temporary layout.
        val categoryTv: TextView = if (getString(R.string.no_category).equals((tripCategoryMyM.shortLabel), true)) {
            (LayoutInflater.from(context).inflate(R.layout.contextual_category, categoriesCircleContainer, false) as TextView)
                    .also {
                        if (!baseFragmentViewModel.isOpelVauxhall()) {
                            it.background.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN)
                        } else {
                            it.background.setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_IN)
                        }
                    }

        } else {
            LayoutInflater.from(context).inflate(R.layout.temp_category_context_layout, categoriesCircleContainer, false) as TextView
        }

        val circleColors = intArrayOf(R.color.colorNoCategory, R.color.colorCategory1,
                R.color.colorCategory2, R.color.colorCategory3, R.color.colorCategory4)

        // Both layouts must have a shape background, because the current background drawable is
        // cast to GradientDrawable here.
        val circleShapeDrawable = (categoryTv.background.current as GradientDrawable)

        // Maps the category id to a color. For example, id 0 or -2 gets colorNoCategory, id 3 gets
        // colorCategory3, and id 7 is capped to colorCategory4.
        when {
            tripCategoryMyM.id < 1 -> circleShapeDrawable.setColor(ContextCompat.getColor(requireContext(), circleColors[0]))
            tripCategoryMyM.id < 5 -> circleShapeDrawable.setColor(ContextCompat.getColor(requireContext(), circleColors[tripCategoryMyM.id]))
            else -> circleShapeDrawable.setColor(ContextCompat.getColor(requireContext(), circleColors[4]))
        }
        categoryTv.text = tripCategoryMyM.shortLabel
        // Tapping a circle applies that category to every selected trip before closing edit mode.
        // The order matters because stopActionMode clears the selection that updateTripCategories
        // reads.
        categoryTv.setOnClickListener {
            baseFragmentViewModel.pushClickEvent("DRIVING_TRIPS_EDITION_MODE",
                    "SELECT_CATEGORY",
                    "SET_CATEGORY")
            baseFragmentViewModel.initActionModeToolbarCategory()
            updateTripCategories(tripCategoryMyM)

            stopActionMode(true)
        }

        categoriesCircleContainer.addView(categoryTv)
    }

    /**
     * Each selected trip is updated in the view model and then redrawn in the adapter, one at a
     * time.
     */
    private fun updateTripCategories(tripCategoryMyM: TripCategoryMyM) {
        tripsExpandableAdapter.selectedTrips.forEach {
            baseFragmentViewModel.updateTripCategory(it, tripCategoryMyM)
            tripsExpandableAdapter.updateTrip(it)
        }
    }

    /**
     * With false, the view model is not told to hide the toolbar, so only the title marker and the
     * adapter selection are reset.
     */
    fun stopActionMode(notifyParentActivity: Boolean) {
        if (notifyParentActivity) {
            baseFragmentViewModel.showActionMode(false)
        }
        actionModeTxtTitle = null
        tripsExpandableAdapter.clearSelection()
    }

    private fun setClickListeners() {
        requireView().findViewById<ImageView>(R.id.img_filter_action).setOnClickListener(this)
        requireView().findViewById<CustomTextView>(R.id.txt_period).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.img_export).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.img_info).setOnClickListener(this)
    }

    /**
     * The export and info icons open plain screens. The category filter screen is opened for a
     * result, so onActivityResult reloads when it returns OK.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.img_export -> {
                baseFragmentViewModel.pushClickEvent(clickCategory = "SETTINGS_DRIVING",
                        clickAction = "CLICK_DL_TRIP_BUTTON",
                        clickName = "CLICK_DL_TRIP_BUTTON")
                startActivity(Intent(context, DrivingDataSettingsActivity::class.java))
            }

            R.id.txt_period -> {
                onPeriodFilterClicked()
            }
            R.id.img_filter_action -> {

                val intent = Intent(activity as Context, TripCategoriesEditActivity::class.java)
                startActivityForResult(intent, REQUEST_RELOAD_TRIPS)
            }
            R.id.img_info -> {
                baseFragmentViewModel.pushClickEvent(clickCategory = "SETTINGS_DRIVING",
                        clickAction = "CLICK_INFO_TRIP_BUTTON",
                        clickName = "CLICK_INFO_TRIP_BUTTON")
                startActivity(Intent(context, TripsTutoActivity::class.java))
            }
        }
    }

    /**
     * Picking a period in the popup updates the label and reloads. The popup's callback supplies
     * the new label text.
     */
    private fun onPeriodFilterClicked() {
        val listPopupWindow = TripsPeriodListPopupWindow(requireContext(), baseFragmentViewModel.isDS(), { filterLabel ->
            run {
                baseFragmentViewModel.pushClickEvent(clickCategory = "DRIVING_FILTERS",
                        clickAction = "SELECT_PERIOD",
                        clickName = "SET_PERIOD")
                requireView().findViewById<CustomTextView>(R.id.txt_period).text = filterLabel
                reloadTrips()
            }
        })
        listPopupWindow.setAnchorView(requireView().findViewById<CustomTextView>(R.id.txt_period))
        listPopupWindow.height = WindowManager.LayoutParams.WRAP_CONTENT
        listPopupWindow.show()
    }

    /**
     * Does nothing while no car is selected. Vin, filter and grouping are set in that order before
     * the list is shown. While the toolbar is open, the selection is counted again against the new
     * trips, which can close or retitle edit mode through onTripSelected.
     */
    private fun reloadTrips() {

        if (baseFragmentViewModel.getSelectedCar() != null) {
            baseFragmentViewModel.setVin()
            baseFragmentViewModel.setTripsForFilter()
            baseFragmentViewModel.groupTrips()
            if (actionModeTxtTitle != null) {
                baseFragmentViewModel.onTripSelected(tripsExpandableAdapter.checkSelectedTrips(baseFragmentViewModel.trips))
            }
            requireView().findViewById<RecyclerView>(R.id.trip_list_recycler_view).visibility = View.VISIBLE
            tripsExpandableAdapter.expandFirstGroups()
            if (isVisibleToUser) {
                resetUnseenState()
            }
        }
    }

    /**
     * After the details screen it only checks for deleted and updated trips, then clears the flag.
     * Any other resume, including a return from the category screen, does a full checkChanges.
     */
    override fun onResume() {
        super.onResume()
        if (!hasOpenedChildScreen) {
            if (isVisibleToUser) {
                resetUnseenState()
            }
            checkChanges()
        }
        if (hasOpenedChildScreen) {
            baseFragmentViewModel.checkTripsToDelete()
            baseFragmentViewModel.checkTripsToUpdate()

            hasOpenedChildScreen = false
        }
    }

    /**
     * Skips refreshData when no car is selected, so a resume never runs refreshData's
     * hide-and-clear branch.
     */
    private fun checkChanges() {
        if (baseFragmentViewModel.getSelectedCar() == null) {
            return
        }

        refreshData()
    }

    /**
     * With a car, the list and swipe are enabled and the trips reload; without one, the list is
     * hidden and cleared. The endless-scroll listener is installed only for cars where
     * isCarUsingBTA is true. For other cars, loading and the footer are reset.
     */
    private fun refreshData() {
        if (baseFragmentViewModel.getSelectedCar() != null) {
            requireView().findViewById<RecyclerView>(R.id.trip_list_recycler_view).visibility = View.VISIBLE
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).isEnabled = true
            reloadTrips()
        } else {
            requireView().findViewById<RecyclerView>(R.id.trip_list_recycler_view).visibility = View.INVISIBLE
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).isEnabled = false
            tripsExpandableAdapter.clear()
        }

        if (baseFragmentViewModel.isCarUsingBTA()) {
            // Each call replaces the previously added listener, so one scroll runs onLoadMore from
            // a single listener. It only loads when loading == false, because the flag is shared.
            tripsScrollListener?.let { requireView().findViewById<RecyclerView>(R.id.trip_list_recycler_view).removeOnScrollListener(it) }
            requireView().findViewById<RecyclerView>(R.id.trip_list_recycler_view).addOnScrollListener(object : EndlessRecyclerOnScrollListener(layoutManager) {
                override fun onLoadMore() {
                    baseFragmentViewModel.pushClickEvent(clickCategory = "DRIVING_TRIPS_LOADERS",
                            clickAction = "SLIDE_BOTTOM_LOADER",
                            clickName = "RELOAD_HISTORY_TRIPS")
                    // Any exception from the page request is passed to handleUnknownCarProtocol.
                    try {
                        baseFragmentViewModel.loadMoreTripItems()
                    } catch (e: Exception) {
                        baseFragmentViewModel.handleUnknownCarProtocol()
                    }
                }
            }.also { tripsScrollListener = it })
        } else {
            loading = false
            tripsExpandableAdapter.showLoaderFooter(false)
        }

        setFilterCategoryIcon()
    }

    /**
     * The icon shows the active-filter image when the view model reports a valid category filter,
     * and the disabled image otherwise.
     */
    private fun setFilterCategoryIcon() {
        if (baseFragmentViewModel.isTripCategoryValid()) {
            requireView().findViewById<ImageView>(R.id.img_filter_action)
                    .setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_unique_filter))
        } else {
            requireView().findViewById<ImageView>(R.id.img_filter_action)
                    .setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_filter_disable))
        }
    }

    /**
     * Inflates a new edit toolbar on each call, with no parent, and wires the back, category, cost
     * and merge actions. showActionMode(true) is called only after the category circles are built,
     * so the observer attaches a finished layout.
     */
    private fun resetActionMode() {
        actionModeLayout = LayoutInflater.from(context).inflate(R.layout.contextual_menu_trips_refacto, null)
        actionModeTxtTitle = actionModeLayout.findViewById(R.id.txt_title)

        actionModeLayout.findViewById<ImageView>(R.id.img_back).apply {
            setOnClickListener {
                stopActionMode(true)
            }
            // Lets the back arrow flip in right-to-left layouts.
            drawable.isAutoMirrored = true
        }

        actionModeLayout.findViewById<ViewGroup>(R.id.group_circles_container).run {
            initActionModeToolbarCategories(this)
        }

        baseFragmentViewModel.showActionMode(true)

        actionModeLayout.findViewById<ImageView>(R.id.img_cost).apply {
            if (!baseFragmentViewModel.isDS()) {
                // mutate gives this view its own drawable state before the tint is applied, so the
                // tint stays on this icon.
                drawable.mutate()
                if (!(baseFragmentViewModel.isOpel() || baseFragmentViewModel.isVauxhall() || baseFragmentViewModel.isPeugeot())) {
                    setColorFilter(ContextCompat.getColor(requireContext(), android.R.color.white), PorterDuff.Mode.SRC_IN)
                }

            }
            setOnClickListener {
                popUpFuelCost()
            }
        }

        // Merge
        actionModeLayout.findViewById<ImageView>(R.id.img_merge).apply {
            if (!baseFragmentViewModel.isDS()) {
                drawable.mutate()
                if (!(baseFragmentViewModel.isOpel() || baseFragmentViewModel.isVauxhall() || baseFragmentViewModel.isPeugeot())) {
                    setColorFilter(ContextCompat.getColor(requireContext(), android.R.color.white), PorterDuff.Mode.SRC_IN)
                }
            }
            setOnClickListener {
                mergeAction()
            }
        }
    }

    /**
     * Opens the fuel-price dialog only when the selected car has a price per liter; otherwise
     * nothing is shown. On validation, the cost is applied to the selected trips and edit mode
     * closes.
     */
    fun popUpFuelCost() {
        baseFragmentViewModel.getSelectedCar()?.pricePerLiter?.let {
            TripFuelPriceDialogFragment.newInstance(it.toFloat(), getString(R.string.euro_per_liters))
        }?.also {
            it.setListener(object : TripFuelPriceDialogFragment.TripFuelPriceDialogFragmentListener {
                override fun onValidate(fuelPriceByDistance: String) {
                    baseFragmentViewModel.pushClickEvent(clickCategory = "DRIVING",
                            clickAction = "INPUT_FUEL_COST",
                            clickName = "SET_FUEL_COST_TRIPS")
                    baseFragmentViewModel.updateTripCost(fuelPriceByDistance, tripsExpandableAdapter.selectedTrips)
                    stopActionMode(true)
                }
            })
        }?.show(childFragmentManager, "dialog-fuelprice")
    }

    /**
     * The selection and its smallest index are read before the dialog opens. A result of 0 means
     * the merge may go ahead; any other value is a string resource shown as the error and logged
     * by type. After a merge, the list scrolls to the smallest index unless it is negative.
     */
    private fun mergeAction() {
        val selection = tripsExpandableAdapter.getSelectedTripsList()
        val minSelectedIndex = tripsExpandableAdapter.getMinSelectedIndex()

        val errorCode = baseFragmentViewModel.checkSelectionForMerging(selection)
        if (errorCode == 0) {
            val builder = AlertDialog.Builder(requireActivity() as Context)
            builder.setPositiveButton(getString(R.string.merge)) { _, _ ->
                baseFragmentViewModel.pushClickEvent(clickCategory = "DRIVING",
                        clickAction = "SELECT_MERGE",
                        clickName = "MERGE_TRIPS")
                baseFragmentViewModel.mergeTrips(selection)
                reloadTrips()
                if (minSelectedIndex >= 0) {
                    requireView().findViewById<RecyclerView>(R.id.trip_list_recycler_view).scrollToPosition(minSelectedIndex)
                }
            }.setNegativeButton(getString(R.string.cancel)) { dialog, _ -> dialog.dismiss() }
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setMessage(getString(R.string.merge_description))
                    .show()
        } else {
            val builder = AlertDialog.Builder(requireActivity() as Context)
            builder.setPositiveButton(android.R.string.ok, null)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setMessage(getString(errorCode))
                    .show()

            when (errorCode) {
                R.string.error_message_merge_with_category_filter_active -> {
                    baseFragmentViewModel.pushClickEvent(clickCategory = "DRIVING_TRIPS_EDITION_MODE",
                            clickAction = "ERROR_MERGE_WITH_FILTER_CATEGORY",
                            clickName = "ERROR_MERGE_TRIPS_CATEGORYFILTER")
                }
                R.string.error_message_merge_trips_different_sources -> {
                    baseFragmentViewModel.pushClickEvent(clickCategory = "DRIVING_TRIPS_EDITION_MODE",
                            clickAction = "ERROR_MERGE_DIFFERENT_SOURCES",
                            clickName = "ERROR_MERGE_TRIPS_DIFFERENT_SOURCES")
                }
                R.string.error_message_merge_trips_must_be_successive -> {
                    baseFragmentViewModel.pushClickEvent(clickCategory = "DRIVING_TRIPS_EDITION_MODE",
                            clickAction = "ERROR_MERGE_NOT_SUCCESSIVE",
                            clickName = "ERROR_MERGE_TRIPS_NOTSUCCESSIVE")
                }
                R.string.error_message_merge_trips_with_just_one_trip -> {
                    baseFragmentViewModel.pushClickEvent(clickCategory = "DRIVING_TRIPS_EDITION_MODE",
                            clickAction = "ERROR_MERGE_ONLY_ONE",
                            clickName = "ERROR_MERGE_TRIPS_ONLYONE")
                }
            }
        }
    }

    /**
     * Shared by the details and category screens, and only RESULT_OK reloads. If edit mode was
     * open, the toolbar is rebuilt so the categories are current, and it shows the selected count
     * again.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, pData: Intent?) {
        when (requestCode) {
            REQUEST_RELOAD_TRIPS -> if (resultCode == Activity.RESULT_OK) {
                reloadTrips()
                if (actionModeTxtTitle != null) {
                    resetActionMode()
                    actionModeTxtTitle?.text = tripsExpandableAdapter.selectedTrips.size.toString()
                }
                setFilterCategoryIcon()
            }
        }
    }

    /**
     * Inner so it can read and set the fragment's loading flag. It loads when the rows left after
     * the visible window are within the threshold. For example, 20 items, 6 on screen and first
     * visible 13 gives 14 ≤ 14, so it loads; first visible 12 gives 14 ≤ 13, so it doesn't.
     */
    abstract inner class EndlessRecyclerOnScrollListener(private val mLinearLayoutManager: LinearLayoutManager) : RecyclerView.OnScrollListener() {

        var visibleItemCount: Int = 0
        var totalItemCount: Int = 0
        var firstVisibleItem: Int = 0
        private val visibleThreshold = 1

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            visibleItemCount = recyclerView.childCount
            totalItemCount = mLinearLayoutManager.itemCount
            firstVisibleItem = mLinearLayoutManager.findFirstVisibleItemPosition()
            if (!loading && totalItemCount - visibleItemCount <= firstVisibleItem + visibleThreshold) {
                // Set before onLoadMore so further scroll events do not request the same page
                // again until an observer clears the flag.
                loading = true
                onLoadMore()
            }
        }

        abstract fun onLoadMore()
    }

    companion object {
        private const val ARG_EDITING_MODE = "IS_EDITING_MODE"
        private const val EXPANDED_ITEM_MANAGER_SAVE_STATE = "EXPANDED"
        /**
         * Request code for both the trip details and the category edit screens.
         */
        private const val REQUEST_RELOAD_TRIPS = 1300
        /**
         * Used only for the scroll-on-expand rule in initRecyclerView.
         */
        private const val PAGE_SIZE = 3

        fun newInstance(isEditing: Boolean): Fragment {
            val fragment = TripsListFragment()
            val bundle = Bundle()
            bundle.putBoolean(ARG_EDITING_MODE, isEditing)
            fragment.arguments = bundle
            return fragment
        }
    }
}
