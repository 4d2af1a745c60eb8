/*
 * Draws one vertical bar centred horizontally in the view and spanning its full height, in either
 * a solid colour or a gradient. The constructor reads the colours and the effect from XML
 * attributes once, and onDraw builds a new Paint from those stored values on every draw.
 */
package com.peldeto.mym.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.peldeto.mym.R;

public class TimelineView extends View {
    /**
     * colorStart fills the solid bar and starts the gradient; colorEnd is used only by the
     * gradient.
     */
    private int colorStart, colorEnd;
    /**
     * Only EFFECT_GRADIENT draws a gradient; any other value draws a solid bar.
     */
    private int effect;

    private final int EFFECT_NONE = 0;
    private final int EFFECT_GRADIENT = 1;

    public TimelineView(Context context, AttributeSet attr) {
        super(context, attr);
        initAttrs(attr);
    }

    private void initAttrs(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.TimeLineView);

        // Attributes are read by position in the TimeLineView styleable array: 1 is the start
        // colour, 0 the end colour and 2 the effect. A value of 0 counts as unset, so fully
        // transparent black falls back to the default colour.
        try {
            colorStart = a.getInteger(1, 0);
            if (colorStart == 0) {
                colorStart = getResources().getColor(R.color.black);
            }

            colorEnd = a.getInteger(0, 0);
            if (colorEnd == 0) {
                colorEnd = getResources().getColor(R.color.white);
            }

            effect = a.getInteger(2, 0);
        } finally {
            // Recycling in finally releases the TypedArray even when a read throws.
            a.recycle();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int x = canvas.getWidth();
        int width = (int) getResources().getDimension(R.dimen.width_line);
        // Centres the bar; for example, a 100px canvas with a 10px line gives left 45 and right
        // 55.
        int left = (x - width) / 2;
        int right = left + width;
        int top = 0;
        int bottom = canvas.getHeight();

        canvas.drawRect(left, top, right, bottom, (effect == EFFECT_GRADIENT) ? createPaintLineGradient(left, right, top, bottom) : createPaintLine());

        super.onDraw(canvas);
    }

    private Paint createPaintLine() {
        Paint paint = new Paint();
        paint.setColor(colorStart);
        return paint;
    }

    private Paint createPaintLineGradient(int left, int right, int top, int bottom) {
        Paint paint = new Paint();
        // The gradient runs from the bar's top-left corner to its right edge at half height, and
        // CLAMP keeps colorEnd past that point down to the bottom.
        paint.setShader(new LinearGradient(left, top, right, bottom / 2, colorStart, colorEnd, Shader.TileMode.CLAMP));
        return paint;
    }
}
