/*
 * Builds a form row from XML attributes by inflating a fixed layout, then filling its title, icon
 * and an optional body layout inside a container. The title gets a trailing asterisk when the row
 * is mandatory. addView can later replace that body.
 */
package com.base.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout

import com.peldeto.mym.R
import com.peldeto.mym.view.CustomTextView

class ItemFormView(context: Context, val attrs: AttributeSet) : ConstraintLayout(context, attrs) {
    var isMandatory = false
        private set

    var itemFormBody: View? = null
        private set

    init {
        initView()
    }

    private fun initView() {
        LayoutInflater.from(context).inflate(R.layout.view_item_form_refacto, this, true)
        val typedArray = context.theme.obtainStyledAttributes(attrs, R.styleable.ItemFormView, 0, 0)
        // Raw indices into the R.styleable.ItemFormView attribute array
        try {
            // The mandatory flag is read only when a title string exists, so without a title
            // isMandatory stays false; a mandatory title "Name" shows as "Name*".
            typedArray.getString(4)?.let { str ->
                isMandatory = typedArray.getBoolean(3, false)
                val value =
                    if (isMandatory) str + "*" else str
                findViewById<CustomTextView>(R.id.form_item_title_tv).text = value
            }

            typedArray.getDrawable(2)?.let { drawable ->
                findViewById<ImageView>(R.id.form_item_icon_iv).setImageDrawable(drawable)
            }

            // A missing resource attribute yields 0, which takeIf filters out, so no body is
            // inflated.
            typedArray.getResourceId(1, 0).takeIf { it > 0 }
                ?.let { idLayout ->
                    itemFormBody = LayoutInflater.from(context).inflate(idLayout, null)
                    findViewById<FrameLayout>(R.id.form_item_container).addView(itemFormBody)
                }

        } catch (e: Throwable) {
            throw e
        } finally {
            // Recycling in finally releases the TypedArray even if reading an attribute throws.
            typedArray.recycle()
        }
    }

    fun addView(idLayout: Int): View? {
        // A non-positive id returns null and leaves the current body and itemFormBody untouched.
        if (idLayout > 0) {
            itemFormBody = LayoutInflater.from(context).inflate(idLayout, null, false).also {
                // The previous body is cleared first, so the container only ever holds the newest
                // one.
                findViewById<FrameLayout>(R.id.form_item_container).removeAllViews()
                findViewById<FrameLayout>(R.id.form_item_container).addView(it)
            }
            return itemFormBody
        }
        return null
    }

}
