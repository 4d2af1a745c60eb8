/*
 * Shows a duration as up to three number and label pairs inside a caller-supplied layout. Each
 * constructor binds the six TextViews from its own set of ids and applies colours. It then calls
 * setDurationData, which first calls reset to set every pair back to a visible "0" with the short
 * day, hour and minute labels. After that, setDurationData shifts smaller units left when larger
 * ones are "NA". The first constructor also colours the numbers and sets a circle image and a
 * title, while the second only colours the labels. The ViewGroup stays empty, and what is
 * displayed is the passed-in root.
 */
package com.peldeto.mym.smartapps.view.customview

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.base.utils.UIUtils
import com.peldeto.mym.smartapps.R
import com.peldeto.mym.smartapps.domain.entities.DurationData

class StatBottomViewItemDuration :
    ViewGroup {

    private lateinit var root: View
    private lateinit var hours: TextView
    private lateinit var days: TextView
    private lateinit var minutes: TextView
    private lateinit var daysLabel: TextView
    private lateinit var hoursLabel: TextView
    private lateinit var minLabel: TextView
    private lateinit var uiUtils: UIUtils

    constructor(
        context: Context,
        groupView: View,
        color: Int,
        drawable: Int,
        titleValue: String,
        durationData: DurationData,
        uiUtils: UIUtils
    ) : super(context) {
        this.root = groupView
        this.hours = groupView.findViewById<TextView>(R.id.stat_bottom_duree_hours_tv)
        this.days = groupView.findViewById<TextView>(R.id.stat_bottom_duree_days_tv)
        this.minutes = groupView.findViewById<TextView>(R.id.stat_bottom_duree_mins_tv)
        this.daysLabel = groupView.findViewById<TextView>(R.id.stat_bottom_duree_days_label_tv)
        this.hoursLabel = groupView.findViewById<TextView>(R.id.stat_bottom_duree_hours_label_tv)
        this.minLabel = groupView.findViewById<TextView>(R.id.stat_bottom_duree_mins_label_tv)

        this.setColor(color)
        val circleView = root.findViewById<ImageView>(R.id.stat_bottom_duree_circle_view)
        // drawable is a resource id, and it is set as the image content rather than as a
        // background.
        circleView.setImageDrawable(ContextCompat.getDrawable(context, drawable))
        groupView.findViewById<TextView>(R.id.stat_bottom_duree_value_tv).text = titleValue
        this.setDurationData(durationData)
        // uiUtils is assigned only after setDurationData has run, so nothing reached from that
        // call may read uiUtils during this constructor.
        this.uiUtils = uiUtils
    }

    constructor(
        context: Context,
        groupView: View,
        durationData: DurationData,
        uiUtils: UIUtils,
        colorLabel: Int = 0
    ) : super(context) {
        this.root = groupView
        // These ids differ from the first constructor's, so groupView must be a layout that
        // contains hours, days, mins and the matching label views.
        this.hours = groupView.findViewById<TextView>(R.id.hours)
        this.days = groupView.findViewById<TextView>(R.id.days)
        this.minutes = groupView.findViewById<TextView>(R.id.mins)
        this.daysLabel = groupView.findViewById<TextView>(R.id.daysLabel)
        this.hoursLabel = groupView.findViewById<TextView>(R.id.hoursLabel)
        this.minLabel = groupView.findViewById<TextView>(R.id.minsLabel)

        this.uiUtils = uiUtils

        // Only non-zero ints are applied, so colour 0 means "keep the layout colour"; ARGB colours
        // with alpha at or above 0x80 are negative ints and are applied as well.
        if (colorLabel != 0) {
            daysLabel.setTextColor(colorLabel)
            hoursLabel.setTextColor(colorLabel)
            minLabel.setTextColor(colorLabel)
        }

        this.setDurationData(durationData)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // no-op
    }

    fun hide() {
        // GONE removes the whole root from layout, and this class has no method that makes it
        // visible again.
        root.visibility = View.GONE
    }

    private fun setColor(color: Int) {
        this.hours.setTextColor(color)
        this.days.setTextColor(color)
        this.minutes.setTextColor(color)
    }

    private fun setDurationData(durationData: DurationData) {
        // Calling reset first means that when isAvailable is false, all three pairs show "0" with
        // the default labels and nothing else changes.
        reset()
        if (durationData.isAvailable) {
            // Values shift left. For example, with days "NA", hours "2" and mins "15", the first
            // pair shows 2 with the hours label, the second shows 15 with the minutes label, and
            // the third pair is hidden.
            if (durationData.days == "NA") {
                minutes.visibility = View.GONE
                minLabel.visibility = View.GONE
                // hours is checked for "NA" only when days is "NA"; if both are, only the first
                // pair remains, showing minutes.
                if (durationData.hours == "NA") {
                    hours.visibility = View.GONE
                    hoursLabel.visibility = View.GONE
                    days.text = durationData.mins
                    daysLabel.text = durationData.minsLabel
                } else {
                    days.text = durationData.hours
                    daysLabel.text = durationData.hoursLabel
                    hours.text = durationData.mins
                    hoursLabel.text = durationData.minsLabel
                }
            } else {
                // When days is not "NA", all three values are copied as given, so an "NA" in hours
                // or mins is shown as text.
                days.text = durationData.days
                daysLabel.text = durationData.daysLabel
                hours.text = durationData.hours
                hoursLabel.text = durationData.hoursLabel
                minutes.text = durationData.mins
                minLabel.text = durationData.minsLabel
            }
        }
    }

    /**
     * Labels come from string resources through the ViewGroup's own context, which is the context
     * passed to the constructor.
     */
    private fun reset(){
        days.visibility = View.VISIBLE
        daysLabel.visibility = View.VISIBLE
        days.text = "0"
        daysLabel.text = context.getString(R.string.Common_Time_Day_Short)
        hours.visibility = View.VISIBLE
        hoursLabel.visibility = View.VISIBLE
        hours.text = "0"
        hoursLabel.text = context.getString(R.string.Common_Time_Hour_Short)
        minutes.visibility = View.VISIBLE
        minLabel.visibility = View.VISIBLE
        minutes.text = "0"
        minLabel.text = context.getString(R.string.Common_Time_Minute_Short)
    }
}
