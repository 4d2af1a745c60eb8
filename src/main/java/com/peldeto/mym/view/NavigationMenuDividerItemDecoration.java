/*
 * Reuses DividerItemDecoration unchanged through pass-through constructors that forward their
 * drawable, attribute and orientation-flag arguments, and changes only one value:
 * getFirstItemPosition always returns 2, whichever constructor built the instance.
 */
package com.peldeto.mym.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

public class NavigationMenuDividerItemDecoration extends DividerItemDecoration {

    public NavigationMenuDividerItemDecoration(Context context, AttributeSet attrs, boolean verticalOnly, boolean horizontalOnly) {
        super(context, attrs, verticalOnly, horizontalOnly);
    }

    public NavigationMenuDividerItemDecoration(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NavigationMenuDividerItemDecoration(Context context, int drawableRes) {
        super(context, drawableRes);
    }

    public NavigationMenuDividerItemDecoration(Context context, int drawableRes, boolean verticalOnly, boolean horizontalOnly) {
        super(context, drawableRes, verticalOnly, horizontalOnly);
    }

    public NavigationMenuDividerItemDecoration(Drawable divider) {
        super(divider);
    }

    public NavigationMenuDividerItemDecoration(Drawable divider, boolean verticalOnly, boolean horizontalOnly) {
        super(divider, verticalOnly, horizontalOnly);
    }

    /**
     * Fixed at 2 for every instance; the flags and drawable given to the constructors do not
     * affect this value.
     */
    @Override
    protected int getFirstItemPosition() {
        return 2;
    }
}
