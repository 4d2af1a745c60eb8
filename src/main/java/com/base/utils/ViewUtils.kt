/*
 * Extension helpers for Android views. They cover loading a URL into an ImageView with Glide and
 * reporting load failures, scrolling a ScrollView so its last child's bottom edge is in view,
 * forwarding text changes as strings, switching a validate button between enabled and disabled
 * colours, and treating taps on an edit field's right drawable as clicks. Each helper works on its
 * own receiver and shares no state with the others.
 */
package com.base.utils

import android.text.Editable
import android.text.TextWatcher
import android.view.MotionEvent
import android.widget.Button
import android.widget.ImageView
import android.widget.ScrollView
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.GlideDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.google.android.material.textfield.TextInputEditText
import com.peldeto.mym.R

fun ImageView.loadImage(url: String, errorCallback: (e: Exception?) -> Unit = {}) {
    // An empty URL skips loading altogether, so the ImageView keeps whatever it showed before and
    // errorCallback is not called.
    if (!url.isEmpty()) {
        Glide.with(context).load(url).listener(object : RequestListener<String, GlideDrawable> {
            override fun onResourceReady(resource: GlideDrawable?, model: String?, target: Target<GlideDrawable>?, isFromMemoryCache: Boolean, isFirstResource: Boolean): Boolean {
                // Returning false lets Glide go on with its own handling and set the loaded
                // drawable on the target.
                return false
            }

            override fun onException(e: Exception?, model: String?, target: Target<GlideDrawable>?, isFirstResource: Boolean): Boolean {
                errorCallback(e)
                return false
            }
        }).into(this)
    }
}

fun ScrollView.scrollToTop() {
    // Scrolls by the gap between the content's bottom (last child plus bottom padding) and the
    // visible bottom. For example, bottom 1200, scrollY 200 and height 800 give a delta of 200
    // downward.
    val lastChild = getChildAt(childCount - 1)
    val bottom = lastChild.bottom + paddingBottom
    val deltaValue = bottom - (scrollY + height)
    smoothScrollBy(0, deltaValue)
}

fun TextInputEditText.afterTextChanged(afterTextChanged: (String) -> Unit) {
    this.addTextChangedListener(object : TextWatcher {
        override fun afterTextChanged(editable: Editable) {
            afterTextChanged.invoke(editable.toString())
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
    })
}

fun Button.enableButtonValidate() {
    // Without a background, neither the enabled state nor the colour is changed.
    if (this.background == null) return
    isEnabled = true
    setBackgroundColor(ContextCompat.getColor(context, R.color.btnValidateBackground))
}


fun Button.disableButtonValidate() {
    if (this.background == null) return
    isEnabled = false
    setBackgroundColor(ContextCompat.getColor(context, R.color.btnValidateBackgroundDisabled))
}

fun TextInputEditText.setRightImageClickListener(clickListener: () -> Unit) {
    this.setOnTouchListener { v, event ->
        // Index 2 of compoundDrawables is the right-hand drawable
        if (event != null && event.action == MotionEvent.ACTION_UP) {
            // x is relative to the view, so the hit zone is the right drawable's width from the
            // view's right edge. Without a right drawable nothing is hit.
            val rightDrawable = this.compoundDrawables[2]
            if (rightDrawable != null && event.x >= this.width - rightDrawable.bounds.width()) {
                clickListener.invoke()
                v?.performClick()
            }
        }
        // Hands the event on to the view's normal touch handling, so cursor placement and editing
        // still work. If v is null, true is returned.
        v?.onTouchEvent(event) ?: true
    }
}
