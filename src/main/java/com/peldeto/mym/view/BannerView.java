/*
 * Card showing a banner with an optional icon, title, description, two text buttons and a
 * never-show-again checkbox, all inflated from one layout. Callers fill it through initView, which
 * first clears previous content, and receive taps through a BannerViewListener: the right button
 * passes the Intent last given to setIntent, and the left one asks to close. The checkbox is shown
 * only by setOnCheckedChangeListener or the six-argument initView, and a later initView hides it
 * again.
 */
package com.peldeto.mym.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;

import com.peldeto.mym.R;

public class BannerView extends CardView {

    /**
     * Passed as is to onAction, so it is null if setIntent was never called.
     */
    private Intent intent;

    private ImageView ivBannerIcon;
    private CustomTextView tvBannerTitle;
    private CustomTextView tvBannerDescription;
    private CustomTextView tvBannerRightButton;
    private CustomTextView tvBannerLeftButton;
    private CheckBox cbBannerNeverShowAgain;

    private BannerViewListener bannerViewListener;

    public BannerView(Context context) {
        super(context);
        // The order matters: inflate before the lookups, and the lookups before setListeners,
        // which uses the button fields.
        init(context);
        findViewById();
        setListeners();
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
        findViewById();
        setListeners();
    }

    private void init(Context context) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        // attachToRoot true makes the layout's views children of this card, so the lookups below
        // find them.
        inflater.inflate(R.layout.view_banner, this, true);
    }

    /**
     * This no-argument method overloads View.findViewById; each call inside passes an id and so
     * reaches the framework method.
     */
    private void findViewById() {
        ivBannerIcon = (ImageView) findViewById(R.id.icon_banner);
        tvBannerTitle = (CustomTextView) findViewById(R.id.banner_title);
        tvBannerDescription = (CustomTextView) findViewById(R.id.banner_description);
        tvBannerLeftButton = (CustomTextView) findViewById(R.id.banner_left_button);
        tvBannerRightButton = (CustomTextView) findViewById(R.id.banner_right_button);
        cbBannerNeverShowAgain = (CheckBox) findViewById(R.id.check_dont_show_banner);
    }

    private void setListeners() {
        tvBannerRightButton.setOnClickListener(onClickListener);
        tvBannerLeftButton.setOnClickListener(onClickListener);
    }

    /**
     * Field initialisers run before the constructor body, so this listener exists when
     * setListeners assigns it. It tells the buttons apart by id and dereferences
     * bannerViewListener without a null check, so a listener must be set before any tap.
     */
    private final OnClickListener onClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.banner_right_button) {
                bannerViewListener.onAction(intent);
            } else if (view.getId() == R.id.banner_left_button) {
                bannerViewListener.onClose();
            }
        }
    };

    /**
     * A null argument only hides the checkbox; any listener attached earlier stays on it.
     */
    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener onCheckedChangeListener) {
        if (onCheckedChangeListener != null) {
            cbBannerNeverShowAgain.setVisibility(VISIBLE);
            cbBannerNeverShowAgain.setOnCheckedChangeListener(onCheckedChangeListener);
        } else {
            cbBannerNeverShowAgain.setVisibility(GONE);
        }
    }

    /**
     * Restores defaults, including the Dashboard_banner_msg title appearance, so a style applied
     * through setTitleStyle is lost on the next initView.
     */
    private void resetView() {
        ivBannerIcon.setImageResource(R.drawable.ic_car);
        ivBannerIcon.setVisibility(View.GONE);
        tvBannerTitle.setText("");
        tvBannerTitle.setTextAppearance(getContext(), R.style.Dashboard_banner_msg);
        tvBannerDescription.setText("");
        tvBannerLeftButton.setText("");
        tvBannerLeftButton.setVisibility(View.GONE);
        tvBannerRightButton.setText("");
        tvBannerRightButton.setVisibility(View.GONE);
        cbBannerNeverShowAgain.setVisibility(GONE);
    }

    public void initView(String title, String description, String leftButtonText, String rightButtonText) {
        resetView();

        // Null and empty strings both hide the view. The same rule applies to each text below.
        if (title != null && !title.isEmpty()) {
            tvBannerTitle.setVisibility(View.VISIBLE);
            tvBannerTitle.setText(title);
        } else {
            tvBannerTitle.setVisibility(View.GONE);
        }

        if (rightButtonText != null && !rightButtonText.isEmpty()) {
            tvBannerRightButton.setVisibility(View.VISIBLE);
            tvBannerRightButton.setText(rightButtonText);
        } else {
            tvBannerRightButton.setVisibility(View.GONE);
        }

        if (leftButtonText != null && !leftButtonText.isEmpty()) {
            tvBannerLeftButton.setVisibility(View.VISIBLE);
            tvBannerLeftButton.setText(leftButtonText);
        } else {
            tvBannerLeftButton.setVisibility(View.GONE);
        }

        if (description != null && !description.isEmpty()) {
            tvBannerDescription.setVisibility(View.VISIBLE);
            tvBannerDescription.setText(description);
        } else {
            tvBannerDescription.setVisibility(View.GONE);
        }
    }

    /**
     * The icon is always made visible, even when icon is null. A null showNeverShowAgain throws
     * NullPointerException when unboxed.
     */
    public void initView(String title, String description, String leftButtonText, String rightButtonText, Drawable icon, Boolean showNeverShowAgain) {
        initView(title, description, leftButtonText, rightButtonText);

        ivBannerIcon.setImageDrawable(icon);
        ivBannerIcon.setVisibility(View.VISIBLE);

        cbBannerNeverShowAgain.setVisibility(showNeverShowAgain ? VISIBLE : GONE);
    }

    /**
     * Call this after initView, since initView resets the title appearance.
     */
    public void setTitleStyle(final int styleRes) {
        tvBannerTitle.setTextAppearance(getContext(), styleRes);
    }

    public void setBannerViewListener(BannerViewListener bannerViewListener) {
        this.bannerViewListener = bannerViewListener;
    }

    public BannerViewListener getBannerViewListener() {
        return bannerViewListener;
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
    }

    public interface BannerViewListener {

        void onAction(Intent intent);

        void onClose();
    }
}
