/*
 * Draws a step indicator: a row of diamonds joined by horizontal lines, with at most one diamond
 * filled. onSizeChanged derives the geometry from the view size, and onDraw derives the line
 * length and draws each diamond, then the line after it. The setters change the count, the
 * selection or the colour and call invalidate to redraw.
 */
package com.peldeto.mym.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

public class StepShapeView extends AppCompatImageView {

    private static final int STROKE_WIDTH = 1;

    private Context mCtx;
    private Resources mRes;

    private Paint mPaint;

    /**
     * mPosSelected is zero-based, and -1 fills no diamond. mColor holds a colour resource id that
     * onDraw passes to getColor, not a colour value.
     */
    private int mPosSelected = -1,
            mStep = 3,
            mSizeShape,
            mSizeLine,
            mStartStep,
            mColor = android.R.color.white,
            mW,
            mH;

    public StepShapeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context pCtx) {
        mCtx = pCtx;
        mRes = mCtx.getResources();
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
    }

    @Override
    protected void onSizeChanged(int pNewW, int pNewH, int pOldW, int pOldH){
        super.onSizeChanged(pNewW, pNewH, pOldW, pOldH);
        mH = pNewH;
        // Only the middle half of the width is used. Width 400 and height 40 give mW 200, a half
        // size of 20 and a start of 100. Three steps then place diamonds at x 100, 180 and 260,
        // and the last ends at 300, centred in 400.
        mW = pNewW / 2;

        mSizeShape = pNewH / 2;
        mStartStep = mW / 2;
    }

    @Override
    protected void onDraw(Canvas pCanvas) {
        super.onDraw(pCanvas);

        // Leftover width split between the gaps; for example mW 200, shape half size 20, 3 steps
        // gives (200 - 120) / 2 = 40. One step has no gap, so the line length is 0.
        mSizeLine = (mStep > 1) ? (mW - (2 * mSizeShape * mStep)) / (mStep - 1) : 0;

        mPaint.setColor(getResources().getColor(mColor));
        mPaint.setStrokeWidth(STROKE_WIDTH);

        for (int i = 0; i < mStep; i++) {
            // gCum is the left point of diamond i, and dCum is its right point, where the joining
            // line starts.
            int gCum = mStartStep + (mSizeLine + 2 * mSizeShape) * i,
                    dCum = gCum + 2 * mSizeShape;

            drawStep(pCanvas, gCum, (mPosSelected == i)? Paint.Style.FILL_AND_STROKE : Paint.Style.STROKE);

            // The last diamond has nothing after it, so it gets no line.
            if (i < (mStep-1)) {
                drawLine(pCanvas, dCum);
            }
        }
    }

    private void drawLine(Canvas pCanvas, int pStart) {
        // Paint is shared with drawStep, which may have left it on FILL_AND_STROKE, so the style
        // is reset before each line.
        mPaint.setStyle(Paint.Style.STROKE);

        Path path = new Path();
        path.moveTo(pStart, mSizeShape);

        path.lineTo(pStart + mSizeLine, mSizeShape);

        pCanvas.drawPath(path, mPaint);
    }

    /**
     * Traces a diamond: left point at mid-height, top at y 0, right point at pStart + 2 ×
     * mSizeShape, and bottom at 2 × mSizeShape, which spans the full height when it is even.
     */
    private void drawStep(Canvas pCanvas, int pStart, Paint.Style pStyle) {
        mPaint.setStyle(pStyle);

        int gCum = pStart,
                hCum = 0,
                dCum = gCum + (2 * mSizeShape),
                bCum = mSizeShape * 2;

        Path path = new Path();

        path.moveTo((float)gCum, mSizeShape);

        path.lineTo(mSizeShape + gCum, hCum);
        path.lineTo(dCum, mSizeShape);
        path.lineTo(mSizeShape + gCum, bCum);
        path.lineTo((float)gCum, mSizeShape);

        pCanvas.drawPath(path, mPaint);
    }

    public void setPosition(int pPos) {
        // Takes a one-based position, so 1 fills the first diamond and 0 fills none.
        mPosSelected = pPos - 1;
        invalidate();
    }

    public void setNbStep(int pNbStep) {
        mStep = pNbStep;
        invalidate();
    }

    public void setStepColor(int pColor) {
        mColor = pColor;
        invalidate();
    }
}
