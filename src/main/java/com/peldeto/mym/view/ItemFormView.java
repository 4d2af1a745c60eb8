package com.peldeto.mym.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldeto.mym.R;

/**
 * Implementation of a widget. It can display an icon,
 * a title, a body.
 *
 */

public class ItemFormView extends RelativeLayout {

    private FrameLayout flContainer;
    private TextView tvTitle;
    private ImageView ivIcon;
    private boolean isMandatory;
    private View body;

    /**
     * Constructor of ItemFormView class.
     *
     * @param context is Context
     */
    public ItemFormView(Context context) {
        super(context);
        init(context);
    }

    /**
     * Constructor of ItemFormView class.
     *
     * @param context is Context
     * @param attrs type AttributeSet
     */
    public ItemFormView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
        initAttrs(attrs);
    }

    /**
     * Inflates the layout and binds the child views.
     *
     * @param context is Context
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_item_form, this, true);
        ivIcon = (ImageView) findViewById(R.id.iv_icon);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        flContainer = (FrameLayout) findViewById(com.peldeto.mym.mypeugeot.R.id.container);
    }

    /**
     * Method that takes care to initialize the attributes.
     *
     * @param attrs of type AttributeSet
     */
    private void initAttrs(AttributeSet attrs) {
        TypedArray typedArray = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.ItemFormView, 0, 0);
        try {
            // Styleable attributes are read by raw index into R.styleable.ItemFormView, whose
            // order is fixed by the generated arrays, so reordering the declared attributes
            // changes which value each index returns.
            String title = typedArray.getString(4);
            isMandatory = typedArray.getBoolean(3, false);
            if (isMandatory) {
                // If no title attribute is set, getString returns null, so an empty title is
                // used before the asterisk for a mandatory field.
                title = (title == null ? "" : title) + "*";
            }
            tvTitle.setText(title);
            Drawable drawable = typedArray.getDrawable(2);
            ivIcon.setImageDrawable(drawable);

            int body = typedArray.getResourceId(1, 0);
            if (body != 0) {
                // Inflated with a null parent, so layout params declared on the body's root
                // element are not applied inside the container.
                this.body = LayoutInflater.from(getContext()).inflate(body, null);
                flContainer.addView(this.body);
            }

            // Read last so the container layout params replace those from the inflated layout only
            // after the body has been added.
            boolean alignToRight = typedArray.getBoolean(0, false);
            if (alignToRight) {
                setAlignToRight();
            }
        } finally {
            typedArray.recycle();
        }
    }

    /**
     * Method that takes care to set right alignment. It can also be
     * triggered from an XML attribute.
     */
    public void setAlignToRight() {
        // Replaces the container's params wholesale: rules from the XML layout are lost, leaving
        // only these three rules relative to the icon.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RIGHT_OF, R.id.iv_icon);
        layoutParams.addRule(END_OF, R.id.iv_icon);
        layoutParams.addRule(BELOW, R.id.iv_icon);
        flContainer.setLayoutParams(layoutParams);
    }

    /**
     * Method whose purpose is to add a widget.
     *
     * @param layout type int
     *
     * @return body of type View
     */
    public View addBody(int layout) {
        // Any earlier body, from XML or a previous call, is removed; getBody then returns only the
        // newest one.
        body = LayoutInflater.from(getContext()).inflate(layout, null);
        flContainer.removeAllViews();
        flContainer.addView(body);

        return body;
    }

    /**
     * Method that takes care to return a body of type View.
     *
     * @return body of type View
     */
    public View getBody() {
        return body;
    }

    /**
     * Method that takes care to return a boolean isMandatory.
     *
     * @return isMandatory of type boolean
     */
    public boolean isMandatory() {
        return isMandatory;
    }
}
