/*
 * Inflates the divider layout into a RelativeLayout at construction so it can be placed from XML
 * or code; it reads no custom attributes and adds no methods.
 */
package com.peldeto.mym.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import com.peldeto.mym.R

class DividerView @JvmOverloads constructor(context: Context,
                                            attrs: AttributeSet? = null,
                                            defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {

    init {
        LayoutInflater.from(context).inflate(R.layout.view_divider, this, true)
    }
}
