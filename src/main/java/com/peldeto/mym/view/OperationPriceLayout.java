/*
 * Shows a price as two side-by-side texts: a value, and a unit with an optional tax label on a
 * second line. init inflates the layout and picks up the value and unit views by child position.
 * Both setData overloads use the same tax truncation, but only the int overload handles
 * visibility, alignment and padding.
 */
package com.peldeto.mym.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;

import com.peldeto.mym.R;
import com.peldeto.mym.utilities.UIUtils;
import com.peldeto.mym.utilities.UnitService;

public class OperationPriceLayout extends LinearLayout {
    // region Constants
    private final static int MAX_LENGTH_TTC = 7;
    // endregion

    // region Attributes
    private TextView txtValue;
    private TextView txtUnit;
    // endregion

    public OperationPriceLayout(Context context) {
        super(context);
        init();
    }

    public OperationPriceLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public OperationPriceLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public OperationPriceLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_operation_price_with_tax, this);
        setOrientation(HORIZONTAL);
        // Relies on the inflated views being this layout's first two children, value first and
        // unit second; changing their order in the layout breaks both casts.
        txtValue = (TextView) this.getChildAt(0);
        txtUnit = (TextView) this.getChildAt(1);
        setGravity(Gravity.CENTER);
    }

    /**
     * set data to operation layout
     *
     * @param value data value
     * @param unit unit text
     *
     */
    public void setData(int value, String unit, String tax) {
        // A negative value hides both texts. INVISIBLE keeps their space, so the surrounding
        // layout does not shift.
        if (value < 0) {
            txtValue.setVisibility(INVISIBLE);
            txtUnit.setVisibility(INVISIBLE);
        } else {
            txtValue.setVisibility(VISIBLE);
            txtValue.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            txtUnit.setVisibility(VISIBLE);
            txtUnit.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            // Adds 2 dp of bottom padding under the unit, converted to pixels for the screen
            // density.
            txtUnit.setPadding(0, 0, 0, UIUtils.dpToPx(getContext(), 2));
            txtValue.setText(String.valueOf(value));
            if (!TextUtils.isEmpty(tax)) {
                String taxSubString = tax;
                // Tax text longer than MAX_LENGTH_TTC (7) keeps its first 7 characters plus an
                // ellipsis: "TTC incluse" (11 chars) becomes "TTC inc...".
                if (tax.length() > MAX_LENGTH_TTC) {
                    taxSubString = taxSubString.substring(0, MAX_LENGTH_TTC).concat("...");
                }
                // The helper receives the whole two-line text, the tax part alone and the length
                // limit.
                UIUtils.spanAbsoluteSizeTextView(txtUnit, unit + "\n" + taxSubString, taxSubString, MAX_LENGTH_TTC);
            } else {
                txtUnit.setText(unit);
            }
        }
    }

    /**
     * Formats the value through UnitService and applies the same tax handling as the int overload.
     * It does not touch visibility, gravity or padding, so a view hidden by a negative int call
     * stays hidden.
     */
    public void setData(float value, String unit, String tax) {
        txtValue.setText(UnitService.getInstance(getContext()).getFormattedPrice(value));
        if (!TextUtils.isEmpty(tax)) {
            String taxSubString = tax;
            if (tax.length() > MAX_LENGTH_TTC) {
                taxSubString = taxSubString.substring(0, MAX_LENGTH_TTC).concat("...");
            }
            UIUtils.spanAbsoluteSizeTextView(txtUnit, unit + "\n" + taxSubString, taxSubString, MAX_LENGTH_TTC);
        } else {
            txtUnit.setText(unit);
        }
    }

    /**
     * set text color of the layout containing value and unit
     *
     * @param color color value
     */
    public void setTextColor(@ColorInt int color) {
        // Takes a resolved colour int, not a resource id, and applies it to both texts.
        txtUnit.setTextColor(color);
        txtValue.setTextColor(color);
    }
}
