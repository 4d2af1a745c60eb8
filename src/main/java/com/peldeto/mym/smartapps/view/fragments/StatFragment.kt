/*
 * Hosts the statistics screen: four header buttons over a right-to-left-aware ViewPager of four
 * GraphDetailFragment pages, duration, distance, average consumption and fuel cost, in that fixed
 * order. The starting page comes from the statTypeData argument, and button clicks and page swipes
 * both end in updateHeaderButtons, which highlights one button and pushes an analytics click
 * event. The period popup and the categories filter screen both lead to refreshFilters. The view
 * model then reports through isRefreshingFilter, which drives the shared loader and rebuilds the
 * pages while keeping the visible one.
 */
package com.peldeto.mym.smartapps.view.fragments

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager
import com.base.domain.entities.StatTypeData
import com.base.utils.TripsPeriodListPopupWindow
import com.base.view.fragments.BaseFragment
import com.duolingo.open.rtlviewpager.RtlViewPager
import com.peldeto.mym.navigation.Activities
import com.peldeto.mym.navigation.intentTo
import com.peldeto.mym.smartapps.R
import com.peldeto.mym.smartapps.view.adapter.GraphFragmentAdapter
import com.peldeto.mym.smartapps.view.customview.StatHeaderViewItem
import com.peldeto.mym.smartapps.view.viewmodel.StatFragmentViewModel
import com.peldeto.mym.smartapps.view.viewmodel.StatsSharedViewModel
import com.peldeto.mym.view.CustomTextView
import org.koin.androidx.viewmodel.ext.android.getSharedViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel

class StatFragment : BaseFragment<StatFragmentViewModel>() {

    /**
     * Resolved on first use from the activity scope, so it is the same instance that the
     * GraphDetailFragment pages use for the loader. The NONE mode skips locking because it is only
     * touched on the main thread.
     */
    private val statsSharedViewModel: StatsSharedViewModel by lazy(LazyThreadSafetyMode.NONE) {
        getSharedViewModel<StatsSharedViewModel>()
    }

    private lateinit var dureeButton: StatHeaderViewItem
    private lateinit var distanceButton: StatHeaderViewItem
    private lateinit var consoButton: StatHeaderViewItem
    private lateinit var coutButton: StatHeaderViewItem
    /**
     * Kept so the next refreshViews can remove the listener it added before adding a new one.
     */
    private var pageChangeListener: ViewPager.OnPageChangeListener? = null

    companion object {
        @JvmStatic
        fun newInstance(statTypeData: StatTypeData) =
            StatFragment().apply {
                // The key matches the string initViews reads; the type passed in only chooses the
                // starting page.
                arguments = Bundle().apply {
                    putSerializable("arg_param_enum_data_type", statTypeData)
                }
            }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_stat_refacto, container, false)
    }

    /**
     * The view model is assigned first because the header buttons below already read isBEV and
     * isPHEV from it.
     */
    override fun initViews() {
        baseFragmentViewModel = getViewModel<StatFragmentViewModel>()

        arguments?.let {
            baseFragmentViewModel.statTypeData = it.getSerializable("arg_param_enum_data_type") as StatTypeData
        }

        // Button positions 0 to 3 must match the page order built in refreshViews and the indices
        // handled in updateHeaderButtons.
        dureeButton = StatHeaderViewItem(
            requireActivity(),
            requireView().findViewById(R.id.stat_trips_duree_view),
            R.drawable.ic_duration_inactive,
            R.drawable.ic_duration_active,
            getString(R.string.stat_view_duree_stat_label),
            true,
            false
        )
        dureeButton.groupView.setOnClickListener {
            selectStatPage(0)
        }

        distanceButton = StatHeaderViewItem(
            requireActivity(),
            requireView().findViewById(R.id.stat_trips_distance_view),
            R.drawable.ic_distance_inactive,
            R.drawable.ic_distance_active,
            getString(R.string.stat_view_distance_stat_label),
            false,
            false
        )
        distanceButton.groupView.setOnClickListener {
            selectStatPage(1)
        }

        // The last flag for the consumption button is isBEV.
        consoButton = StatHeaderViewItem(
            requireActivity(),
            requireView().findViewById(R.id.stat_trips_conso_view),
            R.drawable.ic_consumption_inactive,
            R.drawable.ic_consumption_active,
            getString(R.string.stat_view_conso_stat_label),
            false,
            baseFragmentViewModel.isBEV
        )
        consoButton.groupView.setOnClickListener {
            selectStatPage(2)
        }

        // Both branches build the same cost button with the same click target; they differ only in
        // the last flag, which is true when isBEV or isPHEV holds.
        if (!baseFragmentViewModel.isBEV && !baseFragmentViewModel.isPHEV) {
            coutButton = StatHeaderViewItem(
                requireActivity(),
                requireView().findViewById(R.id.stat_trips_cost_view),
                R.drawable.ic_fuel_inactive,
                R.drawable.ic_fuel_active,
                getString(R.string.stat_view_cout_stat_label),
                false,
                false
            )
            coutButton.groupView.setOnClickListener {
                selectStatPage(3)
            }
        } else {
            coutButton = StatHeaderViewItem(
                requireActivity(),
                requireView().findViewById(R.id.stat_trips_cost_view),
                R.drawable.ic_fuel_inactive,
                R.drawable.ic_fuel_active,
                getString(R.string.stat_view_cout_stat_label),
                false,
                true
            )
            coutButton.groupView.setOnClickListener {
                selectStatPage(3)
            }
        }

        requireView().findViewById<CustomTextView>(R.id.stat_trips_period_tv).setOnClickListener {
            onPeriodFilterClicked()
        }

        // The categories screen returns under SUB_ACTIVITY_REQUEST_CODE, and onActivityResult
        // refreshes the filters only when it closes with RESULT_OK.
        requireView().findViewById<ImageView>(R.id.stat_trips_filter_iv).setOnClickListener {
            startActivityForResult(intentTo(requireContext(), Activities.TripCategoriesEditActivity), SUB_ACTIVITY_REQUEST_CODE)
        }
    }

    override fun initObservers() {
        baseFragmentViewModel.dateLabelData.observe(viewLifecycleOwner, Observer {
            // The week label arrives already formatted in dateLabel. Every other period is shown
            // as the string resource named by dateLabelResId.
            if(it.dateLabelResId == R.string.label_week_from){
                requireView().findViewById<CustomTextView>(R.id.stat_trips_period_tv).text = it.dateLabel
            } else {
                requireView().findViewById<CustomTextView>(R.id.stat_trips_period_tv).text =
                    getString(it.dateLabelResId)
            }
        })

        baseFragmentViewModel.isFilterIconFull.observe(viewLifecycleOwner, Observer {
            if (it) {
                requireView().findViewById<ImageView>(R.id.stat_trips_filter_iv).setImageDrawable(
                    ContextCompat.getDrawable(
                        requireContext(),
                        R.drawable.ic_filter_selected
                    )
                )
            } else {
                requireView().findViewById<ImageView>(R.id.stat_trips_filter_iv).setImageDrawable(
                    ContextCompat.getDrawable(
                        requireContext(),
                        R.drawable.ic_filter
                    )
                )
            }
        })

        // Any emission rebuilds all pages, whatever its value.
        baseFragmentViewModel.isViewReady.observe(viewLifecycleOwner, Observer {
            refreshViews()
        })

        // Each event is handled once. True shows the shared loader; false hides it, rebuilds the
        // pages and then puts back the page that was visible.
        baseFragmentViewModel.isRefreshingFilter.observe(viewLifecycleOwner, Observer {
            it.getContentIfNotHandled()?.let { isRefreshingFilter ->
                if(isRefreshingFilter) {
                    statsSharedViewModel.isLoadingDisplayed(true)
                } else {
                    statsSharedViewModel.isLoadingDisplayed(false)
                    // The index is saved because refreshViews moves the pager to the statTypeData
                    // page. For example, a user on the cost page of a screen opened on duration
                    // stays on cost.
                    val currentIndex = requireView().findViewById<RtlViewPager>(R.id.stat_trips_viewpager).currentItem
                    refreshViews()
                    requireView().findViewById<RtlViewPager>(R.id.stat_trips_viewpager).currentItem = currentIndex
                    // Marks the activity result as OK so the caller knows the filters changed.
                    requireActivity().setResult(Activity.RESULT_OK)
                }
            }
        })
    }

    /**
     * Each call installs a new adapter with four new GraphDetailFragment instances, one per page,
     * and then moves to the page for statTypeData.
     */
    private fun refreshViews() {
        baseFragmentViewModel.checkFilterIcon()

        val fragments = listOf(
            GraphDetailFragment.newInstance(
                StatTypeData.DURATION
            ),
            GraphDetailFragment.newInstance(
                StatTypeData.DISTANCE
            ),
            GraphDetailFragment.newInstance(
                StatTypeData.AVERAGE_CONSUMPTION
            ),
            GraphDetailFragment.newInstance(
                StatTypeData.FUEL_COST
            )
        )

        requireView().findViewById<RtlViewPager>(R.id.stat_trips_viewpager).adapter = GraphFragmentAdapter(
            childFragmentManager,
            fragments
        )

        // The listener added by the previous refreshViews call is removed first, so one page
        // change runs updateHeaderButtons, and its click event, only once.
        pageChangeListener?.let { requireView().findViewById<RtlViewPager>(R.id.stat_trips_viewpager).removeOnPageChangeListener(it) }
        requireView().findViewById<RtlViewPager>(R.id.stat_trips_viewpager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) = Unit

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                updateHeaderButtons(position)
            }
        }.also { pageChangeListener = it })

        // The indices here follow the fragment order above. Any other type leaves the pager on the
        // page the new adapter starts on.
        when(baseFragmentViewModel.statTypeData) {
            StatTypeData.DURATION -> requireView().findViewById<RtlViewPager>(R.id.stat_trips_viewpager).currentItem = 0
            StatTypeData.DISTANCE -> requireView().findViewById<RtlViewPager>(R.id.stat_trips_viewpager).currentItem = 1
            StatTypeData.AVERAGE_CONSUMPTION -> requireView().findViewById<RtlViewPager>(R.id.stat_trips_viewpager).currentItem = 2
            StatTypeData.FUEL_COST -> requireView().findViewById<RtlViewPager>(R.id.stat_trips_viewpager).currentItem = 3
            else -> {}
        }
    }

    /**
     * The chosen period name is shown at once, and refreshFilters runs 200 ms later on the main
     * thread, after the popup's own handling.
     */
    private fun onPeriodFilterClicked() {
        val popup = TripsPeriodListPopupWindow (
            context = requireContext(),
            isDs = baseFragmentViewModel.isDs,
            listener = { filterName ->
                requireView().findViewById<CustomTextView>(R.id.stat_trips_period_tv).text =
                    filterName
                Handler(Looper.getMainLooper()).postDelayed({baseFragmentViewModel.refreshFilters()}, 200)
            })


        popup.setAnchorView(requireView().findViewById<CustomTextView>(R.id.stat_trips_period_tv))
        popup.height = LinearLayout.LayoutParams.WRAP_CONTENT
        popup.show()
    }

    /**
     * Shows the page. setCurrentItem fires no onPageSelected for the page already shown, so the
     * header buttons are updated here then.
     */
    private fun selectStatPage(position: Int) {
        val pager = requireView().findViewById<RtlViewPager>(R.id.stat_trips_viewpager)
        if (pager.currentItem == position) updateHeaderButtons(position)
        pager.currentItem = position
    }

    /**
     * Clears all four buttons and then turns on only the one at currentIndex, pushing its click
     * event. An index outside 0 to 3 leaves every button inactive and sends no event.
     */
    private fun updateHeaderButtons(currentIndex: Int) {
        dureeButton.setActive(false)
        distanceButton.setActive(false)
        consoButton.setActive(false)
        coutButton.setActive(false)

        when(currentIndex) {
            0 -> {
                baseFragmentViewModel.pushClickEvent(
                    "DRIVING_GRAPH",
                    "SELECT_DURATION",
                    "MODE_DURATION",
                    "")
                dureeButton.setActive(true)
            }
            1 -> {
                baseFragmentViewModel.pushClickEvent(
                    "DRIVING_GRAPH",
                    "SELECT_DISTANCE",
                    "MODE_DISTANCE",
                    "")
                distanceButton.setActive(true)
            }
            2 -> {
                baseFragmentViewModel.pushClickEvent(
                    "DRIVING_GRAPH",
                    "SELECT_CONSOMPTION",
                    "MODE_CONSOMPTION",
                    "")
                consoButton.setActive(true)
            }
            3 -> {
                baseFragmentViewModel.pushClickEvent(
                    "DRIVING_GRAPH",
                    "SELECT_COST",
                    "MODE_COST",
                    "")
                coutButton.setActive(true)
            }
        }

    }

    /**
     * Only a RESULT_OK from the categories screen refreshes the filters; a cancelled screen or
     * another request code changes nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == SUB_ACTIVITY_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            baseFragmentViewModel.refreshFilters()
        }
    }

    /**
     * The statistics are reset when the fragment itself is destroyed, not when only its view is.
     */
    override fun onDestroy() {
        super.onDestroy()
        baseFragmentViewModel.resetStatistics()
    }
}

private const val ARG_PARAM_ENUM_DATA_TYPE = "arg_param_enum_data_type"

/**
 * Request code that identifies the categories screen's result in onActivityResult.
 */
private const val SUB_ACTIVITY_REQUEST_CODE = 1300
