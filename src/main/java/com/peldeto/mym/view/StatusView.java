/*
 * A compound view that stacks an icon, a title and a value vertically, inflated from view_status.
 * The XML attributes set the title, the two text appearances and the icon once, at inflation. The
 * value alone changes at runtime, through either refreshData overload.
 */
package com.peldeto.mym.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.peldeto.mym.R;

public class StatusView extends LinearLayout {

    private ImageView ivIcon;
    private TextView tvTitle, tvValue;

    public StatusView(Context context) {
        super(context);
        init(context);
    }

    /**
     * Only this constructor reads attributes. A view built in code keeps the layout's defaults
     * until refreshData is called.
     */
    public StatusView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
        initAttrs(context, attrs);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_status, this, true);
        this.setOrientation(LinearLayout.VERTICAL);

        ivIcon = (ImageView) findViewById(R.id.iv_icon);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvValue = (TextView) findViewById(R.id.tv_value);

    }

    /**
     * A resource id of 0 means no text appearance was given, and the text view's own style is left
     * alone. The finally block recycles the array even if a read throws.
     */
    private void initAttrs(Context context, @Nullable AttributeSet attrs) {
        TypedArray attrsArray = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.StatusView,
                0, 0);
        try {
            String title = attrsArray.getString(R.styleable.StatusView_title);
            tvTitle.setText(title);
            int textAppearanceStyleTitle = attrsArray.getResourceId(R.styleable.StatusView_textAppearanceTitle, 0);
            if (textAppearanceStyleTitle != 0) {
                tvTitle.setTextAppearance(context, textAppearanceStyleTitle);
            }

            int textAppearanceStyleValue = attrsArray.getResourceId(R.styleable.StatusView_textAppearanceValue, 0);
            if (textAppearanceStyleValue != 0) {
                tvValue.setTextAppearance(context, textAppearanceStyleValue);
            }

            Drawable icon = attrsArray.getDrawable(R.styleable.StatusView_icon);
            if(icon  != null){
                ivIcon.setImageDrawable(icon);
            }
            else{
                // GONE rather than INVISIBLE, so a view without an icon takes no vertical space
                // for it.
                ivIcon.setVisibility(View.GONE);
            }

        } finally {
            attrsArray.recycle();
        }
    }

    public void refreshData(String value) {
        tvValue.setText(value);
    }

    /**
     * This overload keeps the spans of the SpannableString, such as colours or sizes on part of
     * the value.
     */
    public void refreshData(SpannableString value) {
        tvValue.setText(value);
    }



}
