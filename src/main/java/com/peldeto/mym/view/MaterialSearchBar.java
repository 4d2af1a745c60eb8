/*
 * Wraps an edit text, a progress bar and a clear icon into a search field that reports submits and
 * clears through one optional OnEditListener. Every constructor calls init, which first calls
 * inflate to fill the three child fields and only then attaches the listeners, so inflate must run
 * before anything touches those fields. Emptying the text by any route (typing, the clear icon,
 * clear or setText with an empty string) goes through the text watcher, which hides the icon and
 * reports onQueryCleared. A search action from the keyboard reports onSearchSubmit.
 */
package com.peldeto.mym.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.peldeto.mym.R;

import me.zhanghai.android.materialprogressbar.IndeterminateCircularProgressDrawable;

/**
 * A widget searchBar.
 */

public class MaterialSearchBar extends LinearLayout {

    protected EditText editText;
    protected ProgressBar progressBar;
    protected ImageView iconClear;

    /**
     * Holds at most one listener and may be null, so every callback checks it first; setting a new
     * one replaces the old one.
     */
    private OnEditListener listener;

    public MaterialSearchBar(Context context) {
        super(context);
        init();
    }

    public MaterialSearchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MaterialSearchBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * inflate() method use to inflate SearchBar.
     */
    protected void inflate() {
        // The children are fetched by index, so the layout must keep the order edit text, progress
        // bar, clear icon among this view's children, or the casts below fail.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_material_searchbar, this);
        editText = (EditText) getChildAt(0);
        progressBar = (ProgressBar) getChildAt(1);
        iconClear = (ImageView) getChildAt(2);
    }

    private void init() {
        inflate();
        // SetOnEditListeners and clear icon
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Non-empty text shows the clear icon; empty text hides it and reports the clear,
                // so clearing "abc" by hand and tapping the icon give the same callback.
                if (!s.toString().isEmpty()) {
                    iconClear.setVisibility(VISIBLE);
                } else {
                    iconClear.setVisibility(GONE);

                    if (listener != null) {
                        listener.onQueryCleared();
                    }
                }
            }
        });

        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is consumed and returns true even with no listener; any
                // other action returns false and is left to the default handling. The keyboard is
                // hidden only when a listener is present.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                    if (listener != null) {
                        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                        listener.onSearchSubmit(v.getText().toString());
                    }

                    return true;
                }
                return false;
            }
        });

        // Hidden at start because the watcher reacts only to later changes, and the field begins
        // empty.
        iconClear.setVisibility(GONE);
        iconClear.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through the text watcher, which hides this icon and calls onQueryCleared.
                editText.setText("");
            }
        });

        progressBar.setIndeterminateDrawable(new IndeterminateCircularProgressDrawable(getContext()));
    }

    public void addTextChangedListener(TextWatcher textWatcher) {
        editText.addTextChangedListener(textWatcher);
    }

    public void setText(String text, boolean isSubmit) {
        // The watcher runs first, so an empty text reports onQueryCleared before any
        // onSearchSubmit below.
        editText.setText(text);

        if (isSubmit && listener != null) {
            listener.onSearchSubmit(text);
        }
    }

    public void setText(String text) {
        editText.setText(text);
    }

    public void clear() {
        editText.setText("");
    }

    /**
     * removeFocusIfNeeded() method use to remove the focus from the MaterialSearchBar to hide keybord
     */
    public void removeFocusIfNeeded() {

        if (editText.hasFocus()) {
            // Focus is requested on the bar before the edit text clears its own focus, then the
            // keyboard is hidden from the edit text's window.
            requestFocus();
            editText.clearFocus();
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    public String getText() {
        return editText.getText().toString();
    }

    public void setHint(String hint) {
        editText.setHint(hint);
    }

    public void setHint(int resId) {
        editText.setHint(resId);
    }

    public void showProgress(boolean visible) {
        // GONE rather than INVISIBLE, so a hidden progress bar takes no space in the row.
        progressBar.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setOnEditListener(OnEditListener listener) {
        this.listener = listener;
    }

    /**
     * Interface use to make callbacks when searchBar is used
     */
    public interface OnEditListener {
        void onSearchSubmit(String query);

        void onQueryCleared();
    }

}
