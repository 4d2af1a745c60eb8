/*
 * Animates a view's layout height over 300 ms. On expand it first measures the content height,
 * then sets the height to 0 and shows the view. Each frame sets a fraction of that height and
 * requests layout. The last frame sets wrap content and, on collapse, hides the view.
 */
package com.peldeto.mym.animation;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Opens a view from no height to its full height (expand) or closes it to no height, then hides
 * it; the views below follow as it grows or shrinks.
 */
public class ExpandAnimation extends Animation {

    private static final long DURATION = 300;

    private final View view;
    private final boolean expand;
    private final int fullHeight;

    public ExpandAnimation(View view, boolean expand) {
        this.view = view;
        this.expand = expand;
        if (expand) {
            // Measures at the parent's width when the parent is a view, so wrapped content gets
            // its real height; the height is left unbounded to get the full content size.
            int widthSpec = View.MeasureSpec.makeMeasureSpec(
                    view.getParent() instanceof View ? ((View) view.getParent()).getWidth() : 0,
                    view.getParent() instanceof View ? View.MeasureSpec.EXACTLY : View.MeasureSpec.UNSPECIFIED);
            view.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            fullHeight = view.getMeasuredHeight();
            view.getLayoutParams().height = 0;
            view.setVisibility(View.VISIBLE);
        } else {
            fullHeight = view.getHeight();
        }
        setDuration(DURATION);
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        float shown = expand ? interpolatedTime : 1f - interpolatedTime;
        if (interpolatedTime >= 1f) {
            view.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            view.setVisibility(expand ? View.VISIBLE : View.GONE);
        } else {
            // Collapsing from 200 px at time 0.25 gives 150 px; mid-animation the height never
            // goes below 1 px.
            view.getLayoutParams().height = Math.max(1, (int) (fullHeight * shown));
        }
        view.requestLayout();
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
