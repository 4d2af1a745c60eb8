/*
 * Holds the shared child size for step views and a helper that picks the text-appearance call for
 * the device's API level.
 */
@file:JvmName("StepIndicatorViewKt")

package com.peldeto.mym.view

import android.content.Context
import android.os.Build
import android.view.ViewGroup
import android.widget.TextView

/**
 * Wrap content, so each dot and line takes its drawable's own size.
 */
const val STEP_HEIGHT = ViewGroup.LayoutParams.WRAP_CONTENT

fun TextView.setTextAppearance(context: Context, resId: Int) {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
        setTextAppearance(context, resId)
    } else {
        setTextAppearance(resId)
    }
}
