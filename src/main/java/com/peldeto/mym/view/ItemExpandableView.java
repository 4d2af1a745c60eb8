/*
 * Shows a header row with an icon, a title and an arrow, and a container holding an inflated body
 * that a tap on the header shows or hides. The body comes from the XML attribute or from a setView
 * overload, each of which adds another inflated layout to the container. isClose holds the toggle
 * state shared by the header click, openView and disableExpandable. The icon background starts in
 * the inactive colour until enableIconColor is called.
 */
package com.peldeto.mym.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.peldeto.mym.R;
import com.peldeto.mym.utilities.UIUtils;

public class ItemExpandableView extends LinearLayout {

    private Context ctx;

    private RelativeLayout rlHeader;
    private TextView tvTitle;
    private ImageView ivExpand;
    private FrameLayout flContainer;

    private ImageView ivIcon;
    private View body;

    /**
     * Starts closed, so the first tap opens; openView clears this flag too, so the next tap after
     * openView folds the body.
     */
    private boolean isClose = true;

    private int colorEnable;
    private int colorDisabled;


    public ItemExpandableView(Context context) {

        super(context);
        init(context);
    }

    public ItemExpandableView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // initAttrs must run after init, because it writes into the views that init looks up.
        init(context);
        initAttrs(attrs);
    }

    private void init(Context ctx) {
        this.ctx = ctx;
        LayoutInflater.from(ctx).inflate(R.layout.view_item_expandable, this);

        setOrientation(VERTICAL);

        findViewById();

        colorEnable = UIUtils.getColorByAttribute(getContext(), R.attr.colorServiceActive);
        colorDisabled = UIUtils.getColorByAttribute(getContext(), R.attr.colorServiceInactive);

        // The tint has no way back here: enableIconColor switches it on, but nothing restores the
        // disabled colour.
        ivIcon.getBackground().setColorFilter(colorDisabled, PorterDuff.Mode.SRC_IN);

        setListener();
    }

    private void setListener() {
        // The onClickListener field is set before this runs, because field initializers run right
        // after super() and before the constructor body calls init.
        rlHeader.setOnClickListener(onClickListener);
    }

    private void findViewById() {
        rlHeader = findViewById(R.id.group_header);
        tvTitle = findViewById(com.peldeto.mym.mypeugeot.R.id.txt_title);
        ivExpand = findViewById(R.id.icon_expand);
        flContainer = findViewById(com.peldeto.mym.mypeugeot.R.id.container);
        ivIcon = findViewById(androidx.work.R.id.icon);
    }

    private void initAttrs(AttributeSet attrs) {
        // The attribute indices used below are 3 for the title, 1 for the icon, 2 for the text
        // style and 0 for the body layout.
        TypedArray a = ctx.getTheme().obtainStyledAttributes(attrs, R.styleable.ItemExpandableView, 0, 0);
        try {
            //Load title
            String title = a.getString(3);
            tvTitle.setText(title);

            //Load icon
            Drawable image = a.getDrawable(1);
            if (image != null) {
                ivIcon.setImageDrawable(image);
            } else {
                ivIcon.setVisibility(View.GONE);
            }

            //load style
            int idStyle = a.getResourceId(2, 0);
            if (idStyle != 0) {
                tvTitle.setTextAppearance(ctx, idStyle);
            }

            //load body
            int idBody = a.getResourceId(0, 0);
            if (idBody != 0) {
                // With a null root, the body root's XML layout params are dropped and the
                // FrameLayout applies its defaults when the body is added.
                body = LayoutInflater.from(ctx).inflate(idBody, null);
                flContainer.addView(body);
            }
        } finally {
            a.recycle();
        }
    }

    private OnClickListener onClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // The listener is only attached to the header, so this check passes on every click
            // that reaches it.
            if (v.getId() == R.id.group_header) {
                expandableContainer();
            }
        }
    };

    private void expandableContainer() {
        // From the initial closed state, a tap turns the arrow to 180 degrees and shows the
        // container; the next tap turns it back to 0 and makes the container GONE.
        if (isClose) {
            ivExpand.setRotation(180);
            flContainer.setVisibility(VISIBLE);
        } else {
            ivExpand.setRotation(0);
            flContainer.setVisibility(GONE);
        }
        isClose = !isClose;
    }

    /**
     * Returns null until a body attribute or a setView call has inflated one; after several calls
     * it is the most recently added body.
     */
    public View getBody() {
        return body;
    }

    private RotateAnimation mRotateAnimation1 = new RotateAnimation(180, 0, Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f);

    private RotateAnimation mRotateAnimation2 = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f);


    public void setView(String title, int idIcon, int idBody) {
        tvTitle.setText(title);

        setView(idIcon, idBody);
    }

    public void setView(String title, int idIcon, int idStyle, int idBody) {
        tvTitle.setText(title);

        setView(idIcon, idStyle, idBody);
    }

    public void setViewIconNoBackground(int idTitle, int idIcon, int idStyle, int idBody) {
        // Removes the icon's background and makes its image filter transparent before the shared
        // setView path runs.
        ivIcon.setBackground(null);
        ivIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.transparent));

        setView(idTitle, idIcon, idStyle, idBody);
    }

    public void setView(int idTitle, int idIcon, int idStyle, int idBody) {
        tvTitle.setText(idTitle);
        setView(idIcon, idStyle, idBody);
    }

    /**
     * Each call appends a new body without removing the old one, so two calls leave two bodies
     * stacked in the container.
     */
    private void setView(int idIcon, int idStyle, int idBody) {
        ivIcon.setImageDrawable(getResources().getDrawable(idIcon));
        ivIcon.setVisibility(View.VISIBLE);

        tvTitle.setTextAppearance(ctx, idStyle);
        body = LayoutInflater.from(ctx).inflate(idBody, null);
        flContainer.addView(body);
    }

    private void setView(int idStyle, int idBody) {
        ivIcon.setVisibility(View.GONE);
        // From API 23 the context-free setTextAppearance is used; older versions need the variant
        // that takes a context.
        if (UIUtils.hasMarshmallow()) {
            tvTitle.setTextAppearance(idStyle);
        } else {
            tvTitle.setTextAppearance(ctx, idStyle);
        }

        body = LayoutInflater.from(ctx).inflate(idBody, null);
        flContainer.addView(body);
    }

    public void openView() {
        ivExpand.setRotation(180);
        flContainer.setVisibility(VISIBLE);
        isClose = false;
    }

    public void disableExpandable() {
        // INVISIBLE keeps the arrow's space so the title does not shift; the container stays in
        // whatever state it was in.
        ivExpand.setVisibility(INVISIBLE);
        rlHeader.setOnClickListener(null);
    }

    public void enableIconColor() {
        ivIcon.getBackground().setColorFilter(colorEnable, PorterDuff.Mode.SRC_IN);
    }
}
