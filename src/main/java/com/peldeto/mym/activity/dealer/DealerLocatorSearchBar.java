package com.peldeto.mym.activity.dealer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;

import com.peldeto.mym.R;
import com.peldeto.mym.view.MaterialSearchBar;

/**
 * Search bar whose layout adds a filter icon after the clear icon. The icon can be shown, hidden,
 * given a click listener and switched between full and empty drawables, and the text colors can be
 * set.
 */
public class DealerLocatorSearchBar extends MaterialSearchBar {

    private ImageView iconFilter;
    public DealerLocatorSearchBar(Context context) {
        super(context);
    }

    public DealerLocatorSearchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DealerLocatorSearchBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void inflate() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_dealer_locator_searchbar, this);

        // Children are taken by position, so the layout must keep this order: edit text, progress
        // bar, clear icon, filter icon. Reordering it breaks these casts or wires the wrong views.
        editText = (EditText) getChildAt(0);
        progressBar = (ProgressBar) getChildAt(1);
        iconClear = (ImageView) getChildAt(2);
        iconFilter = (ImageView) getChildAt(3);

        // The bar takes focus itself after inflation, so the edit text does not grab it right
        // away.
        setFocusableInTouchMode(true);
        setFocusable(true);
        requestFocus();
    }

    /**
     * True shows the full drawable and false the empty one.
     */
    public void setIconFilterFull(boolean full) {
        if (full) {
            iconFilter.setImageResource(R.drawable.ic_dealer_locator_filter_full);
        } else {
            iconFilter.setImageResource(R.drawable.ic_dealer_locator_filter_empty);
        }
    }

    public void hideFilterIcon() {
        iconFilter.setVisibility(GONE);
    }

    public void showFilterIcon() {
        iconFilter.setVisibility(VISIBLE);
    }

    public void setIconFilterClickListener(@Nullable OnClickListener l) {
        iconFilter.setOnClickListener(l);
    }

    public void setTextColor(int color) {
        editText.setTextColor(color);
    }

    public void setHintTextColor(int color) {
        editText.setHintTextColor(color);
    }
}
