package com.peldeto.mym.view;

import android.text.Editable;
import android.text.TextWatcher;

import com.peldeto.mmx.utility.logger.util.Logger;

/**
 * A mask text watcher
 */
public class MaskTextWatcher implements TextWatcher {

    private final String mask;
    private boolean isRunning = false;
    private boolean isDeleting = false;

    public MaskTextWatcher(String mask) {
        this.mask = mask;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Set a flag to know if we're deleting or typing
        isDeleting = count > after;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Do nothing
    }

    @Override
    public void afterTextChanged(Editable s) {

        // Make sure we keep a lock and we only act if we are not deleting
        if(isRunning || isDeleting){
            // The lock stops recursion, since append and insert below call this watcher again.
            return;
        }

        isRunning = true;
        try {
            int editableLength = s.length();

            // Each step adds at most one mask character at the position just reached. For example,
            // with mask "##/##" and "12" typed, the "/" is appended to give "12/".
            if(editableLength < mask.length()) {
                if (mask.charAt(editableLength) != '#') {
                    s.append(mask.charAt(editableLength));
                } else if (mask.charAt(editableLength - 1) != '#') {
                    // Covers a digit typed where a separator belongs: the separator is inserted
                    // before that digit. With mask "##/##" and input "123", the result is "12/3".
                    // At length 0 the index -1 throws, and the error is logged.
                    s.insert(editableLength - 1, mask, editableLength - 1, editableLength);
                }
            }
        } catch (Exception e) {
            Logger.get().e(
                    getClass(), " ", "afterTextChanged",
                    "Unexpected error while typing and reformathing", e);
        }

        isRunning = false;
    }
}
