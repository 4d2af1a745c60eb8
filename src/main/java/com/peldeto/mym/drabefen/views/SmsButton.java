/*
 * A button that sets its font through FontManager and can add a custom "important" drawable state
 * for selectors to style. Outside the layout editor, the XML constructor applies the font from
 * attributes, turns on subpixel text and sets the important state on by default; the one-argument
 * constructor leaves it off. setImportant refreshes the drawable state, which calls
 * onCreateDrawableState to add or drop the extra state.
 */
package com.peldeto.mym.drabefen.views;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.peldeto.mym.R;
import com.peldeto.mym.view.CustomButton;
import com.peldeto.mym.view.FontManager;

public class SmsButton extends CustomButton {
    private static final int[] STATE_IMPORTANT = { R.attr.state_important };
    private boolean isImportant;

    public SmsButton(Context context) {
        super(context);
    }

    public SmsButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            FontManager.getInstance().setFont(this, attrs);

            setPaintFlags(getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);

            isImportant = true; // if true, it sets an importance flag on the drawable state
        }
    }

    @Override public void setFont(String font) {
        FontManager.getInstance().setFont(this, font);
    }

    @Override public void setFont(int fontResId) {
        // Resolves the string resource to a font name, then uses the string overload.
        String font = getContext().getString(fontResId);
        setFont(font);
    }

    @Override protected int[] onCreateDrawableState(int extraSpace) {
        final int[] drawableState;
        if (isImportant) {
            // +1 for the important state
            drawableState = super.onCreateDrawableState(extraSpace + 1);
            mergeDrawableStates(drawableState, STATE_IMPORTANT);
        } else {
            drawableState = super.onCreateDrawableState(extraSpace);
        }
        return drawableState;
    }

    public boolean isImportant() {
        return isImportant;
    }

    /**
     * @param isImportant the isImportant to set
     */
    public void setImportant(boolean isImportant) {
        this.isImportant = isImportant;
        // Without this refresh the drawable would keep its old state until some other change.
        this.refreshDrawableState();
    }
}
