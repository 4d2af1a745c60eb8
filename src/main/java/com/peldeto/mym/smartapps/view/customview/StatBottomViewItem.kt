/*
 * Fills an already inflated stat row, passed in as groupView, with a circle drawable, a title, a
 * coloured value and a unit, all once inside init. The ViewGroup itself gets no children and its
 * onLayout does nothing. The visible result is the groupView that was passed in.
 */
package com.peldeto.mym.smartapps.view.customview

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.peldeto.mym.smartapps.R

class StatBottomViewItem(
    context: Context,
    groupView: View,
    circleDrawable: Int,
    title: String,
    value: String,
    valueColor: Int,
    unit: String
) :
    ViewGroup(context) {

    init {
        val circleView = groupView.findViewById<ImageView>(R.id.stat_bottom_view_circle)
        // circleDrawable is a drawable resource id; it is set as the background.
        circleView.background = ContextCompat.getDrawable(context, circleDrawable)
        // The title goes into the view with id stat_bottom_view_value_tv, and the value goes into
        // stat_bottom_view_moyenne_value_tv.
        groupView.findViewById<TextView>(R.id.stat_bottom_view_value_tv).text = title
        groupView.findViewById<TextView>(R.id.stat_bottom_view_moyenne_value_tv).text = value
        groupView.findViewById<TextView>(R.id.stat_bottom_view_moyenne_value_tv).setTextColor(valueColor)
        groupView.findViewById<TextView>(R.id.stat_bottom_view_unit_tv).text = unit
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        // no-op
    }

}
