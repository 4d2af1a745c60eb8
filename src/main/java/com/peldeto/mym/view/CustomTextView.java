package com.peldeto.mym.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.annotation.StringRes;
import androidx.appcompat.widget.AppCompatTextView;

import com.peldeto.mym.R;

/**
 * TextView in the brand font: the mymFont attribute (set on the view or in its style) names the font asset.
 */
public class CustomTextView extends AppCompatTextView {

    public CustomTextView(Context context) {
        super(context);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public CustomTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        if (isInEditMode())
            return;
        FontManager.getInstance().setFont(this, attrs);
        setPaintFlags(getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
        if (!getResources().getBoolean(R.bool.allowAllCaps))
            setAllCaps(false);
    }

    public void setFont(String typeface) {
        FontManager.getInstance().setFont(this, typeface);
    }

    public void setFont(@StringRes int typefaceResId) {
        setFont(getContext().getString(typefaceResId));
    }

    /**
     * A text appearance that names a font through mymFont brings that font too.
     */
    @Override
    public void setTextAppearance(Context context, int resId) {
        super.setTextAppearance(context, resId);
        setFont(getFontFromStyle(context, resId));
    }

    @Override
    public void setTextAppearance(int resId) {
        super.setTextAppearance(resId);
        setFont(getFontFromStyle(getContext(), resId));
    }

    /** The font asset that the style names through mymFont, or null. */
    private static String getFontFromStyle(Context context, int resId) {
        TypedArray typedArray = context.obtainStyledAttributes(resId, new int[]{R.attr.mymFont});
        String font = typedArray.getString(0);
        typedArray.recycle();
        return font;
    }

    @Override
    public void setAllCaps(boolean allCaps) {
        // Caps apply only when both the caller and the allowAllCaps resource allow them.
        super.setAllCaps(allCaps && getResources().getBoolean(R.bool.allowAllCaps));
    }
}
