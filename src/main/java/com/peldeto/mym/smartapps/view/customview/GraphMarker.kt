/*
 * Renders the MPAndroidChart marker shown over a highlighted entry. Before the marker is drawn,
 * refreshContent compares the entry's x index with indexMin and indexMax to pick a max, min or
 * normal background and a text colour. It then writes the formatted value into the same TextView.
 * Duration data is shown on its own, and every other type has the unit appended. The X and Y
 * offset overrides place the marker centred above the point.
 */
package com.peldeto.mym.smartapps.view.customview

import android.content.Context
import android.graphics.Color
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.base.domain.entities.StatTypeData
import com.base.utils.UIUtils
import com.github.mikephil.charting.components.MarkerView
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.peldeto.mym.smartapps.R

import java.text.Format

class GraphMarker(
    context: Context,
    layoutResource: Int,
    private val typeData: StatTypeData,
    private val valueFormatter: Format,
    private val unit: String,
    private val indexMin: Int,
    private val indexMax: Int,
    private val uiUtils: UIUtils,
    private val isDs: Boolean = false
) : MarkerView(context, layoutResource) {

    override fun refreshContent(entry: Entry, highlight: Highlight) {

        // White is reset on every refresh because the marker view is reused across highlights;
        // otherwise a colour set by the isDs branch for one entry would stay on the next.
        findViewById<TextView>(R.id.graph_marker_value_tv).setTextColor(Color.WHITE)
        // If min and max share an index, for example indexMin = indexMax = 3, then the entry at 3
        // gets the normal background rather than max or min styling.
        if (entry.xIndex == indexMax && indexMax == indexMin) {
            findViewById<ConstraintLayout>(R.id.graph_marker_layout).background = context.resources.getDrawable(R.drawable.ic_graph_marker_background_normal, null)
        } else {
            if (entry.xIndex == indexMax) {
                findViewById<ConstraintLayout>(R.id.graph_marker_layout).background = context.resources.getDrawable(R.drawable.ic_graph_marker_background_max, null)
            } else if (entry.xIndex == indexMin) {
                findViewById<ConstraintLayout>(R.id.graph_marker_layout).background = context.resources.getDrawable(R.drawable.ic_graph_marker_background_min, null)
            } else {
                findViewById<ConstraintLayout>(R.id.graph_marker_layout).background = context.resources.getDrawable(R.drawable.ic_graph_marker_background_normal, null)
                // Only entries that are neither max nor min get this colour, so max and min keep
                // white text on their own backgrounds.
                if(isDs){
                    findViewById<TextView>(R.id.graph_marker_value_tv).setTextColor(context.resources.getColor(R.color.normalTextColorEtiquette, null))
                }
            }
        }
        when {
            // Duration values get no unit. For other types, with formatter output "72" and unit
            // "kg", the text is "72kg", or the unit is upper-cased first by uiUtils; no space is
            // added.
            StatTypeData.DURATION == typeData -> findViewById<TextView>(R.id.graph_marker_value_tv).text = valueFormatter.format(entry.`val`)
            else -> {
                findViewById<TextView>(R.id.graph_marker_value_tv).text =
                    valueFormatter.format(entry.`val`) + uiUtils.toUpperCaseIfAllowAllCaps(unit)
            }
        }
    }


    override fun getXOffset(xpos: Float): Int {
        // this will center the marker-view horizontally
        return -(width / 2)
    }


    override fun getYOffset(xpos: Float): Int {

        // this will cause the marker-view to be above the selected value
        return -(height)
    }


}
