/*
 * Renders a drawable resource onto a new ARGB_8888 bitmap sized by the drawable's own width and
 * height.
 */
package com.peldeto.mym.utilities;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;

/**
 * Draws drawable resources, vectors included, into bitmaps (map markers take bitmaps only).
 */
public final class ResourceUtil {

    private ResourceUtil() {
    }

    public static Bitmap getBitmap(Context context, @DrawableRes int drawableRes) {
        Drawable drawable = ContextCompat.getDrawable(context, drawableRes);
        // Drawables without an intrinsic size, such as a plain color, report -1; clamping to 1
        // gives a 1×1 bitmap, since createBitmap refuses sizes below 1.
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }
}
