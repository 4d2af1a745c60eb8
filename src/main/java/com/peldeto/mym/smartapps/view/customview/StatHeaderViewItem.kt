/*
 * Wraps an inflated stats tab header and switches its icon, title colour and indicator between an
 * active and an inactive look. The full constructor binds the title, icon and indicator views from
 * groupView and stores both drawables. It then applies the starting state through setActive and
 * setVisible before setting the title. setActive can be called again later to restyle the tab; it
 * reads only the stored drawables and the bound views.
 */
package com.peldeto.mym.smartapps.view.customview

import android.content.Context
import android.graphics.PorterDuff
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.peldeto.mym.smartapps.R

class StatHeaderViewItem : ViewGroup {
    /**
     * Only the full constructor assigns this, so reading it on an item built with the context-only
     * constructor throws.
     */
    lateinit var groupView: View
        private set
    private var activeDrawable = 0
    private var disableDrawable = 0
    private var isActive = false
    private var isVisible = false

    private var statTripsTitleTextView: TextView? = null
    private var statTripsIconImageView: ImageView? = null
    private var statTripsView: View? = null

    /**
     * Leaves every view field null, so the safe calls in setActive change nothing on screen and
     * only record the flag.
     */
    constructor(context: Context) : super(context)

    constructor(
        context: Context,
        groupView: View,
        activeDrawable: Int,
        disableDrawable: Int,
        title: String,
        isActive: Boolean,
        isVisible: Boolean,
    ) : this(context) {
        statTripsTitleTextView = groupView.findViewById(R.id.stat_trips_tab_icon_title_tv)
        // The title is shown upper-cased, whatever case the passed string uses.
        statTripsTitleTextView?.setAllCaps(true)
        statTripsIconImageView = groupView.findViewById(R.id.stat_trips_tab_icon_iv)
        this.groupView = groupView
        this.activeDrawable = activeDrawable
        this.disableDrawable = disableDrawable
        // Looked up before setActive, so the first setActive call sets the indicator view's
        // visibility too.
        statTripsView = groupView.findViewById(R.id.stat_trips_tab_view)
        setActive(isActive)
        setVisible(isVisible)
        statTripsTitleTextView?.setText(title)
    }

    private fun setVisible(visible: Boolean) {
        isVisible = visible
        if (visible) {
            statTripsTitleTextView?.visibility = GONE
            groupView?.visibility = GONE
        }
    }

    fun setActive(active: Boolean) {
        isActive = active
        if (active) {
            statTripsIconImageView?.setImageResource(activeDrawable)
            // SRC_IN replaces the icon's colours with the tint while keeping its alpha shape, so
            // the same active colour applies whichever drawable was set.
            statTripsIconImageView?.setColorFilter(
                ContextCompat.getColor(
                    context,
                    R.color.color_header_stat_act
                ),
                PorterDuff.Mode.SRC_IN
            )
            statTripsTitleTextView?.setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.color_header_stat_act
                )
            )

            statTripsView?.visibility = View.VISIBLE
        } else {
            statTripsIconImageView?.setImageResource(disableDrawable)
            statTripsIconImageView?.setColorFilter(
                ContextCompat.getColor(
                    context,
                    R.color.color_header_inactif
                ),
                PorterDuff.Mode.SRC_IN
            )
            statTripsTitleTextView?.setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.color_header_inactif
                )
            )
            // INVISIBLE rather than GONE keeps the indicator's space, so the tab keeps its size
            // when it becomes inactive.
            statTripsView?.visibility = View.INVISIBLE
        }
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {

    }
}
