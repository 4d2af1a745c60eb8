/*
 * Extension helpers for views, dialogs and activities: a custom-styled snackbar, one-at-a-time
 * dialog showing, pressed-state backgrounds built from a view's solid color, soft keyboard
 * control, padding-preserving background changes and opening this app's system settings page. The
 * ripple helpers chain together. addRippleToBackground derives a darker pressed color from the
 * view's color. getAdaptiveRippleDrawable then picks a RippleDrawable with a rounded mask on
 * Lollipop and later, or a StateListDrawable before it.
 */
@file:JvmName("UIUtilsKt")

package com.base.utils

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.RippleDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.StateListDrawable
import android.graphics.drawable.shapes.RoundRectShape
import android.net.Uri
import android.os.Build.VERSION.SDK_INT
import android.os.Build.VERSION_CODES.JELLY_BEAN
import android.os.Build.VERSION_CODES.LOLLIPOP
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.TextView

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

import com.google.android.material.snackbar.Snackbar
import com.peldeto.mym.R

import java.util.Arrays

fun View.displayInvalidTripsSnackbar(message: String) {
    val snackbar = Snackbar.make(this, message, Snackbar.LENGTH_SHORT)
    //remove default snackbar decoration
    val snackbarTextViewDefault = snackbar.view.findViewById<View>(R.id.snackbar_text)
    // The stock text and action views are hidden rather than removed, and the custom layout is
    // inserted as the first child of the snackbar view to take their place.
    snackbarTextViewDefault.visibility = View.INVISIBLE
    //hide action default
    val textViewAction = snackbar.view.findViewById<View>(R.id.snackbar_action)
    textViewAction.visibility = View.INVISIBLE

    // Clearing the background and padding leaves the custom layout as the only visible decoration.
    snackbar.view.setBackgroundResource(0)
    snackbar.view.setPadding(0, 0, 0, 0)
    val layoutInflater = LayoutInflater.from(context)
    val customView = layoutInflater.inflate(R.layout.custom_snackbar, null)
    (snackbar.view as ViewGroup).addView(customView, 0)

    //add message
    val textViewLayout = customView.findViewById<TextView>(R.id.message)
    textViewLayout.text = message
    //add button listener
    customView.findViewById<View>(R.id.closeButton).setOnClickListener { snackbar.dismiss() }
    snackbar.show()
}

fun Dialog.showDialog(dialog: DialogFragment, fragmentManager: FragmentManager) {
    // Every dialog shown here uses the tag "dialog", so an earlier one still attached is dismissed
    // first and only one is shown at a time.
    val prev = fragmentManager.findFragmentByTag("dialog")
    if (prev != null) {
        (prev as DialogFragment).dismissAllowingStateLoss()
    }
    // show can throw, e.g. IllegalStateException once the activity has saved its state; the error
    // is only logged and the dialog is not shown.
    try
    {
        dialog.show(fragmentManager, "dialog")
    }
    catch (e : Exception){
        Log.e("showDialog", "Cannot show dialog $e")
    }
}

fun UIUtils.addRippleToBackground(view : View) {
    val background = view.background
    // Only solid color backgrounds are handled; any other background, or none, is left unchanged.
    if (background is ColorDrawable) {
        val backgroundColor = background.color

        val rippleDrawable = if(SDK_INT >= LOLLIPOP) {
            getAdaptiveRippleDrawable(backgroundColor, getPressedColor(backgroundColor))
        } else {
            getAdaptiveRippleDrawable(backgroundColor, getPressedColor(backgroundColor))
        }
        if(SDK_INT >= JELLY_BEAN) {
            view.background = rippleDrawable
        } else {
            @Suppress("DEPRECATION")
            view.setBackgroundDrawable(rippleDrawable)
        }
    }
}

private fun getAdaptiveRippleDrawable(normalColor: Int, pressedColor: Int): Drawable {
    return if(SDK_INT >= LOLLIPOP) {
        // The pressed color becomes the ripple and the normal color the content, while the mask
        // limits the ripple to a rounded rectangle.
        RippleDrawable(ColorStateList.valueOf(pressedColor), ColorDrawable(normalColor), getRippleMask(normalColor))
    } else {
        getStateListDrawable(normalColor, pressedColor)
    }
}

/**
 * A StateListDrawable uses the first matching entry, so the empty state set, which matches
 * anything, must stay last or it would hide the pressed, focused and activated colors.
 */
private fun getStateListDrawable(normalColor: Int, pressedColor: Int): StateListDrawable {
    val states = StateListDrawable()
    states.addState(intArrayOf(android.R.attr.state_pressed), ColorDrawable(pressedColor))
    states.addState(intArrayOf(android.R.attr.state_focused), ColorDrawable(pressedColor))
    states.addState(intArrayOf(android.R.attr.state_activated), ColorDrawable(pressedColor))
    states.addState(intArrayOf(), ColorDrawable(normalColor))
    return states
}

/**
 * Scales the HSV value by 0.7, e.g. value 1.0 becomes 0.7 with hue and saturation kept;
 * HSVToColor(hsv) returns an opaque color, so any alpha in the input is dropped.
 */
private fun getPressedColor(color : Int): Int {
    val hsv = FloatArray(3)
    Color.colorToHSV(color, hsv)
    hsv[2] *= 0.7f // value component
    return Color.HSVToColor(hsv)
}

private fun getRippleMask(color : Int): Drawable {
    // Eight radii give an x and a y radius for each of the four corners, here 3 px each.
    val outerRadii = FloatArray(8)
    Arrays.fill(outerRadii, 3f)

    val r = RoundRectShape(outerRadii, null, null)
    val shapeDrawable = ShapeDrawable(r)
    shapeDrawable.paint.color = color

    return shapeDrawable
}

fun View.openKeyboard() {
    val inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    // SHOW_FORCED keeps the keyboard open until it is closed explicitly. Calling this while the
    // keyboard is open leaves it open. A view the keyboard does not serve (e.g. a fragment's root)
    // is refused by showSoftInput, so the window is toggled instead, as before.
    if (!inputMethodManager.showSoftInput(this, InputMethodManager.SHOW_FORCED)) {
        inputMethodManager.toggleSoftInputFromWindow(windowToken, InputMethodManager.SHOW_FORCED, 0)
    }
}

fun View.closeKeyboard() {
    val inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    // With flags 0 the hide is not limited to implicitly shown keyboards, so a keyboard forced
    // open by openKeyboard is closed too.
    inputMethodManager.hideSoftInputFromWindow(windowToken, 0)
}

fun View.setViewBackground(drawableBackground: Drawable?) {
    // Setting a background can apply the drawable's own padding, so the view's padding is captured
    // first and restored afterwards.
    val paddingLeft = this.paddingLeft
    val paddingTop = this.paddingTop
    val paddingRight = this.paddingRight
    val paddingBottom = this.paddingBottom

    if (SDK_INT >= JELLY_BEAN) {
        this.background = drawableBackground
    } else {
        @Suppress("DEPRECATION")
        this.setBackgroundDrawable(drawableBackground)
    }

    this.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom)

}

fun Activity.openPermissionIntent() {
    // This action string is the one behind Settings.ACTION_APPLICATION_DETAILS_SETTINGS, and the
    // package URI selects this app's page in system settings.
    val intent = Intent( "android.settings.APPLICATION_DETAILS_SETTINGS")
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    intent.data = Uri.fromParts("package", packageName, null)
    startActivity(intent)
}
