/*
 * Inflates a banner layout into itself, styles its icon, text, close button and divider from XML
 * attributes, and passes close-button taps to a listener. The constructor inflates first, then
 * reads attributes and wires the click, because both later steps touch the inflated child views.
 */
package com.peldeto.mym.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.peldeto.mym.R
import kotlinx.android.synthetic.main.view_custom_banner.view.*

class CustomBannerView @JvmOverloads constructor(context: Context,
                                                 attrs: AttributeSet? = null,
                                                 defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {

    // Null until setListener runs, so close taps before then are ignored.
    private var mListener: CustomBannerViewListener? = null

    init {
        init(context)
        initAttribute(context, attrs)
        initEvent()
    }

    private fun init(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.view_custom_banner, this, true)
    }

    private fun initAttribute(context: Context, attrs: AttributeSet?) {
        // Attributes are read by index, and each 0 default marks one as absent so the checks below
        // skip it.
        val a = context.obtainStyledAttributes(attrs, R.styleable.CustomBannerView)
        val iconId = a.getResourceId(3, 0)
        val colorIcon = a.getColor(4, 0)
        val textId = a.getResourceId(5, 0)
        val closeId = a.getResourceId(0, 0)
        val dividerId = a.getResourceId(2, 0)

        if (iconId != 0) {
            banner_icon.setImageResource(iconId)
        }
        // A color of 0 also counts as unset, so a fully transparent tint is never applied.
        if (colorIcon != 0) {
            banner_icon.setColorFilter(colorIcon)
        }
        // A zero check is made here, so a banner declared without its text attribute keeps its
        // default text instead of calling getString with 0.
        if (textId != 0) {
            banner_text.text = resources.getString(textId)
        }
        if (closeId != 0) {
            banner_close.setImageResource(closeId)
        }
        if (dividerId != 0) {
            banner_divide.setBackgroundResource(dividerId)
        } else {
            // With no divider resource the divider is removed from layout, not just left blank.
            banner_divide.visibility = View.GONE
        }

        a.recycle()
    }

    private fun initEvent() {
        banner_close.setOnClickListener {
            mListener?.onClose()
        }
    }

    // Takes a string resource id, and an unknown id makes getString throw.
    fun setText(text: Int) {
        banner_text.text = resources.getString(text)
    }

    fun setListener(listener: CustomBannerViewListener) {
        this.mListener = listener
    }

    interface CustomBannerViewListener {

        fun onClose()
    }
}
