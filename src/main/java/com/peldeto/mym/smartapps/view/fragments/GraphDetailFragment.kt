/*
 * Shows the chart page for one statistic type, passed in the arguments, with a header of totals, a
 * row of average, minimum and maximum values, period labels and previous/next arrows. Every
 * onResume shows the shared loading indicator and starts a fetch. When statResultAvailable
 * delivers a true event, the loader is hidden, a new ChartViewFragment child replaces the chart
 * and refreshViews rebuilds the rest from the view model's result. The arrows move the view
 * model's period and fetch again only when the move succeeded. StatsSharedViewModel is the
 * activity-scoped instance also used by StatFragment, so loading state set here is shared with the
 * parent screen.
 */
package com.peldeto.mym.smartapps.view.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer

import com.base.domain.entities.StatTypeData
import com.base.utils.UIUtils
import com.base.view.fragments.BaseFragment
import com.peldeto.mym.smartapps.R
import com.peldeto.mym.smartapps.view.customview.StatBottomViewItem
import com.peldeto.mym.smartapps.view.customview.StatBottomViewItemDuration
import com.peldeto.mym.smartapps.view.viewmodel.GraphDetailFragmentViewModel
import com.peldeto.mym.smartapps.view.viewmodel.StatsSharedViewModel
import com.peldeto.mym.view.CustomTextView
import com.peldeto.mym.view.StatsDurationViewGroup

import kotlin.jvm.JvmStatic

import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

/**
 * Every method reads its data from baseFragmentViewModel, so initViews must run before the
 * observers, the click handlers or onResume's fetch use it.
 */
class GraphDetailFragment : BaseFragment<GraphDetailFragmentViewModel>() {

    private val uiUtils: UIUtils by inject()
    /**
     * Koin's sharedViewModel gives the instance scoped to the host activity, shared with the other
     * fragments of that activity.
     */
    private val statsSharedViewModel: StatsSharedViewModel by sharedViewModel()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_graph_detail_refacto, container, false)
    }

    override fun initViews() {
        // The view model must be assigned before anything below reads baseFragmentViewModel.
        baseFragmentViewModel = getViewModel()

        // newInstance always stores a StatTypeData under TYPE_DATA; a fragment created any other
        // way needs that entry, or the cast fails.
        arguments?.let {
            baseFragmentViewModel.typeData = it.getSerializable(TYPE_DATA) as StatTypeData
        }

        // The main view is tagged with the name of the displayed stat type
        (requireView().findViewById(R.id.graph_detail_main_view) as NestedScrollView).tag =
                baseFragmentViewModel.typeData.name

        // prevNavigation and nextNavigation report whether the period changed; a fetch, and so a
        // redraw, only follows when it did.
        requireView().findViewById<ImageView>(R.id.graph_detail_prev_iv).setOnClickListener {
            if (baseFragmentViewModel.prevNavigation()) {
                baseFragmentViewModel.fetchStatResult()
            }
        }

        requireView().findViewById<ImageView>(R.id.graph_detail_next_iv).setOnClickListener {
            if (baseFragmentViewModel.nextNavigation()) {
                baseFragmentViewModel.fetchStatResult()
            }
        }
    }

    /**
     * getContentIfNotHandled hands each event out once, so a re-created view does not replay an
     * old result; a false value does nothing here.
     */
    override fun initObservers() {
        baseFragmentViewModel.statResultAvailable.observe(viewLifecycleOwner, Observer { it ->
            it.getContentIfNotHandled()?.let {
                if (it) {
                    statsSharedViewModel.isLoadingDisplayed(false)
                    showChartFragment()
                    refreshViews()
                }
            }
        })
    }

    /**
     * Fetching on every resume refreshes the page each time it comes back to the foreground, with
     * the shared loader shown until the result event arrives.
     */
    override fun onResume() {
        super.onResume()
        statsSharedViewModel.isLoadingDisplayed(true)
        baseFragmentViewModel.fetchStatResult()
    }

    /**
     * A new ChartViewFragment replaces the previous one each time, built from the current type,
     * period flag and result. commitAllowingStateLoss avoids an exception when the commit comes
     * after the state has been saved, at the risk of the transaction not being restored.
     */
    private fun showChartFragment() {
        val transaction = childFragmentManager.beginTransaction()
        transaction.replace(R.id.graph_detail_container, ChartViewFragment.newInstance(baseFragmentViewModel.typeData, baseFragmentViewModel.isCurrentPeriod(), baseFragmentViewModel.result))
        transaction.commitAllowingStateLoss()
    }

    /**
     * Rebuilds every section from the same result. Each section handles a null result itself, by
     * clearing or hiding its views.
     */
    private fun refreshViews() {
        setHeader()
        setBottom()
        setGraphBottomData()
        setNavigationButtons()
    }

    /**
     * The header container is emptied first, so repeated refreshes never stack headers; with a
     * null result it stays empty.
     */
    private fun setHeader() {
        requireView().findViewById<RelativeLayout>(R.id.graph_detail_header).removeAllViews()

        if (baseFragmentViewModel.result != null) {
            if (baseFragmentViewModel.typeData == StatTypeData.DURATION) {
                // Inflating with a null parent ignores the layout's root layout parameters, and
                // addView later applies the container's defaults.
                val view = layoutInflater.inflate(R.layout.stat_header_time_refacto, null)

                val statHeaderTimeTitleTv = view.findViewById<TextView>(R.id.stat_header_time_title_tv)
                val statHeaderTimeTotalValueTvLayout = view.findViewById<StatsDurationViewGroup>(R.id.stat_header_time_total_layout)

                // Missing totals are shown as 0.
                statHeaderTimeTotalValueTvLayout.setData(baseFragmentViewModel.result?.total ?: 0F, R.style.valueLabelStyle, R.style.unitlStyle)

                val statHeaderTimeLastTotalValueTvLayout = view.findViewById<StatsDurationViewGroup>(R.id.stat_header_time_last_total_layout)
                statHeaderTimeLastTotalValueTvLayout.setData(
                    baseFragmentViewModel.result?.totalPreviousPeriod ?: 0F,
                    R.style.grayLastValueHeaderTitleGrapStyle,
                    R.style.unitlStyle
                )

                // When isDS is true, the title goes through toUpperCaseIfAllowAllCaps; otherwise
                // the plain string is used.
                if (baseFragmentViewModel.isDS()) {
                    statHeaderTimeTitleTv.text = uiUtils.toUpperCaseIfAllowAllCaps(getString(R.string.Statistiques_pagedrive_totaldrivetime))
                } else {
                    statHeaderTimeTitleTv.text = getString(R.string.Statistiques_pagedrive_totaldrivetime)
                }

                val statHeaderTimeLastTitleTv = view.findViewById<TextView>(R.id.stat_header_time_last_title_tv)

                // With no previous period, both the previous total and its title are made
                // invisible. They keep their space in the layout, so the header does not shift.
                when {
                    baseFragmentViewModel.result?.previousPeriod.isNullOrEmpty() -> {
                        statHeaderTimeLastTotalValueTvLayout.visibility = View.INVISIBLE
                        statHeaderTimeLastTitleTv.visibility = View.INVISIBLE
                    }
                    baseFragmentViewModel.isDS() -> {
                        val previousPeriod = baseFragmentViewModel.result?.previousPeriod ?: ""
                        statHeaderTimeLastTitleTv.text = uiUtils.toUpperCaseIfAllowAllCaps(previousPeriod)
                    }
                    else -> {
                        statHeaderTimeLastTitleTv.text = baseFragmentViewModel.result?.previousPeriod
                    }
                }
                // This runs after the previous-period check and hides only the previous total, so
                // when a previous period exists its title can stay visible.
                if (baseFragmentViewModel.allOptionOrCustomFilteredSelected()) {
                    statHeaderTimeLastTotalValueTvLayout.visibility = View.INVISIBLE
                }
                requireView().findViewById<RelativeLayout>(R.id.graph_detail_header).addView(view)
            } else {
                // Covers every type except DURATION: the total is shown as the preformatted text
                // with its unit in a separate view.
                val view = layoutInflater.inflate(R.layout.stat_header_other_refacto, null)

                val statHeaderOtherTitleTv = view.findViewById<TextView>(R.id.stat_header_other_title_tv)
                val statHeaderOtherTotalValueTv = view.findViewById<TextView>(R.id.stat_header_other_total_tv)
                statHeaderOtherTotalValueTv.text = baseFragmentViewModel.result?.formattedTotal
                val statHeaderOtherTotalUnitValueTv = view.findViewById<TextView>(R.id.stat_header_other_total_unit_tv)
                statHeaderOtherTotalUnitValueTv.text = baseFragmentViewModel.result?.unit

                val statHeaderOtherLastTotalValueTv = view.findViewById<TextView>(R.id.stat_header_other_last_total_tv)
                val statHeaderOtherLastTotalUnitTv = view.findViewById<TextView>(R.id.stat_header_other_last_unit_tv)
                val statHeaderOtherLastPeriodTv = view.findViewById<TextView>(R.id.stat_header_other_last_title_tv)

                // Any type besides average consumption and distance, which includes fuel cost,
                // gets the drive-cost title.
                when (baseFragmentViewModel.typeData) {
                    StatTypeData.AVERAGE_CONSUMPTION -> statHeaderOtherTitleTv.text = getString(R.string.Statistiques_pagedrive_averageuse)
                    StatTypeData.DISTANCE -> statHeaderOtherTitleTv.text = getString(R.string.Statistiques_pagedrive_totaldistance)
                    else -> statHeaderOtherTitleTv.text = getString(R.string.Statistiques_pagedrive_totaldrivecost)
                }

                if (baseFragmentViewModel.isDS()) {
                    statHeaderOtherTitleTv.text = uiUtils.toUpperCaseIfAllowAllCaps(statHeaderOtherTitleTv.text.toString())
                }
                // Hides the whole previous-period block. If a previous period exists, the next
                // branch still fills the texts, but they stay invisible.
                if (baseFragmentViewModel.allOptionOrCustomFilteredSelected()) {
                    statHeaderOtherLastTotalValueTv.visibility = View.INVISIBLE
                    statHeaderOtherLastTotalUnitTv.visibility = View.INVISIBLE
                    statHeaderOtherLastPeriodTv.visibility = View.INVISIBLE
                }
                when {
                    // No previous period also hides the block; otherwise it is filled with the
                    // previous formatted total, the same unit and the period name.
                    baseFragmentViewModel.result?.previousPeriod.isNullOrEmpty() -> {
                        statHeaderOtherLastTotalValueTv.visibility = View.INVISIBLE
                        statHeaderOtherLastTotalUnitTv.visibility = View.INVISIBLE
                        statHeaderOtherLastPeriodTv.visibility = View.INVISIBLE

                    }

                    else -> {
                        statHeaderOtherLastTotalValueTv.text = baseFragmentViewModel.result?.formattedTotalPreviousPeriod
                        statHeaderOtherLastTotalUnitTv.text = baseFragmentViewModel.result?.unit
                        statHeaderOtherLastPeriodTv.text = baseFragmentViewModel.result?.previousPeriod

                        if (baseFragmentViewModel.isDS()) {
                            statHeaderOtherLastPeriodTv.text = uiUtils.toUpperCaseIfAllowAllCaps(statHeaderOtherLastPeriodTv.text.toString())
                        }
                    }
                }
                requireView().findViewById<RelativeLayout>( R.id.graph_detail_header).addView(view)
            }
        }
    }


    /**
     * Shows exactly one of the two bottom rows, or neither when there is no result. Each
     * StatBottomViewItem is built for its group view and is not kept.
     */
    private fun setBottom() {
        if (baseFragmentViewModel.result == null) {
            requireView().findViewById<ConstraintLayout>(R.id.graph_detail_bottom_duree).visibility = View.GONE
            requireView().findViewById<ConstraintLayout>(R.id.graph_detail_bottom).visibility = View.GONE
        } else if (baseFragmentViewModel.typeData == StatTypeData.DURATION) {
            requireView().findViewById<ConstraintLayout>(R.id.graph_detail_bottom_duree).visibility = View.VISIBLE
            requireView().findViewById<ConstraintLayout>(R.id.graph_detail_bottom).visibility = View.GONE

            StatBottomViewItemDuration(
                requireContext(),
                requireView().findViewById(R.id.stat_bottom_duree_group_one),
                resources.getColor(R.color.orangeButtomLabelGraph, null),
                R.drawable.moyenne_cercle,
                getString(R.string.Statistiques_pagedrive_average),
                baseFragmentViewModel.getDurationData(baseFragmentViewModel.result?.average ?: 0F),
                uiUtils
            )
            StatBottomViewItemDuration(
                requireContext(),
                requireView().findViewById(R.id.stat_bottom_duree_group_two),
                resources.getColor(R.color.minBarColor, null),
                R.drawable.min_cercle,
                getString(R.string.Common_Min),
                baseFragmentViewModel.getDurationData(baseFragmentViewModel.result?.minValue ?: 0F),
                uiUtils
            )
            StatBottomViewItemDuration(
                requireContext(),
                requireView().findViewById(R.id.stat_bottom_duree_group_three),
                resources.getColor(R.color.maxBarColor, null),
                R.drawable.max_cercle,
                getString(R.string.Common_Max),
                baseFragmentViewModel.getDurationData(baseFragmentViewModel.result?.maxValue ?: 0F),
                uiUtils
            )
        } else {
            requireView().findViewById<ConstraintLayout>(R.id.graph_detail_bottom).visibility = View.VISIBLE
            requireView().findViewById<ConstraintLayout>(R.id.graph_detail_bottom_duree).visibility = View.GONE

            StatBottomViewItem(
                requireContext(),
                requireView().findViewById(R.id.stat_bottom_others_group_one),
                R.drawable.moyenne_cercle,
                getString(R.string.Statistiques_pagedrive_average),
                baseFragmentViewModel.result?.formattedAverage ?: "",
                resources.getColor(R.color.orangeButtomLabelGraph, null),
                baseFragmentViewModel.result?.unit ?: ""
            )
            StatBottomViewItem(
                requireContext(),
                requireView().findViewById(R.id.stat_bottom_others_group_two),
                R.drawable.min_cercle,
                getString(R.string.Common_Min),
                baseFragmentViewModel.result?.formattedMinValue ?: "",
                resources.getColor(R.color.minBarColor, null),
                baseFragmentViewModel.result?.unit ?: ""
            )
            StatBottomViewItem(
                requireContext(),
                requireView().findViewById(R.id.stat_bottom_others_group_three),
                R.drawable.max_cercle,
                getString(R.string.Common_Max),
                baseFragmentViewModel.result?.formattedMaxValue ?: "",
                resources.getColor(R.color.maxBarColor, null), baseFragmentViewModel.result?.unit ?: ""
            )
        }
    }

    /**
     * The navigation labels come from the result's x range. With a null result the whole
     * navigation layout is hidden.
     */
    private fun setGraphBottomData() {
        if (baseFragmentViewModel.result == null) {
            requireView().findViewById<ConstraintLayout>(R.id.graph_detail_navigation_layout).visibility = View.GONE
        } else {
            requireView().findViewById<ConstraintLayout>(R.id.graph_detail_navigation_layout).visibility = View.VISIBLE

            // A single-point range shows one current label, for example startX equal to endX.
            // Otherwise the previous and next labels show the two ends, and the current label goes
            // INVISIBLE so it keeps its space.
            if (baseFragmentViewModel.result?.startX == baseFragmentViewModel.result?.endX) {
                requireView().findViewById<CustomTextView>(R.id.graph_detail_current_label_tv).visibility = View.VISIBLE
                requireView().findViewById<CustomTextView>(R.id.graph_detail_current_label_tv).text = baseFragmentViewModel.result?.startX
                requireView().findViewById<CustomTextView>(R.id.graph_detail_previous_label_tv).visibility = View.GONE
                requireView().findViewById<CustomTextView>(R.id.graph_detail_next_label_tv).visibility = View.GONE
            } else {
                requireView().findViewById<CustomTextView>(R.id.graph_detail_current_label_tv).visibility = View.INVISIBLE

                requireView().findViewById<CustomTextView>(R.id.graph_detail_previous_label_tv).visibility = View.VISIBLE
                requireView().findViewById<CustomTextView>(R.id.graph_detail_next_label_tv).visibility = View.VISIBLE
                requireView().findViewById<CustomTextView>(R.id.graph_detail_previous_label_tv).text = baseFragmentViewModel.result?.startX
                requireView().findViewById<CustomTextView>(R.id.graph_detail_next_label_tv).text = baseFragmentViewModel.result?.endX
            }
            requireView().findViewById<CustomTextView>(R.id.graph_detail_today_label_tv).text = baseFragmentViewModel.result?.yAxisLabel
        }
    }

    /**
     * Each arrow is removed from the layout when there is nothing further in its direction, so its
     * click handler cannot be reached then.
     */
    private fun setNavigationButtons() {
        requireView().findViewById<ImageView>(R.id.graph_detail_next_iv).visibility = if (baseFragmentViewModel.hasStatsNext()) View.VISIBLE else View.GONE
        requireView().findViewById<ImageView>(R.id.graph_detail_prev_iv).visibility = if (baseFragmentViewModel.hasStatsPrevious()) View.VISIBLE else View.GONE
    }

    companion object {

        /**
         * Bundle key under which newInstance stores the statistic type and initViews reads it
         * back.
         */
        private const val TYPE_DATA = "TYPE"

        @JvmStatic
        fun newInstance(statTypeData: StatTypeData): GraphDetailFragment {
            val graphDetailFragment = GraphDetailFragment()
            val bundle = Bundle()
            bundle.putSerializable(TYPE_DATA, statTypeData)
            graphDetailFragment.arguments = bundle
            return graphDetailFragment
        }
    }
}

/**
 * Holds the same key string as TYPE_DATA.
 */
private const val GRAPH_TYPE_KEY = "TYPE"
