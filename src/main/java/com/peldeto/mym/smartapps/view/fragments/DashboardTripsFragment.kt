/*
 * Shows a dashboard card with the current car's trip totals and a bar chart, and opens the trips
 * screen from the card, the chart or the categories button. The Koin-supplied view model publishes
 * dashboardTripData, and each emission fills the two counters, adjusts the categories button and
 * redraws the chart. The chart itself is read from the view model's sortedMapDataList and mapData
 * rather than from the emitted value. drawGraphData turns those into labels, colours and bar
 * values, and drawGraph styles the chart and sizes its height to the number of bars. Coming back
 * from the trips screen with any result makes the view model refresh.
 */
package com.peldeto.mym.smartapps.view.fragments

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import com.base.utils.FontManager
import com.base.utils.REQUEST_CODE
import com.base.utils.UIUtils
import com.base.utils.isRTL
import com.base.view.fragments.BaseFragment
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.formatter.ValueFormatter
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet
import com.github.mikephil.charting.utils.ViewPortHandler
import com.peldeto.mym.smartapps.R as mymR
import com.peldeto.mym.smartapps.R
import com.peldeto.mym.smartapps.framework.di.dataDashboardTripModules
import com.peldeto.mym.smartapps.framework.di.domainDashboardTripModules
import com.peldeto.mym.smartapps.framework.di.vmDashboardTripModules
import com.peldeto.mym.smartapps.view.activities.TripsActivity
import com.peldeto.mym.smartapps.view.viewmodel.DashboardTripsViewModel
import kotlinx.android.synthetic.main.fragment_tab_dashboard_trips_detail_refacto.*
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.module.Module
import java.text.DecimalFormat

/**
 * The view model type fixed here is what baseFragmentViewModel holds for every method below.
 */
class DashboardTripsFragment : BaseFragment<DashboardTripsViewModel>() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_tab_dashboard_trips_detail_refacto, container, false)
    }

    /**
     * Returns the view-model, domain and data Koin modules for this screen to BaseFragment, so
     * getViewModel and the injected collaborators can be resolved.
     */
    override fun getModulesList(): List<Module> {
        return listOf(vmDashboardTripModules, domainDashboardTripModules, dataDashboardTripModules)
    }

    /**
     * Both helpers are resolved lazily by Koin on first access, so they are only touched once the
     * fragment is attached.
     */
    private val uiUtils: UIUtils by inject()
    private val fontManager: FontManager by inject()

    /**
     * The view model is fetched from Koin and stored in the base field that initObservers,
     * drawGraphData, drawGraph and onActivityResult all read.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        baseFragmentViewModel =
            getViewModel<DashboardTripsViewModel>()
    }

    /**
     * The two static labels are re-set through toUpperCaseIfAllowAllCaps, so their case follows
     * that helper's rule rather than the layout text.
     */
    override fun initViews() {
        trip_dashboard_detail_typetrip_label_tv.text =
            uiUtils.toUpperCaseIfAllowAllCaps(trip_dashboard_detail_typetrip_label_tv.text.toString())
        trip_dashboard_detail_header_tv.text =
            uiUtils.toUpperCaseIfAllowAllCaps(trip_dashboard_detail_header_tv.text.toString())

        // open the trips screen from the card
        trip_dashboard_detail_layout.setOnClickListener { openTripActivity() }

        // open category button click listener
        trip_dashboard_detail_opencategories_btn.setOnClickListener { openTripActivityEditMode() }

        // graph
        trip_dashboard_detail_chart.setOnClickListener { openTripActivity() }

    }


    /**
     * Observing with viewLifecycleOwner ties the observer to the view, so a recreated view gets a
     * fresh observer and none outlives it.
     */
    override fun initObservers() {
        baseFragmentViewModel.dashboardTripData.observe(
            viewLifecycleOwner,
            Observer { dashboardTripData ->

                trip_dashboard_detail_total_tv.text = dashboardTripData.tripCountForCurrentCar
                trip_dashboard_detail_newtrips_tv.text = dashboardTripData.newTripsCount

                // The button is only hidden here; no branch in this file makes it visible again
                // once a later emission allows it.
                if (!dashboardTripData.isOtherCategoriesVisible) trip_dashboard_detail_opencategories_btn.visibility =
                    View.GONE

                // Clearing the transformation method drops any all-caps transformation, so the
                // button text is drawn exactly as set for this flag.
                if (baseFragmentViewModel.isCitreon) {
                    trip_dashboard_detail_opencategories_btn.transformationMethod = null
                }

                // Redrawn on every emission, so the chart always reflects the view model's map at
                // the time the data arrives.
                drawGraphData()

            })
    }

    /**
     * Same screen as openTripActivity, with the IS_EDITING_MODE extra set to true; both use
     * REQUEST_CODE so onActivityResult runs when the screen closes.
     */
    private fun openTripActivityEditMode() {
        val tripActivity = Intent(activity, TripsActivity::class.java)
        tripActivity.putExtra("IS_EDITING_MODE", true)
        startActivityForResult(tripActivity, REQUEST_CODE)
    }

    private fun openTripActivity() {
        val tripActivity = Intent(activity, TripsActivity::class.java)
        startActivityForResult(tripActivity, REQUEST_CODE)
    }

    /**
     * Keeps labels of up to 13 characters and shortens longer ones to their first 9 characters
     * plus "...": "ABCDEFGHIJKLMN" (14 characters) becomes "ABCDEFGHI...", 12 characters in all.
     */
    private fun getMaxString(inputStr: String): String {
        val maxSize = 13
        if (inputStr.length > maxSize) {
            return inputStr.substring(0, maxSize - 4) + "..."
        }
        return inputStr
    }

    /**
     * Builds three parallel inputs from sortedMapDataList: a label per entry with a non-null
     * label, a colour per entry and one bar value per entry.
     */
    private fun drawGraphData() {
        val colorArray = intArrayOf(
            R.color.trip_monday,
            R.color.trip_tuesday,
            R.color.trip_wednesday,
            R.color.trip_thursday,
            R.color.trip_friday_sunday
        )
        // One colour slot per map key; colorIndex advances once per entry of sortedMapDataList, so
        // the two collections must hold the same number of entries.
        val colorArrayToUse =
            IntArray(baseFragmentViewModel.mapData.keys.size)
        var max = 0
        val daysList = ArrayList<String>()

        var colorIndex = 0
        for (key in baseFragmentViewModel.sortedMapDataList) {
            key.label?.let {
                daysList.add(getMaxString(uiUtils.toUpperCaseIfAllowAllCaps(it)))
            }

            // The id picks the colour: ids below 1 take the first colour, ids 1 to 4 index the
            // array directly and 5 or more take the last one. For example, id 3 gives
            // trip_thursday and id 7 gives trip_friday_sunday.
            colorArrayToUse[colorIndex] = if (key.id < 1)
                ContextCompat.getColor(requireContext(), colorArray[0])
            else if (key.id < 5)
                ContextCompat.getColor(requireContext(), colorArray[key.id])
            else
                ContextCompat.getColor(requireContext(), colorArray[4])
            colorIndex++
        }

        var xIndex = 0

        // Each bar's value is how many items mapData holds for that key, with 0 when the key has
        // no list; max keeps the largest for the axis scaling in drawGraph.
        val valueSet1 = ArrayList<BarEntry>()
        for (key in baseFragmentViewModel.sortedMapDataList) {
            val curValue = baseFragmentViewModel.mapData[key]?.size ?: 0
            valueSet1.add(BarEntry(curValue.toFloat(), xIndex))
            if (curValue > max) max = curValue
            xIndex++
        }

        // With no labels at all the chart is hidden instead of drawn; it is not made visible again
        // here once labels appear.
        if (daysList.size > 0) drawGraph(max, colorArrayToUse, daysList, valueSet1)
        else trip_dashboard_detail_chart.visibility = View.GONE

    }

    /**
     * Styles the chart and feeds it the bars; max drives the axis range and the shift applied to
     * every bar and undone by the value formatter.
     */
    private fun drawGraph(
        max: Int,
        colorArrayToUse: IntArray,
        daysList: List<String>,
        valueSet1: List<BarEntry>
    ) {

        trip_dashboard_detail_chart.axisRight.setDrawLabels(false)
        trip_dashboard_detail_chart.animateY(500)

        trip_dashboard_detail_chart.legend.isEnabled = false
        trip_dashboard_detail_chart.axisLeft.setDrawAxisLine(false)
        trip_dashboard_detail_chart.axisRight.setDrawAxisLine(false)
        trip_dashboard_detail_chart.xAxis.setDrawGridLines(false)
        trip_dashboard_detail_chart.setScaleEnabled(false)

        trip_dashboard_detail_chart.axisLeft.resetAxisMinValue()
        trip_dashboard_detail_chart.axisRight.resetAxisMinValue()

        trip_dashboard_detail_chart.axisLeft.setDrawZeroLine(false)
        trip_dashboard_detail_chart.axisRight.setDrawZeroLine(false)
        trip_dashboard_detail_chart.axisLeft.setLabelCount(0, true)

        trip_dashboard_detail_chart.axisRight.gridColor = Color.TRANSPARENT
        trip_dashboard_detail_chart.axisLeft.gridColor = Color.TRANSPARENT
        // The left axis keeps its labels but draws them transparent, so only the bar values and
        // the x-axis labels are readable.
        trip_dashboard_detail_chart.axisLeft.textColor = Color.TRANSPARENT

        trip_dashboard_detail_chart.xAxis.textColor = resources.getColor(R.color.black, null)
        if (baseFragmentViewModel.isCitreon) {
            trip_dashboard_detail_chart.xAxis.typeface = fontManager.getTypeface(getString(mymR.string.brand_font_regular))
            trip_dashboard_detail_chart.axisRight.typeface =
                fontManager.getTypeface(getString(mymR.string.brand_font_regular))
            trip_dashboard_detail_chart.axisLeft.typeface =
                fontManager.getTypeface(getString(mymR.string.brand_font_regular))
            trip_dashboard_detail_chart.axisLeft.textSize = 14f
            trip_dashboard_detail_chart.xAxis.textSize = 14f
        } else {
            trip_dashboard_detail_chart.axisLeft.textSize = 13f
            trip_dashboard_detail_chart.xAxis.textSize = 13f
        }


        // x-axis
        val xAxis = trip_dashboard_detail_chart.xAxis
        // In right-to-left layouts the x-axis labels are placed at the top instead of the bottom.
        if (isRTL())
            xAxis.position = XAxis.XAxisPosition.TOP
        else
            xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.setSpaceBetweenLabels(5)
        xAxis.gridColor = Color.TRANSPARENT
        xAxis.setDrawAxisLine(false)

        // left axis
        val leftAxis = trip_dashboard_detail_chart.axisLeft

        leftAxis.spaceBottom = 0f
        leftAxis.setLabelCount(0, true)
        leftAxis.xOffset = 0f
        leftAxis.yOffset = 0f

        // bars are shifted by 1% of the max so that zero values stay visible
        val modifiedValueSet = java.util.ArrayList<BarEntry>()
        // With every count at 0 the axis is fixed to 0..100 and each bar is drawn at 1, so thin
        // bars still appear; the formatter then prints "0" for all of them.
        if (max == 0) {
            leftAxis.setAxisMaxValue(100f)
            leftAxis.setAxisMinValue(0f)
            for (i in 0 until valueSet1.size) {
                modifiedValueSet.add(BarEntry(1.0f, i))
            }
        } else {
            // Otherwise every bar is raised by 1% of max so zero bars stay visible: with max 20
            // the shift is 0.2, so 0 is drawn at 0.2 and 5 at 5.2.
            leftAxis.setAxisMinValue(0f)
            for (i in 0 until valueSet1.size) {
                modifiedValueSet.add(BarEntry(valueSet1[i].`val` + max * 0.01f, i))
            }
        }

        val set1: BarDataSet = BarDataSet(modifiedValueSet, "DataSet")
        set1.setColors(*colorArrayToUse)
        set1.highLightAlpha = 20
        set1.setDrawValues(true)
        // Bar spacing is set only when there is more than one bar, so a single bar keeps the
        // chart's default spacing.
        if (daysList.size > 1) {
            set1.setBarSpacePercent(50f)
        }

        val dataSets = java.util.ArrayList<IBarDataSet>()
        dataSets.add(set1)

        // daysList supplies the x-axis labels for the bars.
        val data = BarData(daysList, dataSets)
        data.setValueTextSize(14f)
        data.setValueFormatter(object : ValueFormatter {
            override fun getFormattedValue(
                value: Float,
                entry: Entry,
                dataSetIndex: Int,
                viewPortHandler: ViewPortHandler
            ): String {
                // Removes the same 1% shift before printing, and DecimalFormat("#") rounds to a
                // whole number: a bar drawn at 5.2 with max 20 shows "5".
                return if (max == 0) "0" else DecimalFormat("#").format(value - max * 0.01f)
            }
        })
        data.setValueTextColor(resources.getColor(R.color.black, null))

        trip_dashboard_detail_chart.setMaxVisibleValueCount(60)
        trip_dashboard_detail_chart.setPinchZoom(false)
        trip_dashboard_detail_chart.setDrawBarShadow(false)
        trip_dashboard_detail_chart.setDrawGridBackground(false)
        trip_dashboard_detail_chart.setDescription("")
        trip_dashboard_detail_chart.data = data


        // Height grows by 40 dp per label, converted to pixels: 5 labels give 200 dp. The cast
        // requires the chart's parent to be a LinearLayout.
        val height = daysList.size.times(40)
        val params = trip_dashboard_detail_chart.layoutParams as LinearLayout.LayoutParams
        params.height = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            height.toFloat(),
            resources.displayMetrics
        ).toInt()


        trip_dashboard_detail_chart.layoutParams = params
        trip_dashboard_detail_chart.invalidate()

    }

    /**
     * Runs for any request or result code, including a cancelled trips screen, and only asks the
     * view model to reload its data.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        baseFragmentViewModel.refreshData()
    }

    /**
     * Creates the fragment without arguments; everything it shows comes from its view model.
     */
    companion object {
        @JvmStatic
        fun newInstance(): DashboardTripsFragment {
            return DashboardTripsFragment()
        }
    }
}
