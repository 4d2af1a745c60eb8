/*
 * Shows a statistics result as a bar chart, colouring the highest bar green and the lowest red,
 * drawing a positive average as a limit line and placing labelled circles under selected bars.
 * newInstance puts the type and period flag in the arguments and sets the result directly on the
 * instance. initViews hands the type to the view model and waits for the first layout before
 * building the chart. setGraphData stores the min and max indices in the view model. drawGraph,
 * getColorArray and addCircle read those indices back, and a tapped bar is marked by a single
 * circle that the next tap replaces.
 */
package com.peldeto.mym.smartapps.view.fragments

import android.graphics.Color
import android.graphics.RectF
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.RelativeLayout
import android.widget.TextView
import com.base.domain.entities.StatTypeData
import com.base.utils.UIUtils
import com.base.view.fragments.BaseFragment
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.components.LimitLine
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.peldeto.mym.smartapps.R
import com.peldeto.mym.smartapps.view.customview.BottomGraphCircleView
import com.peldeto.mym.smartapps.view.customview.GraphMarker
import com.peldeto.mym.smartapps.view.viewmodel.GraphDetailFragmentViewModel
import com.peldeto.mym.stats.StatsResult
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.getViewModel

class ChartViewFragment : BaseFragment<GraphDetailFragmentViewModel>(), OnChartValueSelectedListener {

    private val uiUtils: UIUtils by inject()

    /**
     * Only the circle added by a bar tap is kept here, so the next tap can remove it; circles
     * added by addCircle are not tracked.
     */
    private var currentCircle: BottomGraphCircleView? = null

    /**
     * Set only by newInstance and not written to the arguments bundle; when it is null,
     * setGraphData only invalidates the chart.
     */
    private var statsResult: StatsResult? = null

    private lateinit var chart: BarChart
    private lateinit var unitGraphLabel: TextView
    private lateinit var circlesView: RelativeLayout

    companion object {
        @JvmStatic
        fun newInstance(statTypeData: StatTypeData, graphCurrentPeriod: Boolean, result: StatsResult?): ChartViewFragment{
            return ChartViewFragment().apply {
                val bundle = Bundle()
                bundle.putSerializable("TYPE", statTypeData)
                bundle.putBoolean("CURRENT_PERIOD", graphCurrentPeriod)
                arguments = bundle
                this.statsResult = result
            }
        }
    }

    override fun initViews() {
        baseFragmentViewModel = getViewModel()
        arguments?.let {arguments ->
            baseFragmentViewModel.setTypeData(arguments.getSerializable("TYPE") as StatTypeData)
        }
        chart.setOnChartValueSelectedListener(this)
        unitGraphLabel.text = statsResult?.unit ?: ""
        // getBarBounds needs a measured chart to give pixel positions for the circles, so drawing
        // waits for layout, and the listener removes itself so the data is set only once.
        chart.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                chart.viewTreeObserver.removeOnGlobalLayoutListener(this)
                setGraphData()
            }
        })
    }

    override fun initObservers() {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        chart = view.findViewById(R.id.chart_view_barchart)
        unitGraphLabel = view.findViewById(R.id.chart_view_unit_graph_label_tv)
        circlesView = view.findViewById(R.id.chart_view_circles_view)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_chart_view_refacto, container, false)
    }

    private fun setGraphData() {

        val result = this.statsResult ?: run {
            chart.invalidate()
            return
        }

        if (activity == null) {
            chart.invalidate()
            return
        }

        val yVals: ArrayList<BarEntry> = ArrayList()
        val xVals: ArrayList<String> = ArrayList()

        // Null lists become empty, so an absent result still gives an empty chart rather than a
        // crash.
        val listY = result.listY?.let{ it } ?: arrayListOf()
        val listX = result.listX.let { it } ?: arrayListOf()

        // indexOf gives the first match or -1, so for listY [3, 7, 7] with max 7 only index 1 is
        // treated as the max bar.
        baseFragmentViewModel.setIndexMax(listY.indexOf(result.maxValue))
        baseFragmentViewModel.setIndexMin(listY.indexOf(result.minValue))

        for(x in listX.indices){
            // Each label is padded with two spaces on both sides.
            xVals.add("  ${listX[x]}  ")
        }
        for(y in listY.indices){
            // A value's position in listY becomes its x index, matching the label at the same
            // position in xVals.
            yVals.add(BarEntry(listY[y].toFloat(), y))
        }

        drawGraph(result, xVals, yVals, listY)
    }

    private fun drawGraph(result: StatsResult, xVals: List<String>, yVals: List<BarEntry>, listY: List<Float>) {
        val context = requireContext()

        // Marker
        chart.setMarkerView(GraphMarker(context, R.layout.graph_marker_view_refacto,  result.type, result.valueFormatter, result.unit, baseFragmentViewModel.indexMin, baseFragmentViewModel.indexMax, uiUtils, false))

        // Hide right axis labels
        chart.axisRight.setDrawLabels(false)
        chart.animateY(500)
        chart.legend.isEnabled = false
        chart.axisLeft.setDrawAxisLine(false)
        chart.axisRight.setDrawAxisLine(false)
        chart.xAxis.setDrawGridLines(false)
        chart.setScaleEnabled(false)
        // Start-at-zero is turned off here, but axisMinValue set to 0 below still fixes the bottom
        // of the left axis at zero.
        chart.axisLeft.isStartAtZero = false
        chart.axisRight.isStartAtZero = false
        chart.axisLeft.setDrawZeroLine(false)
        chart.axisRight.setDrawZeroLine(false)
        chart.axisLeft.setLabelCount(3, true)
        chart.axisRight.gridColor = Color.TRANSPARENT
        chart.axisLeft.gridColor = requireActivity().resources.getColor(R.color.ps_white, null)
        chart.axisLeft.textColor = requireActivity().resources.getColor(R.color.ps_white, null)
        chart.xAxis.textColor = requireActivity().resources.getColor(R.color.ps_white, null)
        chart.axisLeft.textSize = 8f
        chart.axisLeft.textSize = 8f
        chart.xAxis.textSize = 8f
        chart.xAxis.setYOffset(15f)
        chart.xAxis.position = XAxis.XAxisPosition.BOTTOM
        chart.xAxis.setSpaceBetweenLabels(5)
        chart.xAxis.gridColor = Color.TRANSPARENT

        chart.xAxis.setDrawAxisLine(false)
        chart.axisLeft.setSpaceBottom(0f)

        chart.axisLeft.setLabelCount(3, true)
        chart.axisLeft.xOffset = 0f
        chart.axisLeft.yOffset = 0f
        result.valueFormatter?.let {

            // The average line appears only when a formatter exists and the average is positive;
            // for DURATION the unit is not appended to the label.
            if (result.average > 0) {
                //Add limit line
                val averageString: String = if (StatTypeData.DURATION != baseFragmentViewModel.getTypeData()) {
                    "${it.format(result.average)}${result.unit}"

                } else {

                    it.format(result.average)
                }

                val llXAxis = LimitLine(result.average, averageString)
                llXAxis.lineColor = requireActivity().resources.getColor(R.color.ps_average_line, null)
                llXAxis.lineWidth = 2f
                llXAxis.textColor = requireActivity().resources.getColor(R.color.ps_average_line, null)
                llXAxis.textSize = 12f
                chart.axisLeft.addLimitLine(llXAxis)
            }
        }
        chart.axisLeft.valueFormatter = ChartYAxisFormatter
        chart.axisLeft.axisMinValue = 0f
        chart.setMaxVisibleValueCount(60)
        chart.setPinchZoom(false)
        chart.setDrawBarShadow(false)
        chart.setDrawGridBackground(false)
        chart.setDescription("")

        val barDataSet: BarDataSet = BarDataSet(yVals, "DataSet")
        // Colours line up one-to-one with listY, so bar i gets colors[i].
        barDataSet.setColors(getColorArray(listY))
        barDataSet.highLightAlpha = 20
        barDataSet.setDrawValues(false)
        barDataSet.barSpacePercent = 50f

        val list: ArrayList<BarDataSet> = ArrayList()
        list.add(barDataSet)

        val data = BarData(xVals, list as List<IBarDataSet>?)
        data.setValueTextSize(10f)

        chart.data = data
        chart.invalidate()
        // Circles are placed after the data is set, because bar bounds come from the drawn data.
        addCircle(yVals, result)
    }

    /**
     * Example with three bars, indexMin 0 and indexMax 2: the colours are red, violet and green.
     * When min and max share one index, that bar stays violet like the others.
     */
    private fun getColorArray(listY: List<Float>): IntArray {
        val colors = IntArray(listY.size)
        for(i in listY.indices){
            when {
                i == baseFragmentViewModel.indexMax && i == baseFragmentViewModel.indexMin -> {
                    colors[i] = requireActivity().resources.getColor(R.color.ps_mes_violet, null)
                }
                i == baseFragmentViewModel.indexMax -> {
                    colors[i] = requireActivity().resources.getColor(R.color.ps_green_accent, null)
                }
                i == baseFragmentViewModel.indexMin -> {
                    colors[i] = requireActivity().resources.getColor(R.color.ps_red_accent, null)
                }
                else -> {
                    colors[i] = requireActivity().resources.getColor(R.color.ps_mes_violet, null)
                }
            }
        }
        return colors
    }

    private fun addCircle(yValsList: List<BarEntry>, result: StatsResult) {

        // Add circle on today date
        if (!yValsList.isEmpty()) {
            // In the current period, the last bar gets a circle labelled with listX at the same
            // index, so listX must be at least as long as listY.
            if (baseFragmentViewModel.isCurrentPeriod()) {
                val bounds =
                    chart.getBarBounds(yValsList[yValsList.size - 1])
                addCircleView(result.listX[yValsList.size - 1], bounds.centerX(), R.drawable.cdk_largepoint_active, true, false)
            }
        }

        // Min
        if (baseFragmentViewModel.indexMin != -1) {
            // Equal min and max indices get one neutral circle, and only if that bar's value is
            // above zero; otherwise separate min and max circles are drawn.
            if (baseFragmentViewModel.indexMax == baseFragmentViewModel.indexMin && yValsList.isNotEmpty()) {
                // Min & max on same bar
                if ((yValsList[baseFragmentViewModel.indexMin]).getVal() > 0) {
                    val bounds = chart.getBarBounds(yValsList[baseFragmentViewModel.indexMin])
                    addCircleView(result.listX[baseFragmentViewModel.indexMin], bounds.centerX(), R.drawable.cdk_largepoint_active, false, false)
                }
            } else if(yValsList.isNotEmpty()){
                // Min
                val bounds = chart.getBarBounds(yValsList[baseFragmentViewModel.indexMin])
                addCircleView(result.listX[baseFragmentViewModel.indexMin], bounds.centerX(), R.drawable.cdk_largepoint_active_min, false, false)

                // Max
                if (baseFragmentViewModel.indexMax != -1) {
                    val boundsMax = chart.getBarBounds(yValsList[baseFragmentViewModel.indexMax])
                    addCircleView(result.listX.get(baseFragmentViewModel.indexMax), boundsMax.centerX(), R.drawable.cdk_largepoint_active_max, false, false)
                }
            }
        }
    }


    /**
     * A label of four or more characters uses the wider month dimension.
     */
    private fun addCircleView(xVal: String, x: Float, circleImg: Int, isCurrentDay: Boolean, isClick: Boolean) {

        var width = 0f
        if (xVal.length >= 4) {
            width = resources.getDimension(R.dimen.graduation_data_month_width)
            // getDimension returns pixels, so dividing by density gives dp, which applyDimension
            // turns back into pixels.
            width /= this.requireActivity().resources.displayMetrics.density
        } else {
            width = resources.getDimension(R.dimen.graduation_data_width)
            width /= this.requireActivity().resources.displayMetrics.density
        }

        // toInt drops the fractional dp before the conversion, e.g. 30.5dp at density 2 becomes
        // 61px, then 30dp, then 60px.
        val size = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            width.toInt().toFloat(),
            resources.displayMetrics
        ).toInt()
        val middle = size / 2
        val roundX = x.toInt()
        // Centres the circle on the bar: a centerX of 100.7 truncates to 100, and with size 60 the
        // left margin is 70.
        val marginStart = roundX - middle
        val params = RelativeLayout.LayoutParams(size, size)
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
        params.leftMargin = marginStart

        // A tapped circle replaces the previous tapped one; circles added otherwise are just
        // appended.
        if (isClick) {
            currentCircle?.let { circleView ->
                circlesView.removeView(circleView.getView())
            }
            currentCircle = BottomGraphCircleView(requireContext(), xVal)
            currentCircle?.let {circleView ->
                val img = requireActivity().resources.getDrawable(circleImg, null)
                circleView.setBackgroundImage(img)
                circleView.show()
                // On the tap path, isDS alone turns the text green; on the other path the circle
                // must also be the current day.
                if (baseFragmentViewModel.isDS) {
                    circleView.setTextColor(requireActivity().resources.getColor(R.color.ps_green_very_clear, null))
                }
                circlesView.addView(circleView.getView(), params)
            }
        } else {
            val circleView = BottomGraphCircleView(requireContext(), xVal)
            val img = requireActivity().resources.getDrawable(circleImg, null)
            circleView.setBackgroundImage(img)
            if (baseFragmentViewModel.isDS && isCurrentDay) {
                circleView.setTextColor(requireActivity().resources.getColor(R.color.ps_green_very_clear, null))
            }
            circlesView.addView(circleView.getView(), params)
        }
    }

    /**
     * Tapping a bar that is neither min nor max adds a circle under it; tapping the min or max bar
     * hides the last tapped circle without removing it.
     */
    override fun onValueSelected(entry: Entry, dataSetIndex: Int, highlight: Highlight) {
        val bounds: RectF = chart.getBarBounds((entry) as BarEntry?)
        val xVal = highlight.xIndex
        if(xVal != baseFragmentViewModel.indexMax && xVal != baseFragmentViewModel.indexMin){
            // With no result or no labels, the circle gets an empty label.
            val text = statsResult?.listX?.get(xVal) ?: ""
            addCircleView(text, bounds.centerX(), R.drawable.cdk_largepoint_active, false, true)
        }else{
            currentCircle?.hide()
        }
    }

    override fun onNothingSelected() {
    }
}
