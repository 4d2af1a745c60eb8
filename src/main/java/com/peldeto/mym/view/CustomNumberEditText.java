/*
 * EditText for numbers. The attribute constructor applies the font from its attributes and turns
 * on subpixel text. In a right-to-left layout it also uses any-RTL text direction and start
 * alignment, and moves the cursor to the end after each change. The context-only constructor does
 * none of this. All caps are allowed only when the allowAllCaps resource is true, both here and in
 * every later setAllCaps call.
 */
package com.peldeto.mym.view;

import android.content.Context;
import android.graphics.Paint;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.StringRes;
import androidx.appcompat.widget.AppCompatEditText;

import com.peldeto.mym.R;

/**
 * Class used to handle specific Rtl use cases for EditText displaying numbers.
 */

public class CustomNumberEditText extends AppCompatEditText {

    public CustomNumberEditText(Context context) {
        super(context);
    }

    public CustomNumberEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Skipped in the layout editor preview, so the font and resource setup below runs only on
        // a device.
        if (isInEditMode())
            return;

        FontManager.getInstance().setFont(this, attrs);

        setPaintFlags(getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
        // Set the appropriate text direction depending on the locale
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
            // getLayoutDirection needs API 17, the level the surrounding check requires.
            if (getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL){
                setTextDirection(View.TEXT_DIRECTION_ANY_RTL);
                setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
                addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Each change puts the cursor at index s.length(), the end of the text.
                        setSelection(s.length());
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });
            }
        }
        // Goes through the overridden setAllCaps below, which turns off any all-caps set from XML
        // when the resource is false.
        if (!getResources().getBoolean(R.bool.allowAllCaps))
            setAllCaps(false);
    }

    public void setFont(String typeface) {
        FontManager.getInstance().setFont(this, typeface);
    }

    public void setFont(@StringRes int typefaceResId) {
        setFont(getContext().getString(typefaceResId));
    }

    @Override
    public void setAllCaps(boolean allCaps) {
        // A request for caps is applied only when allowAllCaps is true; false is always passed on
        // unchanged.
        super.setAllCaps(allCaps && getResources().getBoolean(R.bool.allowAllCaps));

    }
}
