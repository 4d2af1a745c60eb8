/*
 * Horizontal compound view that pairs a value text with a unit text. Every constructor inflates
 * its layout, so the setters and getters work as soon as the view is created.
 */
package com.peldeto.mym.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldeto.mym.R;

public class TripsDashboardValueUnitViewGroup extends LinearLayout {
    private TextView txtValue;
    private TextView txtUnit;

    public TripsDashboardValueUnitViewGroup(Context context) {
        super(context);
        init();
    }

    public TripsDashboardValueUnitViewGroup(Context context, AttributeSet set) {
        super(context, set);
        init();
    }

    public TripsDashboardValueUnitViewGroup(Context context, AttributeSet set, int defStyleAttr) {
        super(context, set, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.item_trips_dashboard_value_unit, this);

        setOrientation(HORIZONTAL);

        // This relies on the inflated layout putting the value TextView at child 0 and the unit
        // TextView at child 1. Another order swaps the two, and a view of another type in either
        // place fails the cast.
        txtValue = (TextView) this.getChildAt(0);
        txtUnit = (TextView) this.getChildAt(1);
    }

    public void setValue(String value) {
        txtValue.setText(value);
    }

    public void setUnit(String unit) {
        txtUnit.setText(unit);
    }

    /**
     * The getters expose the inner TextViews so callers can style them beyond setting text.
     */
    public TextView getTxtValue() {
        return txtValue;
    }

    public TextView getTxtUnit() {
        return txtUnit;
    }
}
