package com.peldeto.mym.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldeto.mym.R;

import java.util.Date;

/**
 * Implementation of a widget. It can display the date
 * of the last update and a button to refresh it.
 *
 */

public class LastUpdateView extends RelativeLayout {

    private TextView tvLastTimeRefresh;
    private ImageView ivRefreshData;

    /**
     * Constructor of LastUpdateView class.
     * @param context is Context
     */
    public LastUpdateView(Context context) {
        super(context);
        init(context);
    }

    /**
     * Constructor of LastUpdateView class.
     * @param context is Context
     * @param attrs type AttributeSet
     */
    public LastUpdateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
        initAttrs(context, attrs);
    }

    /**
     * Inflates the layout and binds the child views.
     * @param context is Context
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_last_update, this, true);
        tvLastTimeRefresh = (TextView) findViewById(R.id.tv_last_time_refresh);
        ivRefreshData = (ImageView) findViewById(R.id.iv_refresh_data);
    }

    /**
     * Method that takes care to initialize the attributes.
     * @param context is Context
     * @param attrs type AttributeSet
     */
    private void initAttrs(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.LastUpdateView, 0, 0);
        try {
            // Index 0 is the first attribute of the LastUpdateView styleable; without a drawable
            // the icon stays invisible but keeps its space.
            Drawable drawable = typedArray.getDrawable(0);
            if (drawable != null)
                ivRefreshData.setImageDrawable(drawable);
            else
                ivRefreshData.setVisibility(INVISIBLE);
        } finally {
            typedArray.recycle();
        }
    }

    /**
     * Method that takes care to set listener on click.
     * @param l
     */
    @Override
    public void setOnClickListener(View.OnClickListener l) {
        // Overridden so only the refresh icon responds to clicks, not the whole view.
        ivRefreshData.setOnClickListener(l);
    }

    /**
     * This method takes care to refresh data by sending information
     * in the right format to the TextView.
     * @param format is int
     * @param date type Date
     */
    public void refreshData(int format, Date date) {
        // The time is always 24-hour regardless of the device setting, while the date follows the
        // locale.
        String hours = DateFormat.format("HH:mm", date).toString();
        String format1 = java.text.DateFormat.getDateInstance(java.text.DateFormat.MEDIUM).format(date);
        // format must be a string resource taking the date and then the time as its two arguments.
        tvLastTimeRefresh.setText(getContext().getString(format, format1, hours));
    }
}
