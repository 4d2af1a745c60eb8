/*
 * Binds an already-inflated duration layout and fills its three number/label pairs from a
 * DurationData, moving values into the left slots when the larger units are "NA". Each constructor
 * looks up the six text views under its own set of ids, applies its optional styling, then calls
 * setDurationData. setDurationData always starts from reset, so every slot is visible with "0" and
 * its default unit label before any value is written. The ViewGroup itself positions nothing; the
 * views shown live in the passed-in groupView, which hide also acts on.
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

/**
 * Holds references into groupView rather than inflating children of its own, so every field points
 * at a view owned by that layout.
 */
class StatButtomViewItemDuration : ViewGroup {
    private lateinit var root: View
    private lateinit var days: TextView
    private lateinit var hours: TextView
    private lateinit var minutes: TextView
    private lateinit var daysLabel: TextView
    private lateinit var hoursLabel: TextView
    private lateinit var minLabel: TextView

    private lateinit var uiUtils: UIUtils

    /**
     * Used for layouts with the stat_bottom_duree_* ids: the number colour, circle image and title
     * are set here. uiUtils is stored only after the duration has been shown, and setDurationData
     * does not read it.
     */
    constructor(context: Context, groupView: View, color: Int, drawable: Int, titleValue: String?, durationData: DurationData, uiUtils: UIUtils) : super(
        context
    ) {
        this.root = groupView
        hours = groupView.findViewById(R.id.stat_bottom_duree_hours_tv)
        days = groupView.findViewById(R.id.stat_bottom_duree_days_tv)
        minutes = groupView.findViewById(R.id.stat_bottom_duree_mins_tv)
        daysLabel = groupView.findViewById(R.id.stat_bottom_duree_days_label_tv)
        hoursLabel = groupView.findViewById(R.id.stat_bottom_duree_hours_label_tv)
        minLabel = groupView.findViewById(R.id.stat_bottom_duree_mins_label_tv)
        setColor(color)
        this.root.findViewById<ImageView>(R.id.stat_bottom_duree_circle_view)
            .setImageDrawable(
                ContextCompat.getDrawable(
                    context,
                    drawable
                )
            )
        groupView.findViewById<TextView>(R.id.stat_bottom_duree_value_tv).text = titleValue
        setDurationData(durationData)
        this.uiUtils= uiUtils
    }

    /**
     * Used for layouts with the plain days/hours/mins ids; this path sets no number colour, image
     * or title.
     */
    constructor(
        context: Context,
        groupView: View,
        durationData: DurationData,
        uiUtils: UIUtils,
        colorLabel: Int = 0
    ) : super(context) {
        this.root = groupView

        hours = groupView.findViewById(R.id.hours)
        days = groupView.findViewById(R.id.days)
        minutes = groupView.findViewById(R.id.mins)
        daysLabel = groupView.findViewById(R.id.daysLabel)
        hoursLabel = groupView.findViewById(R.id.hoursLabel)
        minLabel = groupView.findViewById(R.id.minsLabel)
        this.uiUtils = uiUtils
        // Zero means keep the layout's label colour; any other value is applied as packed ARGB.
        if (colorLabel != 0) {
            daysLabel.setTextColor(colorLabel)
            hoursLabel.setTextColor(colorLabel)
            minLabel.setTextColor(colorLabel)
        }
        setDurationData(durationData)
    }

    /**
     * No children are added to this group, so there is nothing to position; the displayed views
     * are laid out within groupView.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {

    }

    fun hide() {
        // GONE hides the whole wrapped layout and frees its space; this ViewGroup's own visibility
        // is not touched.
        root.visibility = View.GONE
    }

    private fun setColor(color: Int) {
        hours.setTextColor(color)
        days.setTextColor(color)
        minutes.setTextColor(color)
    }

    /**
     * Slots are filled from the left, and missing larger units shift the smaller ones over.
     * Example: days "NA", hours "3", mins "20" gives "3" with the hours label in the days slot,
     * "20" with the minutes label in the hours slot, and the minutes slot hidden.
     */
    private fun setDurationData(durationData: DurationData) {
        reset()
        // When not available nothing is written, so the view keeps the reset state of zeros with
        // the default day, hour and minute labels.
        if (durationData.isAvailable) {
            if (durationData.days == "NA") {
                minutes.visibility = View.GONE
                minLabel.visibility = View.GONE
                // Both larger units are missing, so only minutes remain, shown in the days slot.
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
     * Restores visibility as well as text for all three pairs, so a slot hidden by an earlier
     * layout of data does not stay hidden.
     */
    private fun reset() {
        days.visibility = View.VISIBLE
        daysLabel.visibility = View.VISIBLE
        days.text = "0"
        daysLabel.text = context.getString(R.string.stats_duration_day)

        hours.visibility = View.VISIBLE
        hoursLabel.visibility = View.VISIBLE
        hours.text = "0"
        hoursLabel.text = context.getString(R.string.stats_duration_h)

        minutes.visibility = View.VISIBLE
        minLabel.visibility = View.VISIBLE
        minutes.text = "0"
        minLabel.text = context.getString(R.string.stats_duration_min)

    }
}
