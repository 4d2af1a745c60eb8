/*
 * Text field for a RUT, limited to 12 characters. A first watcher rewrites the text into dotted
 * groups with a dash before the last character. A second watcher then checks the result with
 * RUTValidator and reports it to the listener. isValid returns the outcome of that latest check.
 * Pasted text is re-appended one character at a time so both watchers process it like typed input.
 */
package com.peldeto.mym.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;

import com.peldeto.cultureconfigurationlib.util.RUTValidator;

/**
 * RUTEditText class
 */
public class RUTEditText extends CustomEditText {

    // region Constants
    private static final int MAX_CHAR = 12;
    // endregion

    // region Attributes
    private boolean isValid;
    private RUTEditTextListener mListener;
    // endregion

    // region Constructor
    public RUTEditText(Context context) {
        super(context);
        init();
    }

    public RUTEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(MAX_CHAR)
        });
        // Added before the validator watcher, so validation sees the already formatted text.
        this.addTextChangedListener(new RUTTextFormatter());
        this.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The outcome is stored in isValid even when no listener is set, so callers can
                // query it later.
                if (!RUTValidator.isValid(s.toString())){
                    isValid = false;
                    if (mListener != null){
                        mListener.onErrorInvalid();
                    }
                } else {
                    isValid = true;
                    if (mListener != null){
                        mListener.onValid();
                    }
                }
            }
        });
    }

    // endregion

    @Override
    public boolean onTextContextMenuItem(int id) {
        boolean consumed = super.onTextContextMenuItem(id);

        switch (id) {
            case android.R.id.paste:
                reformat(getEditableText().toString());
                break;
        }
        return consumed;
    }

    private void reformat(String rut) {
        // Text of 12 characters or more is left as it is; shorter text is cleared and rebuilt
        // character by character.
        if (rut.length() < MAX_CHAR) {
            char[] charArray = rut.toCharArray();

            setText("");
            for (char c : charArray) {
                append(String.valueOf(c));
            }
        }
    }

    public boolean isValid() {
        return isValid;
    }

    public void setListener(RUTEditTextListener mListener) {
        this.mListener = mListener;
    }

    /**
     * Rebuilds the dotted and dashed form after every edit. The isRunning flag stops its own edits
     * from re-entering afterTextChanged.
     */
    static class RUTTextFormatter implements TextWatcher {
        // region Attributes
        private boolean isRunning = false;
        private boolean isDeleting = false;
        private int tiretPos = -1;
        private int pointPos = -1;
        // endregion

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            // An edit that removes more characters than it adds counts as a deletion.
            isDeleting = count > after;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (isRunning) {
                return;
            }

            // On a deletion all dots and dashes are stripped first, so the grouping is rebuilt
            // from bare characters.
            if (isDeleting) {
                String rawText = s.toString().replace(".", "").replace("-", "");
                s.clear();
                s.append(rawText);
            }

            isRunning = true;
            format(s);
            isRunning = false;
        }

        /**
         * Format input
         *
         * @param s text to be formated
         */
        private void format(Editable s) {
            if (s.length() > 1) {
                int index;

                index = s.toString().indexOf("-");
                if (index != -1) {
                    s.delete(index, index + 1);
                }

                // Moves the dash to sit before the last character: typing "123" gives "12-3".
                tiretPos = s.length() - 1;
                s.insert(tiretPos, "-");

                if (s.length() > 5) {
                    index = s.toString().lastIndexOf(".");
                    if (index != -1) {
                        s.delete(index, index + 1);
                    }
                    // Moves the single dot to 5 places from the end, ahead of three characters and
                    // "-X": "12345-6" becomes "1234.5-6"... typed stepwise "123456" gives
                    // "12.345-6".
                    pointPos = s.length() - 5;
                    s.insert(pointPos, ".");
                }

                // At 10 characters a second dot goes after the first character: "1234.567-8"
                // becomes "1.234.567-8".
                if (s.length() == 10) {
                    index = 1;
                    s.insert(index, ".");
                }

                // At 12 characters the leading dot moves to index 2: typing "123456789" ends as
                // "12.345.678-9".
                if (s.length() == 12) {
                    index = s.toString().indexOf(".");
                    if (index != -1) {
                        s.delete(index, index + 1);
                    }
                    index = 2;
                    s.insert(index, ".");
                }
            }
        }
    }

    public interface RUTEditTextListener {
        void onEdit();

        void onErrorInvalid();

        void onValid();
    }
}
