/*
 * Tracks one gesture at a time. On down it starts a velocity tracker only if canDismiss allows it.
 * On move it starts swiping once the drag is past the touch slop and mostly horizontal, then
 * slides and fades the view. On up it slides the view out, slides it back or does nothing. A
 * dismissal shrinks the view's height to 1 px, calls onDismiss, then restores the view's look and
 * height.
 */
package com.peldeto.mym.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Lets the user swipe a view sideways to dismiss it: past half its width, or flung fast enough,
 * it slides out, its height closes, and the callbacks are told; otherwise it slides back.
 */
public class SwipeDismissTouchListener implements View.OnTouchListener {

    /** Decides whether the view may go, and hears when it went. */
    public interface DismissCallbacks {
        boolean canDismiss(Object token);

        void onDismiss(View view, Object token);
    }

    private final View view;
    private final Object token;
    private final DismissCallbacks callbacks;
    private final int slop;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;
    private final long animationTime;

    private float downX;
    private float downY;
    private boolean swiping;
    private float translationX;
    private VelocityTracker velocityTracker;

    public SwipeDismissTouchListener(View view, Object token, DismissCallbacks callbacks) {
        ViewConfiguration vc = ViewConfiguration.get(view.getContext());
        this.slop = vc.getScaledTouchSlop();
        // Fling speeds are in pixels per second; the minimum is sixteen times the system's, so
        // only fast flings count.
        this.minFlingVelocity = vc.getScaledMinimumFlingVelocity() * 16;
        this.maxFlingVelocity = vc.getScaledMaximumFlingVelocity();
        this.animationTime = view.getContext().getResources().getInteger(android.R.integer.config_shortAnimTime);
        this.view = view;
        this.token = token;
        this.callbacks = callbacks;
    }

    @Override
    public boolean onTouch(View touched, MotionEvent event) {
        event.offsetLocation(translationX, 0);
        // At least 1, so the fade and the half-width test never work against a zero width.
        int width = Math.max(1, touched.getWidth());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                if (callbacks.canDismiss(token)) {
                    velocityTracker = VelocityTracker.obtain();
                    velocityTracker.addMovement(event);
                }
                // Returns false so the view still gets the down and can handle taps; with no
                // tracker, the rest of the gesture is ignored.
                return false;

            case MotionEvent.ACTION_MOVE: {
                if (velocityTracker == null)
                    break;
                velocityTracker.addMovement(event);
                float deltaX = event.getRawX() - downX;
                float deltaY = event.getRawY() - downY;
                // With a slop of 16, a drag of 40 px across and 15 px down starts swiping, since
                // 15 is under half of 40; once set, swiping stays on until reset.
                if (Math.abs(deltaX) > slop && Math.abs(deltaY) < Math.abs(deltaX) / 2) {
                    swiping = true;
                    // Keeps a scrolling parent from taking over the gesture once the swipe has
                    // begun.
                    touched.getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (swiping) {
                    translationX = deltaX;
                    touched.setTranslationX(deltaX);
                    // Alpha falls linearly to 0 at half the width: on a 400 px view, a 100 px drag
                    // gives 0.5.
                    touched.setAlpha(Math.max(0f, Math.min(1f, 1f - 2f * Math.abs(deltaX) / width)));
                    return true;
                }
                break;
            }

            case MotionEvent.ACTION_UP: {
                if (velocityTracker == null)
                    break;
                float deltaX = event.getRawX() - downX;
                velocityTracker.addMovement(event);
                velocityTracker.computeCurrentVelocity(1000);
                float velocityX = velocityTracker.getXVelocity();
                float absVelocityX = Math.abs(velocityX);
                float absVelocityY = Math.abs(velocityTracker.getYVelocity());
                boolean dismiss = false;
                boolean dismissRight = false;
                // On a 400 px view, a 210 px drag dismisses whatever the speed, toward the side of
                // the drag.
                if (Math.abs(deltaX) > width / 2f && swiping) {
                    dismiss = true;
                    dismissRight = deltaX > 0;
                } else if (minFlingVelocity <= absVelocityX && absVelocityX <= maxFlingVelocity
                        && absVelocityY < absVelocityX && swiping) {
                    // A fling counts only when it goes the same way as the drag, so flinging back
                    // toward the start keeps the view.
                    dismiss = (velocityX < 0) == (deltaX < 0);
                    dismissRight = velocityX > 0;
                }
                if (dismiss) {
                    // The view leaves by its full width in the chosen direction, and its height
                    // starts shrinking only after this slide ends.
                    touched.animate().translationX(dismissRight ? width : -width).alpha(0).setDuration(animationTime)
                            .setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    performDismiss(touched);
                                }
                            });
                } else if (swiping) {
                    touched.animate().translationX(0).alpha(1).setDuration(animationTime).setListener(null);
                }
                reset();
                break;
            }

            case MotionEvent.ACTION_CANCEL:
                if (velocityTracker == null)
                    break;
                touched.animate().translationX(0).alpha(1).setDuration(animationTime).setListener(null);
                reset();
                break;
        }
        return false;
    }

    private void reset() {
        // Reached only with a tracker, since the up and cancel cases break early without one; the
        // tracker goes back to the system pool.
        velocityTracker.recycle();
        velocityTracker = null;
        translationX = 0;
        downX = 0;
        downY = 0;
        swiping = false;
    }

    private void performDismiss(final View touched) {
        final ViewGroup.LayoutParams lp = touched.getLayoutParams();
        final int originalHeight = touched.getHeight();
        // Shrinks from the current height to 1 px, setting the layout params each frame so the
        // views below move up.
        ValueAnimator animator = ValueAnimator.ofInt(originalHeight, 1).setDuration(animationTime);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // onDismiss receives the view and token given to the constructor; afterwards the
                // view gets back its alpha, position and height, so it shows normally if it is
                // reused.
                callbacks.onDismiss(view, token);
                touched.setAlpha(1f);
                touched.setTranslationX(0);
                lp.height = originalHeight;
                touched.setLayoutParams(lp);
            }
        });
        animator.addUpdateListener(valueAnimator -> {
            lp.height = (Integer) valueAnimator.getAnimatedValue();
            touched.setLayoutParams(lp);
        });
        animator.start();
    }
}
