package com.peldeto.mym.view;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.peldeto.mym.R;

/**
 * NotificationView class
 */
public class NotificationView extends CardView implements View.OnClickListener {

    // region Constants
    // 6 seconds
    private static final long CLOSE_NOTIFICATION_DELAY = 6000L;

    // endregion

    // region Attributes

    private Handler mHandler;

    private Context mContext;

    private ImageView mImgIcon;
    private TextView mTxtLabel;
    private ImageView mImgClose;
    private ImageView mImgInfo;

    private boolean mIsAnimated;
    private String mTextInfo;

    private boolean mIsPrivacyAlert;
    private NotificationIconClicked mNotificationIconClicked;

    // endregion

    // region Constructors

    public NotificationView(Context context) {
        super(context);
        init(context);
    }

    public NotificationView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        // Attaches the inflated layout to this card, so the child lookups below resolve against
        // it.
        LayoutInflater.from(context).inflate(R.layout.view_notification, this, true);

        setBackgroundColor(Color.parseColor("#FFFFFF"));

        // The icon id is taken from the androidx.work R class, so the layout's icon view must
        // carry that id or mImgIcon is null.
        mImgIcon = findViewById(androidx.work.R.id.icon);
        mTxtLabel = findViewById(R.id.label);
        mImgClose = findViewById(R.id.close);
        mImgInfo = findViewById(R.id.info);

        mImgClose.setOnClickListener(this);
        mImgInfo.setOnClickListener(this);

        mIsPrivacyAlert = false;
        // Bound to the main looper so the auto-hide callback runs on the UI thread whichever
        // thread built the view.
        mHandler = new Handler(Looper.getMainLooper());
    }

    // endregion

    // region Methods

    /**
     * Set a notification
     *
     * @param resIdSrc    icon resource Id
     * @param resIdLabel  label resource Id
     * @param isAnimated  should be animated or not
     * @param textInfo information text if any provided
     */
    public void setNotification(int resIdSrc, int resIdLabel, boolean isAnimated, String textInfo) {
        // Resolves both resource ids here and passes on to the Drawable overload, so the display
        // rules stay in one place.
        setNotification(AppCompatResources.getDrawable(mContext, resIdSrc),
                mContext.getString(resIdLabel), isAnimated, textInfo);
    }


    /**
     * Set a notification
     *
     * @param drawable drawable object
     * @param label    label string
     * @param isAnimated should be animated or not
     * @param textInfo information text if any provided
     */
    public void setNotification(Drawable drawable, String label, boolean isAnimated, String textInfo) {

        mIsAnimated = isAnimated;
        mHandler.removeCallbacksAndMessages(null);

        // Set label and icon
        mTxtLabel.setText(label);
        mImgIcon.setImageDrawable(drawable);
        setVisibility(View.VISIBLE);

        // While animated the close icon is hidden but keeps its space (INVISIBLE), so the layout
        // does not shift when it comes back.
        if (isAnimated) {
            Animation animationFadeIn = AnimationUtils.loadAnimation(getContext(), R.anim.pulse_animation);
            mTxtLabel.setAnimation(animationFadeIn);
            mImgClose.setVisibility(View.INVISIBLE);
        } else {
            // Clears any pulse left over from an earlier animated call that reused this view.
            cancelAnimation();
            mImgClose.setVisibility(View.VISIBLE);
        }

        mTextInfo = textInfo;

        // The info icon is only offered when there is text for the dialog opened from onClick.
        if (mTextInfo == null || mTextInfo.isEmpty()) {
            mImgInfo.setVisibility(View.GONE);
        } else {
            mImgInfo.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Configure and display a notification
     *
     * @param drawable drawable object
     * @param label    label string
     * @param isAnimated   should be animated or not
     */
    public void setAutoHideNotification(Drawable drawable, String label, boolean isAnimated) {
        setNotification(drawable, label, isAnimated, null);

        // Each call posts another hide; earlier ones were removed by setNotification, so only the
        // newest notification's timer remains.
        Runnable mRunnable = this::hideNotification;
        mHandler.postDelayed(mRunnable, CLOSE_NOTIFICATION_DELAY);
    }

    /**
     * Hide notification
     */
    public void hideNotification() {
        // Visibility is set before the pending hide callbacks are removed, so the method works the
        // same when run by the timer or called directly.
        setVisibility(View.GONE);
        if (mIsAnimated) {
            cancelAnimation();
        }
        // Passing null removes every callback and message on this handler, including all pending
        // auto-hides.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Cancel animation
     */
    private void cancelAnimation() {
        // Stops both a ViewPropertyAnimator and the Animation set through setAnimation, since the
        // pulse uses the latter.
        mTxtLabel.animate().cancel();
        mTxtLabel.clearAnimation();
    }

    // endregion

    // region Click listener

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.close) {
            // The close button only hides the view; pending auto-hide callbacks stay posted.
            setVisibility(View.GONE);
        } else if (v.getId() == R.id.info) {
            if (mIsPrivacyAlert){
                // In privacy mode the listener must have been set through setNotificationListener
                // before the info icon is tapped.
                mNotificationIconClicked.onNotificationClick();
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.MyBase_DialogLight);
                builder.setMessage(mTextInfo)
                        .setPositiveButton(mContext.getResources().getString(R.string.Common_Close),
                                (dialog, id) -> dialog.cancel());
                builder.create().show();
            }
        }
    }

    public void setPrivacyAlert(boolean isPrivacyAlert){
        mIsPrivacyAlert = isPrivacyAlert;
    }

    public void setNotificationListener(NotificationIconClicked pNotificationIconClicked){
        mNotificationIconClicked = pNotificationIconClicked;
    }

    public void setImgIconTintColor(int colorRes){
        mImgIcon.setColorFilter(ContextCompat.getColor(mContext, colorRes), PorterDuff.Mode.SRC_IN);
    }

    public void setCloseIconTintColor(int colorRes){
        mImgClose.setColorFilter(ContextCompat.getColor(mContext,colorRes), PorterDuff.Mode.SRC_IN);
    }

    public interface NotificationIconClicked{
        void onNotificationClick();
    }

    // endregion
}
