/*
 * Builds a vertical list of title and value rows inside the inflated body container. Each add
 * inflates one row and styles its two texts with the text appearances read from XML. clear empties
 * only that container.
 */
package com.peldeto.mym.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldeto.mym.R;

public class InfoContractView extends LinearLayout {

    private Context ctx;

    private LinearLayout llBody;

    /**
     * Both style ids stay 0 when the view is built with the one-argument constructor, since only
     * the XML constructor reads attributes.
     */
    private int idStyleTitle;
    private int idStyleValue;

    public InfoContractView(Context context) {
        super(context);
        init(context);
    }


    public InfoContractView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
        initAttrs(attrs);
    }

    private void init(Context ctx) {
        this.ctx = ctx;
        LayoutInflater.from(ctx).inflate(R.layout.view_info_contract, this, true);

        setOrientation(VERTICAL);

        llBody = (LinearLayout) findViewById(R.id.body);
    }

    private void initAttrs(AttributeSet attrs) {
        TypedArray a = ctx.getTheme().obtainStyledAttributes(attrs, R.styleable.InfoContractView, 0, 0);
        try {
            this.idStyleTitle = a.getResourceId(0, 0);
            this.idStyleValue = a.getResourceId(1, 0);
        } finally {
            a.recycle();
        }
    }

    public void add(String title, String value) {
        // Inflating with a null root drops the row root's XML layout params, so addView gives it
        // the container's default LinearLayout params.
        View v = LayoutInflater.from(getContext()).inflate(R.layout.item_info_contract, null);

        TextView tvTitle = v.findViewById(R.id.tv_title);
        TextView tvValue = v.findViewById(R.id.tv_value);

        tvTitle.setText(title);
        tvTitle.setTextAppearance(ctx, idStyleTitle);
        tvValue.setText(value);
        tvValue.setTextAppearance(ctx, idStyleValue);


        // Rows are appended in call order; duplicate titles are not merged.
        llBody.addView(v);
    }

    public void clear() {
        llBody.removeAllViews();
    }
}
