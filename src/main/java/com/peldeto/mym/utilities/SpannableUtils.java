/*
 * Concatenates two strings into one SpannableString and styles one or both parts, split at the
 * length of the first string. One method scales the first part up and the second part down, and
 * the other bolds the part chosen by a flag.
 */
package com.peldeto.mym.utilities;

import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class SpannableUtils {

    public static final int SPAN_STRING_1 = 0;
    public static final int SPAN_STRING_2 = 1;

    /**
     * With SOURCE retention the compiler discards this annotation, so it only marks the parameter
     * that takes SPAN_STRING_1 or SPAN_STRING_2.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SpanString {
    }

    /**
     * For ("12", "km"), the text is "12km", with 1.25 size on [0,2) and 0.75 size on [2,4).
     * Because the second span is inclusive at both ends, text typed at the end also takes the
     * smaller size. An empty string1 gives a zero-length first span.
     */
    public static SpannableString setRelativeSizeSpan(String string1, String string2) {
        String spannetString = string1 + string2;
        int startSpan = string1.length();
        int EndSpan = spannetString.length();
        SpannableString spannableString = new SpannableString(spannetString);
        RelativeSizeSpan rigthPartSize = new RelativeSizeSpan(1.25f);
        RelativeSizeSpan leftPartSize = new RelativeSizeSpan(0.75f);
        spannableString.setSpan(rigthPartSize, 0, startSpan, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(leftPartSize, startSpan, EndSpan, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return spannableString;
    }

    public static SpannableString setBoldSpan(String string1, String string2, @SpanString int span) {
        String spannetString = string1 + string2;
        int startSpan = string1.length();
        int EndSpan = spannetString.length();
        SpannableString spannableString = new SpannableString(spannetString);
        // Any value other than SPAN_STRING_1 bolds the second part, including values outside the
        // two constants.
        if(span == SPAN_STRING_1){
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, startSpan, 0);
        }
        else {
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), startSpan, EndSpan, 0);
        }

        return spannableString;
    }

}
