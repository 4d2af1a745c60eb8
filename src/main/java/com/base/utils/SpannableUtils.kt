/*
 * Builds SpannableString objects from plain text. Each method joins or takes strings, computes
 * character ranges and attaches size, bold, underline or clickable spans to those ranges. The
 * methods share no state, and the two constants at the end choose which half setBoldSpan makes
 * bold.
 */
package com.base.utils

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ClickableSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan

import kotlin.Pair

class SpannableUtils {
    fun setRelativeSizeSpan(startString: String, endString: String) : SpannableString {
        val fullString = startString + endString
        val startStringLength = startString.length
        // This is the length of the whole joined text, so it marks the end of the second span.
        val endStringLength = fullString.length
        val spannableString = SpannableString(fullString)
        val bigSize = RelativeSizeSpan(1.25F)
        val smallSize = RelativeSizeSpan(0.75F)
        // Example: "12" + "km" gives "12km", with "12" over [0,2) at 1.25x size and "km" over
        // [2,4) at 0.75x.
        spannableString.setSpan(bigSize, 0, startStringLength, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        // With the inclusive end, text later appended to the end also takes the small size.
        spannableString.setSpan(smallSize, startStringLength, endStringLength, Spannable.SPAN_INCLUSIVE_INCLUSIVE)

        return spannableString
    }

    @Suppress("SameParameterValue")
    fun setBoldSpan(string1: String, string2: String, part: Int) : SpannableString {
        val fullString = string1 + string2
        val startStringLength = string1.length
        val endStringLength = fullString.length
        val spannableString = SpannableString(fullString)
        // Any value other than SPAN_STRING_1, including SPAN_STRING_2, makes string2 bold.
        if (part == SPAN_STRING_1) {
            spannableString.setSpan(StyleSpan(Typeface.BOLD), 0, startStringLength, 0)
        } else {
            spannableString.setSpan(StyleSpan(Typeface.BOLD), startStringLength, endStringLength, 0)
        }

        return spannableString
    }

    /**
     * Set Clickable Text Span -
     */
    fun setClickableTextSpan(message: String): Pair<SpannableString, String> {
        // The message needs at least two space-separated words, and the last two form the number.
        // Example: "Call us 555 1234" gives "555 1234", found by its first occurrence in the
        // message.
        val messageSplitted = message.split(" ")
        val dealerPhoneNumber =
            messageSplitted[messageSplitted.size - 2] + " " + messageSplitted[messageSplitted.size - 1]
        // A line break is inserted before the number; since the text grows by one character, the
        // underline range starts just after the inserted break and runs to the end of the new text.
        val messageBr = StringBuilder(message).insert(message.indexOf(dealerPhoneNumber), "\n").toString()
        val ss = SpannableString(messageBr)
        ss.setSpan(UnderlineSpan(), message.indexOf(dealerPhoneNumber) + 1, messageBr.length, 0)
        return Pair(ss, dealerPhoneNumber)
    }

    fun createCallAppointmentString(
        fullText: String,
        clickablePart: String,
        clickableSpan: ClickableSpan
    ): SpannableString {
        val spannableString = SpannableString(fullText)
        // Only the first occurrence is made clickable; if clickablePart is absent, the text comes
        // back without a span.
        val start = fullText.indexOf(clickablePart)
        if (start >= 0) {
            spannableString.setSpan(
                clickableSpan,
                start,
                start + clickablePart.length,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE
            )
        }
        return spannableString
    }
}

const val SPAN_STRING_1 = 0

const val SPAN_STRING_2 = 1
