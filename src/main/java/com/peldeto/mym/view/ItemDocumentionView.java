/*
 * Renders a documentation entry as a card with an icon, a title, an optional subtitle, an optional
 * "more" text and a notification badge. The icon background is tinted with the theme's active or
 * inactive service colour. The XML constructor fills the views from attributes after inflating;
 * the setView overloads each update part of them. Every path that enables or disables the icon
 * goes through setColorEnabled.
 */
package com.peldeto.mym.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.peldeto.mym.R;
import com.peldeto.mym.utilities.UIUtils;

public class ItemDocumentionView extends CardView {

    private TextView mSubTitle;
    private TextView mTitle;
    private ImageView mIcon;
    private TextView mMore;
    private Context mCtx;
    private CustomTextView mNotificationView;
    private int mColorEnabled;
    private int mColorDisabled;

    public ItemDocumentionView(Context context) {
        super(context);
        initView(context);
    }

    public ItemDocumentionView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        initAttrs(attrs);
    }

    private void initAttrs(AttributeSet attrs) {
        // The attribute indices used below are 5 for the title, 0 for the icon, 1 for the "more"
        // text and 4 for the subtitle.
        TypedArray a = mCtx.getTheme().obtainStyledAttributes(attrs, R.styleable.ItemDocumentationView, 0, 0);
        try {
            String title = a.getString(5);
            mTitle.setText(title);

            Drawable icon = a.getDrawable(0);
            mIcon.setImageDrawable(icon);

            String txtMore = a.getString(1);
            if(txtMore != null) {
                mMore.setText(txtMore);
                mMore.setVisibility(VISIBLE);
            } else {
                mMore.setVisibility(GONE);
            }

            String txtSubtitle = a.getString(4);
            // A missing subtitle attribute leaves the subtitle at the layout's own visibility
            // rather than hiding it.
            if(txtSubtitle != null){
                mSubTitle.setText(txtSubtitle);
                mSubTitle.setVisibility(VISIBLE);
            }
        } finally {
            a.recycle();
        }
    }

    private void initView(final Context c) {
        mCtx = c;
        LayoutInflater.from(c).inflate(R.layout.view_item_documentation, this, true);

        mTitle = findViewById(com.peldeto.mym.mypeugeot.R.id.txt_title);
        mSubTitle = findViewById(com.peldeto.mym.mypeugeot.R.id.txt_subtitle);
        mMore = findViewById(com.peldeto.mym.mypeugeot.R.id.txt_more);
        // The icon id is resolved through androidx.work's R class, so the layout's icon must use
        // that id.
        mIcon = findViewById(androidx.work.R.id.icon);
        mNotificationView = findViewById(com.peldeto.mym.mypeugeot.R.id.notificationView);

        mColorEnabled = UIUtils.getColorByAttribute(mCtx, R.attr.colorServiceActive);
        mColorDisabled = UIUtils.getColorByAttribute(mCtx, R.attr.colorServiceInactive);

        // Every card starts in the disabled colour until setColorEnabled(true) is called.
        mIcon.getBackground().setColorFilter(mColorDisabled, PorterDuff.Mode.SRC_IN);
        initCardView();
    }

    private void initCardView() {
        setCardElevation(mCtx.getResources().getDimension(R.dimen.card_elevation));
        setRadius(mCtx.getResources().getDimension(R.dimen.cardview_radius));
        setCardBackgroundColor(mCtx.getResources().getColor(R.color.item_documentation));

        // Compat padding reserves room for the card's shadow on all API levels.
        setUseCompatPadding(true);
    }

    public void setView(String title, int notifications, String subtitle, boolean isEnabled) {
        mTitle.setText(title);

        // A count of zero or below hides the badge; 3, for example, shows "3".
        if(notifications > 0){
            mNotificationView.setText(String.valueOf(notifications));
            mNotificationView.setVisibility(VISIBLE);
        } else {
            mNotificationView.setVisibility(GONE);
        }

        setColorEnabled(isEnabled);
        setSubtitle(subtitle);
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public void setView(String title, int idIcon) {
        setTitle(title);

        mIcon.setImageResource(idIcon);
    }

    /**
     * Unlike the attribute path, the "more" text is shown here even if txtMore is null.
     */
    public void setView(String title, int idIcon, String txtMore) {
        setTitle(title);

        mIcon.setImageResource(idIcon);

        mMore.setText(txtMore);
        mMore.setVisibility(VISIBLE);
    }

    /**
     * Leaves the title and the badge untouched.
     */
    public void setView(String subtitle, int iconDrawble, boolean isEnabled) {
        setSubtitle(subtitle);
        mIcon.setImageResource(iconDrawble);
        setColorEnabled(isEnabled);
    }

    public void setSubtitle(String subtitle) {
        // Only null hides the subtitle; an empty string keeps it visible with no text.
        if(subtitle != null) {
            mSubTitle.setText(subtitle);
            mSubTitle.setVisibility(VISIBLE);
        } else {
            mSubTitle.setVisibility(GONE);
        }
    }

    public void setColorEnabled(boolean enabled) {
        Drawable iconDrawble = mIcon.getBackground();

        if (UIUtils.isDS(getContext())) {
            // mutate gives this drawable its own state, so the colour filter is not shared with
            // other views built from the same background resource; when isDS is false the filter
            // may reach them.
            iconDrawble.mutate();
        }

        if(enabled) {
            iconDrawble.setColorFilter(mColorEnabled, PorterDuff.Mode.SRC_IN);
        } else {
            iconDrawble.setColorFilter(mColorDisabled, PorterDuff.Mode.SRC_IN);
        }
    }
}
