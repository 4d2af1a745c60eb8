/*
 * Fades views in and out through each view's ViewPropertyAnimator. Fading out animates alpha to 0
 * and applies the requested visibility only when the animation ends. Fading in resets alpha to 0,
 * makes the view visible and animates alpha to 1. Both paths share the same animator per view, so
 * the fade-in clears any listener a fade-out left behind; otherwise that listener's end callback
 * would set visibility again after the view was shown.
 */
package com.peldeto.mym.utilities;

import android.animation.Animator;
import android.view.View;

import androidx.core.view.ViewCompat;

public class AnimationUtils {

    /**
     * Passed to setDuration, so 5000 ms for fade-out against 500 ms for fade-in.
     */
    private static final int DEFAULT_FADE_OUT_DURATION = 5000;
    private static final int DEFAULT_FADE_IN_DURATION = 500;

    private AnimationUtils() {
        // Prevent from instanciation
    }

    public static void fade(final View view, final int visibility) {
        hideFadeOut(view, visibility, DEFAULT_FADE_OUT_DURATION);
    }

    public static void hideFadeOut(final View view, final int visibility, final int duration) {
        view.animate()
                .alpha(0.0f)
                .setDuration(duration)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(final Animator animation) { }

                    @Override
                    public void onAnimationEnd(final Animator animation) {
                        // Visibility changes only once alpha reaches 0, so the view keeps its
                        // layout space while it fades.
                        view.setVisibility(visibility);
                    }

                    @Override
                    public void onAnimationCancel(final Animator animation) { }

                    @Override
                    public void onAnimationRepeat(final Animator animation) { }
                });
    }

    public static void showFadeIn(final View view) {
        // An already visible view is left alone rather than snapping to alpha 0 and fading up
        // again.
        if (view.getVisibility() != View.VISIBLE) {
            showFadeIn(view, DEFAULT_FADE_IN_DURATION);
        }
    }

    public static void showFadeIn(final View view, final int duration) {
        // Alpha is zeroed before the view becomes visible, so it never shows at full opacity for a
        // frame.
        ViewCompat.setAlpha(view, 0f);
        view.setVisibility(View.VISIBLE);
        view.animate()
                .alpha(1f)
                .setDuration(duration)
                .setListener(null);
    }

}
