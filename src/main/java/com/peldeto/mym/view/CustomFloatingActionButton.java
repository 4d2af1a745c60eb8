/*
 * Floating action button that changes its size and placement when the brand_name string equals
 * "DS", ignoring case. For that brand the measured size comes only from the fab_elevated
 * dimensions. The image is also stretched with FIT_XY and the padding is cleared, and these
 * settings are applied again after every image change. anchorAt moves the button vertically, with
 * an extra 4 dp downward for DS.
 */
package com.peldeto.mym.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.peldeto.mym.R;
import com.peldeto.mym.utilities.UIUtils;

public class CustomFloatingActionButton extends FloatingActionButton {

    private boolean isDS = false;
    private ColorStateList tint = null;

    public CustomFloatingActionButton(final Context context) {
        super(context);

        // Any image set while the superclass constructor runs sees isDS still false. This call is
        // what applies the DS settings once construction is done.
        isDS = "DS".equalsIgnoreCase(context.getString(R.string.brand_name));
        fixForDS(context);

    }

    public CustomFloatingActionButton(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        isDS = "DS".equalsIgnoreCase(context.getString(R.string.brand_name));
        fixForDS(context);
    }

    public CustomFloatingActionButton(final Context context, final AttributeSet attrs,
                                      final int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        isDS = "DS".equalsIgnoreCase(context.getString(R.string.brand_name));
        fixForDS(context);
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        if (!isDS) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            int widthDimensionSize = getResources().getDimensionPixelSize(R.dimen.fab_elevated_width);
            int heightDimensionSize = getResources().getDimensionPixelSize(R.dimen.fab_elevated_height);
            // getAdjustedSize returns the dimension unchanged, so the parent's measure specs are
            // ignored and the DS button always takes exactly the dimen sizes.
            setMeasuredDimension(getAdjustedSize(widthDimensionSize, widthMeasureSpec), getAdjustedSize(heightDimensionSize,
                    heightMeasureSpec));
        }
    }


    private void fixForDS(Context context) {
        if (isDS) {
            setScaleType(ScaleType.FIT_XY);
            setPadding(0, 0, 0, 0);
        }
    }

    @Override
    public void setImageDrawable(final Drawable drawable) {
        super.setImageDrawable(drawable);

        // Applied again because setting an image can change the scale type or padding.
        fixForDS(getContext());
    }

    @Override
    public void setImageResource(final int resourceId) {
        super.setImageResource(resourceId);

        fixForDS(getContext());
    }

    private static int getAdjustedSize(final int dimensionSize, final int measureSpec) {
        return dimensionSize;
    }

    public void anchorAt(int y) {
        // Example: y = 500, height = 56 px and a 16 px compat margin give 500 − 28 − 16 = 456 px;
        // for DS, dpToPx(4) is then added.
        int verticalTranslation = y - getHeight()/2 - getContext().getResources().getDimensionPixelSize(R.dimen.fab_compat_margin);

        if(! isDS) {
            setTranslationY(verticalTranslation);
        } else {
            int adjustedVerticalTranslation = verticalTranslation + UIUtils.dpToPx(getContext(), 4);
            setTranslationY(adjustedVerticalTranslation);
        }
        // Keeps the view's top in line with its translation
        setTop((int) getTranslationY());
    }
}
