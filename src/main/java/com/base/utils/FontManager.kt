package com.base.utils

import android.content.Context
import android.graphics.Typeface
import android.widget.TextView

/**
 * Manage fonts provided in assets folder
 * <p>Load and set fonts</p>
 * <p>Keep it in RAM while we need them</p>
 */
class FontManager(private val context: Context) {

    /**
     * Per-instance cache keyed by asset path; fonts stay loaded as long as this manager lives.
     */
    private val mCache = mutableMapOf<String, Typeface>()

    /**
     * Get a font
     * @param fontName path to the font - ex: dejavu_sans.ttf
     */
    fun getTypeface(fontName: String): Typeface? {
        // Loads on first request; Typeface.createFromAsset throws if the asset path does not
        // exist.
        if (!mCache.containsKey(fontName) || null == mCache[fontName]) {
            val typeface = Typeface.createFromAsset(context.assets, fontName)
            mCache[fontName] = typeface
        }
        return mCache[fontName]
    }


    /**
     * Set font with a simple statement
     */
    fun setFont(tv: TextView, fontName: String?): Typeface? {
        // A null font name returns null and leaves the TextView's typeface unchanged.
        return fontName?.let {
            val typeface = mCache[fontName]
            (typeface ?: run {
                // Uses the TextView's context for assets and stores the result in the same cache
                // getTypeface reads.
                Typeface.createFromAsset(tv.context.assets, fontName).apply {
                    mCache[fontName] = this
                }
            }).also {
                tv.typeface = it
            }
        }
    }
}
