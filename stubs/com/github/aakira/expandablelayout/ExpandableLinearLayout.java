/*
 * Stand-in (stubs/) for aakira's ExpandableLinearLayout, which no registry here serves: a
 * working replacement written from this app's callers. A LinearLayout whose height opens to
 * its content or closes to zero, animated (see ExpansionController for the XML attributes).
 */
package com.github.aakira.expandablelayout;

import android.animation.TimeInterpolator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ExpandableLinearLayout extends LinearLayout implements ExpandableLayout {

    private final ExpansionController controller;

    public ExpandableLinearLayout(Context context) {
        this(context, null);
    }

    public ExpandableLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExpandableLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        controller = new ExpansionController(this, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int height = controller.measuredHeight(getMeasuredHeight());
        setMeasuredDimension(getMeasuredWidth(), height);
    }

    @Override
    protected void onDetachedFromWindow() {
        controller.cancel();
        super.onDetachedFromWindow();
    }

    @Override
    public void expand() {
        controller.move(true, controller.getDuration(), null);
    }

    @Override
    public void collapse() {
        controller.move(false, controller.getDuration(), null);
    }

    /**
     * Collapses over {@code duration} milliseconds with {@code interpolator} (null: the default
     * one); a duration of 0 or less closes at once.
     */
    public void collapse(long duration, TimeInterpolator interpolator) {
        controller.move(false, duration, interpolator);
    }

    @Override
    public void toggle() {
        controller.toggle();
    }

    @Override
    public boolean isExpanded() {
        return controller.isExpanded();
    }

    @Override
    public void setListener(ExpandableLayoutListener listener) {
        controller.setListener(listener);
    }
}
