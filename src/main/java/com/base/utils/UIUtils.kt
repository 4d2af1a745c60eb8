/*
 * Small UI helpers bound to one context and preferences helper: text casing driven by a boolean
 * resource, toasts gated by a preference, and reading single attributes out of style resources.
 */
package com.base.utils

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.Toast

import com.peldeto.mym.R
import com.peldeto.mym.utilities.SharedPreferencesHelper

class UIUtils(private val context: Context, private val sharedPreferencesHelper: SharedPreferencesHelper) {
    fun toUpperCaseIfAllowAllCaps(text: String): String {
        return if (context.resources.getBoolean(R.bool.allowAllCaps)) {
            text.toUpperCase()
        } else text
    }

    /**
     * Any duration other than LENGTH_SHORT, e.g. 5000, becomes LENGTH_LONG, and nothing is shown
     * when toasts are disabled in preferences.
     */
    fun showToast(message: String?, duration: Int = Toast.LENGTH_SHORT) {
        if (sharedPreferencesHelper.isToastsEnabled()) {
            Toast.makeText(context, message, if (duration == Toast.LENGTH_SHORT) Toast.LENGTH_SHORT else Toast.LENGTH_LONG).show()
        }
    }

    fun getBackgroundFromStyle(context: Context, styleResId: Int): Drawable? {
        // The value is read before recycle, since a recycled TypedArray must not be used; null
        // comes back when the style lacks the attribute.
        val array = context.obtainStyledAttributes(styleResId, intArrayOf(android.R.attr.background))
        val drawable = array.getDrawable(0)
        array.recycle()
        return drawable
    }

    fun getFontFromStyle(context: Context, styleResId: Int): String? {
        // Same pattern as above for the custom font attribute, returning its string value.
        val array = context.obtainStyledAttributes(styleResId, intArrayOf(R.attr.mymFont))
        val drawable = array.getString(0)
        array.recycle()
        return drawable
    }
}
