/*
 * Battery gauge built from a row of bar ImageViews in an inflated layout. setProgress maps a
 * percentage to a count of lit bars, setLevel paints each bar as on, off or warning, and
 * setCharging pulses the next unlit bar. Bars are found by position, the second child of the
 * layout's first child, so the layout's child order is part of the contract. setCharging reads the
 * level stored by the last setProgress, so setProgress must come first.
 */
package com.peldeto.mym.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.peldeto.mym.R;

public class BatteryLevelProgress extends RelativeLayout {

    // ===========================================================
    // Constants
    // ===========================================================

    private static final int MAX_LEVEL = 10;

    // ===========================================================
    // Fields
    // ===========================================================

    private int level;

    // ===========================================================
    // Constructors
    // ===========================================================

    public BatteryLevelProgress(Context context) {
        super(context);

        init();
    }

    public BatteryLevelProgress(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public BatteryLevelProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    public BatteryLevelProgress(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        init();
    }

    // ===========================================================
    // Methods
    // ===========================================================

    private void init() {
        inflate(getContext(), R.layout.battery_level_progress, this);
    }

    public void setProgress(double progress) {
        // The cast binds before the division, so the value is truncated and then divided as an
        // int: 57.9 becomes 57 and then level 5, 9.9 becomes level 0 and shows the warning bar,
        // and 100 becomes level 10.
        int level = (int) progress / 10;
        setLevel(level);
    }

    private void setLevel(int level) {
        // The level is stored first so that setCharging can reuse it.
        this.level = level;

        ViewGroup rlContainer = (ViewGroup) getChildAt(0);
        ViewGroup batteryLevelContainer = (ViewGroup) rlContainer.getChildAt(1);

        View batteryLevelChild;
        Drawable drawableImage;
        for (int i = 0; i < batteryLevelContainer.getChildCount(); i++) {

            // Bars with an index below level are lit and the rest are off; level 3 lights bars 0,
            // 1 and 2.
            batteryLevelChild = batteryLevelContainer.getChildAt(i);
            // level < 1: the first bar shows the warning drawable
            drawableImage = ContextCompat.getDrawable(getContext(), (i == 0 && this.level < 1) ? R.drawable.barre_warning
                    : i < this.level ? R.drawable.barre_on : R.drawable.barre_off);

            ((ImageView) batteryLevelChild).setImageDrawable(drawableImage);
        }
    }

    public int getLevel() {
        return level;
    }

    public void setCharging(boolean isCharging) {
        ViewGroup rlContainer = (ViewGroup) getChildAt(0);
        ViewGroup batteryLevelContainer = (ViewGroup) rlContainer.getChildAt(1);

        // Every bar's animation is cleared first, so at most one bar pulses.
        for (int i = 0; i < batteryLevelContainer.getChildCount(); i++) {
            batteryLevelContainer.getChildAt(i).clearAnimation();
        }

        // At level 10 no unlit bar remains, so nothing pulses. Otherwise the child at index level
        // is the first unlit bar; level 4 pulses the fifth bar.
        if (level < MAX_LEVEL) {
            View batteryLevelChild = batteryLevelContainer.getChildAt(level);
            if (isCharging) {
                ((ImageView) batteryLevelChild).setImageDrawable(ContextCompat
                        .getDrawable(getContext(), R.drawable.barre_on));
                batteryLevelChild.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.pulse_animation));
            } else {
                batteryLevelChild.clearAnimation();
                // When charging stops, setLevel repaints the bars so the pulsing bar returns to
                // off, or to warning at level 0.
                setLevel(level);
            }
        }
    }
}
