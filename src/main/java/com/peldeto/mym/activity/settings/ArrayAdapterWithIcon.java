/*
 * Builds rows for a single-choice list on the platform's select_dialog_item layout. The row at
 * itemSelected gets one icon left of its text, and every other row gets the other icon.
 * ArrayAdapter still binds the text, and getView only sets the drawable and its padding.
 */
package com.peldeto.mym.activity.settings;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

public class ArrayAdapterWithIcon extends ArrayAdapter<String>
{
	
    /**
     * Index of the marked row. It is not bounds-checked, so a value such as -1 gives every row the
     * not-selected icon.
     */
    private int itemSelected;
    private int iconSelected;
    private int iconNotSelected;
	
	public ArrayAdapterWithIcon(Context context, List<String> items, int itemSelected, int iconSelected, int iconNotSelected)
	{
	    super(context, android.R.layout.select_dialog_item, items);
	    this.itemSelected = itemSelected;
        this.iconSelected = iconSelected;
        this.iconNotSelected = iconNotSelected;
	}
	
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View view =  super.getView(position, convertView, parent);
        TextView textView = (TextView) view.findViewById(android.R.id.text1);
        
        // Both branches set the icon because convertView may be a recycled row that still shows
        // the other icon.
        if(position == itemSelected)
        {
            textView.setCompoundDrawablesWithIntrinsicBounds(iconSelected, 0, 0, 0);
        }else{
            textView.setCompoundDrawablesWithIntrinsicBounds(iconNotSelected, 0, 0, 0);
        }
       
        int iconPadding_dp = 12;
        // Converts 12 dp to pixels with the screen density, for example 36 px at density 3.0.
        int iconPadding_px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, iconPadding_dp, this.getContext().getResources().getDisplayMetrics());
        textView.setCompoundDrawablePadding(iconPadding_px);
        
        return view;
    }
}
