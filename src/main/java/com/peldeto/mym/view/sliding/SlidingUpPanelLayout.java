package com.peldeto.mym.view.sliding;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's name for the sliding panel of the served slidinguppanel library: its panel states
 * ({@code SlidingUpPanelLayout.PanelState}) are the library's.
 */
public class SlidingUpPanelLayout extends com.sothree.slidinguppanel.SlidingUpPanelLayout {

    public SlidingUpPanelLayout(Context context) {
        super(context);
    }

    public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlidingUpPanelLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
