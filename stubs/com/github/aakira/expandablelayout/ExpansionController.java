/*
 * Stand-in (stubs/) for aakira's ExpandableLayout library, which no registry here serves: a
 * working replacement written from this app's callers. The shared working part of
 * ExpandableLinearLayout and ExpandableRelativeLayout: it holds the state, runs the height
 * animation and tells the listener.
 *
 * In XML the initial state and the duration are read, by attribute name in any namespace,
 * from "ael_expanded" (boolean, default false) and "ael_duration" (milliseconds, default 300);
 * a layout that uses them needs those attrs declared in res/values.
 */
package com.github.aakira.expandablelayout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

final class ExpansionController {

    private static final String ATTR_EXPANDED = "ael_expanded";
    private static final String ATTR_DURATION = "ael_duration";

    private final View view;
    private boolean expanded;
    private boolean targetExpanded;
    private long duration = 300L;
    private ExpandableLayoutListener listener;
    private ValueAnimator animator;
    /** The height shown while an animation runs; -1 when none runs. */
    private int animatedHeight = -1;
    /** The content's own height, from the last measure. */
    private int contentHeight;

    ExpansionController(View view, AttributeSet attrs) {
        this.view = view;
        if (attrs != null) {
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                String name = attrs.getAttributeName(i);
                if (ATTR_EXPANDED.equals(name)) {
                    expanded = attrs.getAttributeBooleanValue(i, false);
                } else if (ATTR_DURATION.equals(name)) {
                    duration = Math.max(0, attrs.getAttributeIntValue(i, (int) duration));
                }
            }
        }
        targetExpanded = expanded;
    }

    boolean isExpanded() {
        return expanded;
    }

    void setListener(ExpandableLayoutListener listener) {
        this.listener = listener;
    }

    void toggle() {
        boolean heading = animator != null ? targetExpanded : expanded;
        move(!heading, duration, null);
    }

    /**
     * Called from the layout's onMeasure once the content is measured at its own height;
     * returns the height the layout takes.
     */
    int measuredHeight(int naturalHeight) {
        contentHeight = naturalHeight;
        if (animatedHeight >= 0) {
            return animatedHeight;
        }
        return expanded ? naturalHeight : 0;
    }

    /**
     * Moves to {@code open}. A duration of 0 or less (or a layout not yet laid out) switches at
     * once; the listener is told in the same order either way.
     */
    void move(final boolean open, long durationMillis, TimeInterpolator interpolator) {
        if (animator == null && open == expanded) {
            return;
        }
        if (animator != null && open == targetExpanded) {
            return;
        }
        int from = animator != null ? animatedHeight : (expanded ? contentHeight : 0);
        if (animator != null) {
            animator.removeAllListeners();
            animator.cancel();
            animator = null;
        }
        targetExpanded = open;
        if (listener != null) {
            if (open) {
                listener.onPreOpen();
            } else {
                listener.onPreClose();
            }
            listener.onAnimationStart();
        }
        if (durationMillis <= 0 || !view.isLaidOut()) {
            finish(open);
            return;
        }
        int to = open ? contentHeight : 0;
        animatedHeight = from;
        animator = ValueAnimator.ofInt(from, to);
        animator.setDuration(durationMillis);
        animator.setInterpolator(interpolator != null ? interpolator : new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                animatedHeight = (Integer) animation.getAnimatedValue();
                view.requestLayout();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animator = null;
                finish(open);
            }
        });
        animator.start();
    }

    private void finish(boolean open) {
        expanded = open;
        targetExpanded = open;
        animatedHeight = -1;
        view.requestLayout();
        if (listener != null) {
            listener.onAnimationEnd();
            if (open) {
                listener.onOpened();
            } else {
                listener.onClosed();
            }
        }
    }

    void cancel() {
        if (animator != null) {
            animator.removeAllListeners();
            animator.cancel();
            animator = null;
            finish(targetExpanded);
        }
    }

    long getDuration() {
        return duration;
    }
}
