/*
 * Builds a small circle label for the bottom of a graph from an inflated layout, with the value
 * text set once at construction. Callers then read the root with getView, restyle it, or toggle
 * its visibility. Only instances built with the (context, value) constructor have their views set;
 * on any other instance every method throws, because the lateinit views were never assigned.
 */
package com.peldeto.mym.smartapps.view.customview

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.peldeto.mym.smartapps.R

class BottomGraphCircleView() {


    constructor(context: Context, value: String) : this() {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // The layout is inflated with a null parent, so it is not attached, and the caller must
        // add getView() to a container.
        this.mainView = inflater.inflate(R.layout.graph_bottom_circle_refacto, null)
        this.valueTextView = mainView.findViewById(R.id.graph_button_value_tv)
        this.valueBackgroundImageView = mainView.findViewById(R.id.graph_button_background_image)
        valueTextView.text = value
    }

    private lateinit var mainView: View
    private lateinit var valueTextView: TextView
    private lateinit var valueBackgroundImageView: ImageView


    fun getView(): View = mainView

    fun setTextColor(color: Int) {
        valueTextView.setTextColor(color)
    }

    fun setBackgroundImage(drawable: Drawable) {
        valueBackgroundImageView.background = drawable
    }

    fun hide() {
        // INVISIBLE keeps the circle's space, so neighbouring views do not shift when it is
        // hidden.
        mainView.visibility = View.INVISIBLE
    }

    fun show() {
        mainView.visibility = View.VISIBLE
    }
}
