package com.peldeto.mym.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.github.aakira.expandablelayout.ExpandableLayoutListener;
import com.github.aakira.expandablelayout.ExpandableLinearLayout;
import com.peldeto.mym.R;
import com.peldeto.mym.utilities.UIUtils;

/**
 * Vertical list of expandable service sections. Each addContent call appends one section with its
 * own header and toggle.
 */
public class ConnectivityServiceExpandableViewGroup extends LinearLayout {

    private ExpandableLinearLayout expandableLinearLayout;
    private ExpandableLinearLayout expandableRelativeLayout;
    private int colorEnabled;
    private int colorDisabled;
    private ConnectivityServiceExpandableViewGroupListener listener;
    private ImageView imgExpand;

    public interface ConnectivityServiceExpandableViewGroupListener {
        void onExpanded();
        void onCollapsed();
    }

    public ConnectivityServiceExpandableViewGroup(Context context) {
        super(context);
        init();
    }

    public ConnectivityServiceExpandableViewGroup(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ConnectivityServiceExpandableViewGroup(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_connectivity_group_expandable, this);

        this.colorEnabled = UIUtils.getColorByAttribute(getContext(), R.attr.colorServiceActive);
        this.colorDisabled = UIUtils.getColorByAttribute(getContext(), R.attr.colorServiceInactive);

        setOrientation(LinearLayout.VERTICAL);
    }

    public void addContent(String title, @DrawableRes int drawableRes, @LayoutRes final int childLayout, boolean isToExpand) {
        // Only a local variable is set here, so isExpanded does not track sections added through
        // this overload.
        final ExpandableLinearLayout expandableLinearLayout = (ExpandableLinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.expandablelinearlayout_closed, this, false);
        LayoutInflater.from(getContext()).inflate(childLayout, expandableLinearLayout, true);

        addView(expandableLinearLayout);

        // Associates the Expandable View
        this.imgExpand = findViewById(R.id.icon_expand);

        // Associates the title
        TextView txtTitle = findViewById(R.id.txt_title);
        txtTitle.setText(title);

        // Associates the standard  icon
        ImageView imgService = findViewById(R.id.icon);
        imgService.getBackground().setColorFilter(colorDisabled, PorterDuff.Mode.SRC_IN);
        imgService.setImageResource(drawableRes);

        int colorWhite = ContextCompat.getColor(getContext(),  android.R.color.white);
        // Sets the icon filter
        imgService.setColorFilter(colorWhite, PorterDuff.Mode.SRC_IN);

        // Sets the expandable icon
        if(! isToExpand) {
            // Collapsed sections start with the arrow at rest; the rotate animation on toggle
            // moves it to 180 degrees.
            imgExpand.setRotation(0);
        }

        findViewById(R.id.group_header).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                expandableLinearLayout.toggle();
            }
        });

        //Sets the listener for the ExpandableView
        expandableLinearLayout.setListener(new ExpandableLayoutListener() {
            @Override
            public void onPreOpen() {

            }

            @Override
            public void onPreClose() {

            }

            @Override
            public void onOpened() {

            }

            @Override
            public void onClosed() {

            }

            @Override
            public void onAnimationStart() {
                RotateAnimation animation;
                // Here isExpanded is read when the animation starts; the overloads below swap the
                // angles for the same check.
                if (expandableLinearLayout.isExpanded())
                    animation = new RotateAnimation(0.0f, 180.0f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                else
                    animation = new RotateAnimation(180.0f, 0.0f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);

                animation.setDuration(500);
                // Keeps the arrow at its end angle after the animation, since a view animation
                // does not change the real rotation.
                animation.setFillAfter(true);
                imgExpand.startAnimation(animation);
            }

            @Override
            public void onAnimationEnd() {

            }
        });

        if (isToExpand) {
            imgExpand.setRotation(0);
            // The expand is posted with a 500 ms delay so it runs after the new section has had
            // time to lay out.
            Handler handler = new Handler();
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    expandableLinearLayout.toggle();
                }
            };
            handler.postDelayed(runnable, 500);
        }
     }

    public void addContent(String title, @DrawableRes int drawableRes, ViewGroup childView, boolean isToExpand, int unreadCvCount) {
        // This overload stores the section in a field, so a later call replaces the reference that
        // the header click and listener use.
        expandableRelativeLayout = (ExpandableLinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.expandablelinearlayout_closed, this, false);
        expandableRelativeLayout.addView(childView);
        addView(expandableRelativeLayout);

        // Associates the Expandable View
        this.imgExpand = findViewById(R.id.icon_expand);

        // Associates the title
        TextView txtTitle = findViewById(R.id.txt_title);
        txtTitle.setText(title);

        // Associates the standard  icon
        ImageView imgService = findViewById(R.id.icon);
        imgService.getBackground().setColorFilter(colorDisabled, PorterDuff.Mode.SRC_IN);
        imgService.setImageResource(drawableRes);

        TextView notificationView = findViewById(R.id.notificationView);
        // A count of 0 hides the badge; any other value, negative included, is shown as text.
        if(unreadCvCount == 0){
            notificationView.setVisibility(GONE);
        } else {
            notificationView.setVisibility(VISIBLE);
            notificationView.setText(String.valueOf(unreadCvCount));
        }

        // Sets the expandable icon
        if(! isToExpand) {
            // Collapses immediately, with no animation, so a section that should stay closed does
            // not open.
            expandableRelativeLayout.collapse(-1,null);
            imgExpand.setRotation(0);
        }


        findViewById(R.id.group_header).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                expandableRelativeLayout.toggle();
            }
        });

        if (isToExpand) {
            Handler handler = new Handler();
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    expandableRelativeLayout.toggle();
                }
            };
            handler.postDelayed(runnable, 500);
        }


        expandableRelativeLayout.setListener(new ExpandableLayoutListener() {
            @Override
            public void onPreOpen() {
                // Nothing to be done at this stage
            }

            @Override
            public void onPreClose() {
                // Nothing to be done at this stage
            }

            @Override
            public void onOpened() {
                // The badge is cleared only when a listener is set, because both actions share
                // this null check.
                if (listener != null) {
                    listener.onExpanded();
                    notificationView.setVisibility(GONE);
                }
            }

            @Override
            public void onClosed() {
                if (listener != null) {
                    listener.onCollapsed();
                }
            }

            @Override
            public void onAnimationStart() {
                RotateAnimation animation;
                if (expandableRelativeLayout.isExpanded())
                    animation = new RotateAnimation(180.0f, 0.0f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                else
                    animation = new RotateAnimation(0.0f, 180.0f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);

                animation.setDuration(500);
                animation.setFillAfter(true);
                imgExpand.startAnimation(animation);
            }

            @Override
            public void onAnimationEnd() {
                // Nothing to be done at this stage
            }
        });
    }

    public void addContent(String title, @DrawableRes int drawableRes, ViewGroup childView, boolean isToExpand, int unreadCvCount, boolean isEnabled) {
        expandableLinearLayout = (ExpandableLinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.expandablelinearlayout_closed, this, false);
        expandableLinearLayout.addView(childView);
        addView(expandableLinearLayout);

        // Associates the Expandable View
        this.imgExpand = findViewById(R.id.icon_expand);

        // Associates the title
        TextView txtTitle = findViewById(R.id.txt_title);
        txtTitle.setText(title);

        // Associates the standard  icon
        ImageView imgService = findViewById(R.id.icon);
        imgService.getBackground().setColorFilter(colorDisabled, PorterDuff.Mode.SRC_IN);
        imgService.setImageResource(drawableRes);

        int colorWhite = ContextCompat.getColor(getContext(),  android.R.color.white);
        // Sets the icon filter
        imgService.setColorFilter(colorWhite, PorterDuff.Mode.SRC_IN);

        // Replaces the disabled tint set just above when isEnabled is true.
        setColorEnabled(imgService, isEnabled);

        TextView notificationView = findViewById(R.id.notificationView);
        if(unreadCvCount == 0){
            notificationView.setVisibility(GONE);
        } else {
            notificationView.setVisibility(VISIBLE);
            notificationView.setText(String.valueOf(unreadCvCount));
        }

        // Sets the expandable icon
        if(! isToExpand) {
            imgExpand.setRotation(0);
        }


        findViewById(R.id.group_header).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                expandableLinearLayout.toggle();
            }
        });

        if (isToExpand) {
            Handler handler = new Handler();
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    expandableLinearLayout.toggle();
                }
            };
            handler.postDelayed(runnable, 500);
        }


        expandableLinearLayout.setListener(new ExpandableLayoutListener() {
            @Override
            public void onPreOpen() {
                // Nothing to be done at this stage
            }

            @Override
            public void onPreClose() {
                // Nothing to be done at this stage
            }

            @Override
            public void onOpened() {
                if (listener != null) {
                    listener.onExpanded();
                    notificationView.setVisibility(GONE);
                }
            }

            @Override
            public void onClosed() {
                if (listener != null) {
                    listener.onCollapsed();
                }
            }

            @Override
            public void onAnimationStart() {
                RotateAnimation animation;
                if (expandableLinearLayout.isExpanded())
                    animation = new RotateAnimation(180.0f, 0.0f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                else
                    animation = new RotateAnimation(0.0f, 180.0f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);

                animation.setDuration(500);
                animation.setFillAfter(true);
                imgExpand.startAnimation(animation);
            }

            @Override
            public void onAnimationEnd() {
                // Nothing to be done at this stage
            }
        });
    }


    /**
     * Tints the icon background with the active or inactive service colour.
     */
    private void setColorEnabled(ImageView imgView, boolean isEnabled) {
        // Gets the background of the imageView
        Drawable background = imgView.getBackground();

        // On DS, we need to mutate
        if (UIUtils.isDS(getContext())) {
            // On DS the background is mutated first so the tint affects only this view, not other
            // users of the same drawable.
            background.mutate();
        }

        // Sets the color depending on the state
        if (isEnabled) {
            background.setColorFilter(colorEnabled, PorterDuff.Mode.SRC_IN);
        } else {
            background.setColorFilter(colorDisabled, PorterDuff.Mode.SRC_IN);
        }
    }

    public boolean isExpanded() {
        // Reflects only the last section added through an overload that sets the field; it is
        // false when none has been added.
        return this.expandableLinearLayout != null && this.expandableLinearLayout.isExpanded();
    }

    public void setListener(ConnectivityServiceExpandableViewGroupListener listener) {
        this.listener = listener;
    }
}
