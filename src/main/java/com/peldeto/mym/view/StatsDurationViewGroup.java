/*
 * Shows a duration given in hours as a horizontal row of value and unit pairs, such as months,
 * days and hours. setData turns the hours into milliseconds and has CalendarUtilsKt split them
 * into an array whose indices 0 to 3 are read as months, days, hours and minutes. It then reads
 * colours, pixel sizes and font names from two style resources into fields. Only after that does
 * it call addValue, which builds one inner ValueUnitViewGroup per pair from those fields, so the
 * style reads must come first. Each setData call adds children to those already present and
 * removes none.
 */
package com.peldeto.mym.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.base.utils.CalendarUtilsKt;
import com.peldeto.mym.R;
import com.peldeto.mym.utilities.UIUtils;
import com.peldeto.mym.utilities.UnitService;

public class StatsDurationViewGroup extends LinearLayout {


    private String fontUnit;
    private String fontValue;
    private float  textUnitSize;
    private float textValueSize;
    private int textValueColor;
    private int textUnitColor;

    /**
     * Unit labels in the same index order as the split duration array: month, day, hour, minute.
     */
    private String[] timeUnits;


    public StatsDurationViewGroup(Context context) {
        super(context);
        init();
    }

    public StatsDurationViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }


    public StatsDurationViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        setOrientation(LinearLayout.HORIZONTAL);
        // Labels are resolved once, at construction, with the context's current locale.
        timeUnits = new String[]{getContext().getString(R.string.Common_Time_Month_Short),getContext().getString(R.string.Common_Time_Day_Short),getContext().getString(R.string.Common_Time_Hour_Short),getContext().getString(R.string.Common_Time_Minute_Short)};
    }

    /**
     * The cast to long comes before the multiplication by 1000, so fractions of a second are
     * dropped: 1.5 h gives 5400 s, which is 5,400,000 ms.
     */
    public void setData(float hour, int idStyleTxtValue, int idStyleTxtUnit){

        Long [] listTime =  CalendarUtilsKt.getMonthsDaysHoursMinutesSecondsLegacy((long)(hour * 3600 )* 1000);

        // Each attribute is read with its own obtainStyledAttributes call and recycled at once. A
        // missing textColor gives 0 (fully transparent), and a missing textSize gives -1.
        TypedArray a = getContext().obtainStyledAttributes(idStyleTxtValue, new int[] { android.R.attr.textColor });
        textValueColor = a.getColor(0, 0);
        a.recycle();
        a = getContext().obtainStyledAttributes(idStyleTxtValue, new int[] { android.R.attr.textSize });
        textValueSize = a.getDimensionPixelSize(0, -1);
        a.recycle();

        a = getContext().obtainStyledAttributes(idStyleTxtUnit, new int[] { android.R.attr.textColor });
        textUnitColor = a.getColor(0, 0);
        a.recycle();

        a = getContext().obtainStyledAttributes(idStyleTxtUnit, new int[] { android.R.attr.textSize });
        textUnitSize = a.getDimensionPixelSize(0, -1);
        a.recycle();

        // getString returns null when the style sets no font, and addValue then keeps the layout's
        // font.
        a = getContext().obtainStyledAttributes(idStyleTxtUnit, new int[] { R.attr.mymFont });
        fontUnit = a.getString(0);
        a.recycle();

        a = getContext().obtainStyledAttributes(idStyleTxtValue, new int[] { R.attr.mymFont });
        fontValue = a.getString(0);
        a.recycle();


        // Shows at most three fields, starting from the largest unit that is non-zero, and leaves
        // the last field without a label. For example, [0, 2, 5, 30] shows 2 D, 5 H, then 30.
        // "%2d" pads minutes with a space to two characters and skips the locale number format.
        if(listTime[0] > 0){
            addValue(UnitService.getInstance(getContext()).getNumberFormatNoDec().format(listTime[0]), timeUnits[0]);
            addValue(UnitService.getInstance(getContext()).getNumberFormatNoDec().format(listTime[1]), timeUnits[1]);
            addValue(UnitService.getInstance(getContext()).getNumberFormatNoDec().format(listTime[2]), "");
        }else if (listTime[1] > 0){
            addValue(UnitService.getInstance(getContext()).getNumberFormatNoDec().format(listTime[1]), timeUnits[1]);
            addValue(UnitService.getInstance(getContext()).getNumberFormatNoDec().format(listTime[2]), timeUnits[2]);
            addValue(String.format("%2d",listTime[3]), "");
        }else if (listTime[2] > 0){
            addValue(UnitService.getInstance(getContext()).getNumberFormatNoDec().format(listTime[2]), timeUnits[2]);
            addValue(String.format("%2d",listTime[3]), "");
        }else {
            addValue(String.format("%2d",listTime[3]), timeUnits[3]);

        }


    }

    /**
     * Sizes are applied in COMPLEX_UNIT_PX because getDimensionPixelSize already converted them to
     * pixels. The unit text passes through UIUtils.toUppercase.
     */
    private void addValue(String pValue, String pUnit){
        ValueUnitViewGroup item = new ValueUnitViewGroup(getContext());
        item.setValue(pValue);
        item.setUnit(UIUtils.toUppercase(getContext(), pUnit));

        item.getTextViewValue().setTextColor(textValueColor);
        item.getTextViewValue().setTextSize(TypedValue.COMPLEX_UNIT_PX, textValueSize);


        item.getTextViewUnit().setTextColor(textUnitColor);
        item.getTextViewUnit().setTextSize(TypedValue.COMPLEX_UNIT_PX, textUnitSize);

        // A font is applied only when the style gave a non-empty name. The cast relies on the
        // layout's children being CustomTextView.
        if(fontValue != null && !fontValue.isEmpty()) {
            ((CustomTextView) item.getTextViewValue()).setFont(fontValue);
        }
        if(fontUnit != null && !fontUnit.isEmpty()) {
            ((CustomTextView) item.getTextViewUnit()).setFont(fontUnit);
        }
        addView(item);
    }

    /**
     * One value and unit pair. It inflates item_stats_duration into itself and takes child 0 as
     * the value and child 1 as the unit. The casts throw ClassCastException if the layout holds
     * other view types.
     */
    private class ValueUnitViewGroup extends LinearLayout {

        private CustomTextView txtValue;
        private CustomTextView txtUnit;

        public ValueUnitViewGroup(Context context) {
            super(context);
            init();
        }

        public ValueUnitViewGroup(Context context, @Nullable AttributeSet attrs) {
            super(context, attrs);
            init();
        }


        public ValueUnitViewGroup(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            init();
        }

        private void init() {
            // Passing this as the root attaches the inflated children directly, which is why
            // getChildAt can find them next.
            LayoutInflater.from(getContext()).inflate(R.layout.item_stats_duration, this);
            setOrientation(LinearLayout.HORIZONTAL);
            setGravity(Gravity.TOP);
            txtValue = (CustomTextView) getChildAt(0);
            txtUnit = (CustomTextView) getChildAt(1);
        }

        void setValue(String pValue) {
            txtValue.setText(pValue);
        }

        void setUnit(String pUnit) {
            txtUnit.setText(pUnit);
        }


        TextView getTextViewValue() {
            return txtValue;
        }

        TextView getTextViewUnit() {
            return txtUnit;
        }

    }
}
