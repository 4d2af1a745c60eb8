/*
 * A row view that shows a title with an optional start icon, a value text and an action icon. At
 * construction it inflates its layout, then reads the title, start icon and action icon from XML
 * attributes. Afterwards callers set the value, swap or disable the action icon and attach click
 * listeners. setListener and setOnclickListenerViews both set the action icon's listener, so
 * whichever runs last wins.
 */
package com.peldeto.mym.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import com.peldeto.mym.R
import kotlinx.android.synthetic.main.view_info_user.view.*

class InfoUserView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    RelativeLayout(context, attrs, defStyleAttr) {

    init {
        LayoutInflater.from(context).inflate(R.layout.view_info_user, this, true)

        initAttrs(context, attrs)
    }

    private fun initAttrs(context: Context, attrs: AttributeSet?) {
        // With no attribute set nothing is read, and the layout's own defaults stay.
        attrs?.let {
            val typedArray = context.theme.obtainStyledAttributes(it, R.styleable.InfoUserView, 0, 0)
            // The finally block recycles the array even if applying a resource throws.
            try {
                typedArray.getResourceId(0, 0).takeIf { icLeft -> icLeft != 0 }
                    ?.let { icLeft ->
                        tvTitleInfoUser.setCompoundDrawablesRelativeWithIntrinsicBounds(icLeft, 0, 0, 0)
                    }
                typedArray.getResourceId(1, 0).takeIf { icRight -> icRight != 0 }
                    ?.let { icRight ->
                        ivIconAction.setImageResource(icRight)
                    }
                // getString returns null when the attribute is missing, which leaves the title
                // empty.
                val text = typedArray.getString(2)
                tvTitleInfoUser.text = text
            } finally {
                typedArray.recycle()
            }
        }
    }

    fun setListener(listener: OnClickListener) {
        ivIconAction.setOnClickListener(listener)
    }

    fun setView(value: String) {
        tvValueInfoUser.text = value
        tvValueInfoUser.visibility = visibility
    }

    fun setView(value: String, idDrawable: Int) {
        tvValueInfoUser.text = value
        tvValueInfoUser.visibility = visibility
        // context.getDrawable throws Resources.NotFoundException for an id that names no drawable.
        ivIconAction.setImageDrawable(context.getDrawable(idDrawable))
    }

    fun setIcone(idDrawable: Int) {
        ivIconAction.setImageDrawable(context.getDrawable(idDrawable))
    }

    // Disabling greys the icon with a color filter, and enabling clears any filter, including one
    // set elsewhere.
    fun setEnabledIcone(enabled: Boolean) {
        ivIconAction.isEnabled = enabled
        if (!enabled)
            ivIconAction.setColorFilter(ContextCompat.getColor(this.context, R.color.grayLabelGraph))
        else
            ivIconAction.clearColorFilter()
    }

    fun setTextColor(color: Int){
        tvValueInfoUser.setTextColor(color)
    }

    fun setVisibilityIcon(visibility: Int) {
        ivIconAction.visibility = visibility
    }

    /**
     * Validte element before assign listener
     * @param labelListener destination listener
     * @param iconListener destination listener
     */
    fun setOnclickListenerViews(labelListener: OnClickListener, iconListener: OnClickListener) {
        tvValueInfoUser?.let {
            it.setOnClickListener(labelListener)
        }
        ivIconAction?.let {
            it.setOnClickListener(iconListener)
        }
    }

}
