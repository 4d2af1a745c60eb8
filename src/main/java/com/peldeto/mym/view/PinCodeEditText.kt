package com.peldeto.mym.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.EditText

import com.peldeto.mym.R

/*
* Custom EditText used for Pin Code
 */
class PinCodeEditText : EditText {
    val androidNameSpace = "http://schemas.android.com/apk/res/android"
    val appNameSpace = "http://schemas.android.com/apk/res-auto"
    val DEFAULT_SPACING = 20
    val DEFAULT_LENGHT = 4
    var space = DEFAULT_SPACING
    var pinLength = DEFAULT_LENGHT
    val dotSize = 48

    lateinit var dotFull: Bitmap
    lateinit var dotEmpty: Bitmap

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context, attrs)
    }

    /**
     * Reads spacing from app:dots_margin and length from android:maxLength, falling back to 20 and
     * 4.
     */
    private fun init(context: Context, attrs: AttributeSet) {
        // disable background as we want to display dots
        setBackgroundResource(0)
        space = attrs.getAttributeIntValue(appNameSpace, "dots_margin", DEFAULT_SPACING)
        pinLength = attrs.getAttributeIntValue(androidNameSpace, "maxLength", DEFAULT_LENGHT)

        val dotFullDrawable = context.resources.getDrawable(R.drawable.pin_character_full, null)
        // Bitmaps are 50x50 but are scaled into dotSize (48) squares when drawn.
        dotFull = convertToBitmap(dotFullDrawable, 50, 50)

        val dotEmptyDrawable = context.resources.getDrawable(R.drawable.pin_character_empty, null)
        dotEmpty = convertToBitmap(dotEmptyDrawable, 50, 50)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // calculate total width of PIN code view based on number of digits
        val width = dotSize * pinLength + space * (pinLength - 1)
        // height is the dot size plus vertical padding
        val height = dotSize + paddingTop + paddingBottom
        setMeasuredDimension(width, height)
    }

    override fun onDraw(canvas: Canvas) {
        // calculate initial X point of our PIN code view
        var startX = paddingStart + width / 2 - dotSize * pinLength / 2 - space * (pinLength - 1) / 2
        // Dots are centered vertically, so their center sits on the middle line.
        val startY = height / 2 - dotSize / 2
        for (i in 0 until pinLength) {
            val size = dotSize
            val rect = if (i > text.length - 1) Rect(startX, startY, startX + size, startY + size) else Rect(startX, startY, startX + size, startY + size)
            // The first text.length slots are filled, the rest empty; text is never drawn itself.
            val drawable = if (i > text.length - 1) dotEmpty else dotFull
            canvas.drawBitmap(drawable, null, rect, null)
            startX += size + space
        }
    }

    override fun onTextChanged(text: CharSequence?, start: Int, lengthBefore: Int, lengthAfter: Int) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter)
        // Redraws the dots on every edit.
        invalidate()
    }

    //used to create Bitmap from the Drawable input
    fun convertToBitmap(drawable: Drawable, widthPixels: Int, heightPixels: Int): Bitmap {
        val mutableBitmap = Bitmap.createBitmap(widthPixels, heightPixels, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(mutableBitmap)
        drawable.setBounds(0, 0, widthPixels, heightPixels)
        drawable.draw(canvas)
        return mutableBitmap
    }
}
