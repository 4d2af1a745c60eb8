/*
 * EditText that takes its font from FontManager using the mymFont attribute in its XML, adds
 * subpixel text positioning and honours the allowAllCaps resource for caps. Inflated views pass
 * through init once; the context-only constructor leaves the default font and flags untouched.
 */
package com.peldeto.mym.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.annotation.StringRes;
import androidx.appcompat.widget.AppCompatEditText;

import com.peldeto.mym.R;

/**
 * EditText in the brand font: the mymFont attribute (set on the view or in its style) names the font asset.
 */
public class CustomEditText extends AppCompatEditText {

    public CustomEditText(Context context) {
        super(context);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        // In the layout editor preview, none of the runtime styling below runs.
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

    /**
     * This resolves the string resource to an asset name and then uses the same path as the String
     * overload.
     */
    public void setFont(@StringRes int typefaceResId) {
        setFont(getContext().getString(typefaceResId));
    }

    @Override
    public void setAllCaps(boolean allCaps) {
        super.setAllCaps(allCaps && getResources().getBoolean(R.bool.allowAllCaps));
    }
}
