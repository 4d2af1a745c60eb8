/*
 * Replaces a range of text with the same text drawn over a filled rounded rectangle. getSize
 * reports the plain text width, and draw fills that width across the whole line height before
 * painting the text on top.
 */
package com.peldeto.mym.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

import androidx.core.content.ContextCompat;

import com.peldeto.mym.R;

/**
 * Draws its text (a counter badge) in white over a rounded background of the app's main colour.
 */
public class RoundedBackgroundSpan extends ReplacementSpan {

    private final int backgroundColor;
    private final int textColor;
    private final float cornerRadius;

    public RoundedBackgroundSpan(Context context) {
        backgroundColor = ContextCompat.getColor(context, R.color.blue_main);
        textColor = ContextCompat.getColor(context, android.R.color.white);
        // Converts 8 dp to pixels for the current screen density.
        cornerRadius = 8 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // Width is the measured text alone, with no padding, and the font metrics are left
        // unchanged, so the line height stays the same.
        return Math.round(paint.measureText(text, start, end));
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        RectF rect = new RectF(x, top, x + paint.measureText(text, start, end), bottom);
        // The paint is shared with the rest of the layout, so its colour is saved here and
        // restored after drawing.
        int color = paint.getColor();
        paint.setColor(backgroundColor);
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
        paint.setColor(textColor);
        canvas.drawText(text, start, end, x, y, paint);
        paint.setColor(color);
    }
}
