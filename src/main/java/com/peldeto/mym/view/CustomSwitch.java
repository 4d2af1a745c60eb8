package com.peldeto.mym.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

/**
 * Switch whose label is in the brand font named by the mymFont attribute (on the view or in its style).
 */
public class CustomSwitch extends SwitchCompat {

    public CustomSwitch(Context context) {
        super(context);
    }

    public CustomSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode())
            FontManager.getInstance().setFont((TextView) this, attrs);
    }

    public CustomSwitch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (!isInEditMode())
            FontManager.getInstance().setFont((TextView) this, attrs);
    }
}
