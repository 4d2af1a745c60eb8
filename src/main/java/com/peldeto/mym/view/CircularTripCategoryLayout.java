package com.peldeto.mym.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import com.peldeto.mym.R;

/**
 * This class matches the trip category circle represented by a Progress Bar.
 * It also contains the following features:
 *
 * - Sets angular start;
 * - Sets the progress color;
 * - Sets the background color of the circle;
 * - Sets category tag Strings;
 */
public class CircularTripCategoryLayout extends FrameLayout {

    // UI elements
    private ProgressBar progressBar;
    private TextView txtName;
    private int progress;
    private boolean isActivated;

    public CircularTripCategoryLayout(@NonNull Context context) {
        super(context);
        init();
    }

    public CircularTripCategoryLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircularTripCategoryLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Inits the view searching the needed elements.
     */
    private void init(){
        // The inflated layout must hold the ProgressBar as child 0 and the label as child 1, since
        // they are fetched by index.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_circular_category, this);
        progressBar = (ProgressBar) getChildAt(0);
        txtName = (TextView) getChildAt(1);
        isActivated = true;
    }

    /**
     * Sets the progress foreground color.
     *
     * @param resId Filter color.
     */
    public void setProgressForegroundColor(int resId){
        // Fetches second drawable, that is the semicircle with colours
        LayerDrawable drawable = (LayerDrawable) progressBar.getProgressDrawable();
        drawable.getDrawable(1).setColorFilter(resId, PorterDuff.Mode.SRC_IN);

    }

    /**
     * Sets the progress background color.
     *
     * @param resId Filter color.
     */
    public void setProgressBackgroundColor(int resId){
        // Fetches zero drawable, that is the background circle
        LayerDrawable drawable = (LayerDrawable) progressBar.getProgressDrawable();
        drawable.getDrawable(0).setColorFilter(resId, PorterDuff.Mode.SRC_IN);
    }

    /**
     * Sets the category tag.
     *
     * @param text Short label of the category.
     */
    public void setTripCategoryShortLabel(String text){
        txtName.setText(text);
    }

    /**
     * Starts the progress bar (rotates it) from a given angle. It initially has a 360 degrees animation but As
     * long as we have to start from the top we need to shift such progress (and animation) to a new angle.
     *
     * @param angle Angle (in percent of a full turn) to start the semi-circle animation.
     */
    public void startFrom(int angle){
        // Integer division runs before the float conversion, so the result is truncated; 25 gives
        // 90 degrees and 33 gives 118, not 118.8.
        float rotation = (360*angle)/100;
        progressBar.setRotation(rotation);
    }

    @UiThread
    public void setProgress(int progress, boolean animate) {
        // The animation always starts from 0, not from the previous value; an unchanged value or
        // animate false sets it directly.
        if(animate && this.progress != progress) {
            ObjectAnimator animation = ObjectAnimator.ofInt(progressBar, "progress", 0, progress);
            animation.setDuration(990); // 0.99 second
            animation.setInterpolator(new DecelerateInterpolator());
            animation.start();
        } else {
            progressBar.setProgress(progress);
        }
        // Kept so a repeated call with the same value does not replay the animation.
        this.progress = progress;
    }

    @Override
    public boolean isActivated() {
        return isActivated;
    }

    @Override
    public void setActivated(boolean activated) {
        // Also recolours the arc, background and label, so the views must already be inflated by
        // init.
        isActivated = activated;
        if(!activated) {
            setProgressForegroundColor(getContext().getResources().getColor(R.color.Trips_CirclesForeground_Disactivated));
            setProgressBackgroundColor(getContext().getResources().getColor(R.color.Trips_CirclesBackground_Disactivated));
            txtName.setTextColor(getContext().getResources().getColor(R.color.Trips_Letter_Disactivated));
        } else {
            setProgressForegroundColor(getContext().getResources().getColor(R.color.Trips_CirclesForeground_Activated));
            setProgressBackgroundColor(getContext().getResources().getColor(R.color.Trips_CirclesBackground_Activated));
            txtName.setTextColor(getContext().getResources().getColor(R.color.Trips_Letter_Activated));
        }
    }
    
    public void toggle(){
        setActivated(! isActivated);
    }
}
