/*
 * Edit text that removes IME_FLAG_NO_ENTER_ACTION from the editor options after the superclass has
 * filled them in. This lets the keyboard show the editor action on its enter key.
 */
package com.peldeto.mym.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

public class CustomDoneEditText extends CustomEditText {
    public CustomDoneEditText(Context context) {
        super(context);
    }

    public CustomDoneEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection conn = super.onCreateInputConnection(outAttrs);
        outAttrs.imeOptions &= ~EditorInfo.IME_FLAG_NO_ENTER_ACTION;
        return conn;
    }
}
