/*
 * Formats typed digits as a Brazilian CPF and reports whether the result is valid. init fixes the
 * input type and a 14-character length limit, then adds two text watchers in order: the mask
 * watcher first, then a watcher that validates once the text fills the whole mask. Each change
 * stores the result in isValid and, when a listener is set, calls onValid, onErrorInvalid or
 * onEdit. Pasted text shorter than a full CPF is typed back in one character at a time so it goes
 * through both watchers.
 */
package com.peldeto.mym.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;

import com.peldeto.cultureconfigurationlib.util.CPFValidator;

/**
 * EditText that will format as a CPF and validate it.
 */

public class CPFEditText extends CustomEditText {
    /**
     * Matches the length of CPF_MASK, so the length filter and the full-CPF check in
     * afterTextChanged both use this one value.
     */
    private static final int MAX_CHAR = 14;
    public static final String CPF_MASK = "###.###.###-##";
    private CPFEditTextListener mListener;
    /**
     * Set to true only when the text is exactly MAX_CHAR long and passes CPFValidator; any other
     * length resets it to false.
     */
    private boolean isValid;

    public interface CPFEditTextListener {
        void onValid();
        void onErrorInvalid();
        void onEdit();
    }

    public CPFEditText(Context context) {
        super(context);
        init();
    }

    public CPFEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init () {
        setInputType(InputType.TYPE_CLASS_PHONE);
        setFilters(new InputFilter[] {new InputFilter.LengthFilter(MAX_CHAR)});
        // Added before the validating watcher, so the mask watcher handles each change first.
        addTextChangedListener(new MaskTextWatcher(CPF_MASK));
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Example: with 13 characters the text counts as unfinished, so isValid is false
                // and onEdit is called; with 14 characters CPFValidator chooses between onValid
                // and onErrorInvalid. Listener calls are skipped while no listener is set.
                if (s.toString().length() == MAX_CHAR) {
                    if (! CPFValidator.isValid(s.toString())) {
                        isValid = false;
                        if (mListener != null) {
                            mListener.onErrorInvalid();
                        }
                    } else {
                        isValid = true;
                        if (mListener != null) {
                            mListener.onValid();
                        }
                    }
                } else {
                    isValid = false;
                    if (mListener != null) {
                        mListener.onEdit();
                    }
                }

            }
        });
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        boolean consumed = super.onTextContextMenuItem(id);
        switch (id){
            case android.R.id.paste:
                // Runs after the platform paste has changed the text, and the paste's consumed
                // result is still returned.
                reformat(getEditableText().toString());
                break;
        }
        return consumed;
    }

    private void reformat(String uString) {
        // Text of MAX_CHAR length or more stays as pasted; shorter text is cleared and appended
        // one character at a time so each append runs through the mask and validation watchers.
        if (uString.length() < MAX_CHAR){
            char[] chars = uString.toCharArray();
            setText("");
            for (char c : chars){
                append(String.valueOf(c));
            }
        }
    }

    public boolean isValid() {
        return isValid;
    }

    public void setListener(CPFEditTextListener listener) {
        this.mListener = listener;
    }
}
