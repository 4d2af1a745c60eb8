/*
 * Formats left-axis labels as whole numbers and leaves zero blank.
 */
package com.peldeto.mym.smartapps.view.fragments

import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.formatter.YAxisValueFormatter
import java.text.DecimalFormat

//Class used to format Y label
internal object ChartYAxisFormatter : YAxisValueFormatter {
    /**
     * DecimalFormat("##") rounds half-even, so 12.6 gives "13 ".
     */
    override fun getFormattedValue(v: Float, yAxis: YAxis): String {
        return if (v == 0f) "" else DecimalFormat("##").format(v) + " "
    }
}
