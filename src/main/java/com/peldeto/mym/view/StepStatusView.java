/*
 * One entry of a step list: a title, a state icon and a separator, inflated vertically and
 * centred. initView picks the on or off drawable and title colour, and hides the separator for the
 * last entry.
 */
package com.peldeto.mym.view;

import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldeto.mym.R;

public class StepStatusView extends LinearLayout {

    private Resources mRes;
    private Context mCtx;

    private TextView mTVTitle;
    private ImageView mIVState;
    private View mVSeparator;

    public StepStatusView(Context context) {
        super(context);
        init(context);
        // Views exist only after init has inflated the layout, so the lookups must come after it.
        findViewById();
    }

    private void init(Context pCtx) {
        mCtx = pCtx;
        mRes = mCtx.getResources();

        LayoutInflater.from(pCtx).inflate(R.layout.view_step_status, this, true);
        this.setOrientation(LinearLayout.VERTICAL);

        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        this.setLayoutParams(layoutParams);
    }

    /**
     * This no-argument overload shares its name with View.findViewById, and the calls inside it
     * resolve to the framework's int version.
     */
    private void findViewById() {
        // The title view is found by the title id from androidx.work's R class, so the layout's
        // title view must carry that id.
        mTVTitle = (TextView) findViewById(androidx.work.R.id.title);
        mIVState = (ImageView) findViewById(R.id.state);
        mVSeparator = findViewById(R.id.separator);
    }

    public void initView(String pTitle, boolean pIsEnabled, boolean pIsEndView) {
        mTVTitle.setText(pTitle);

        mVSeparator.setVisibility(pIsEndView? GONE : VISIBLE);
        mIVState.setImageDrawable(mRes.getDrawable(pIsEnabled? R.drawable.ic_step_status_on : R.drawable.ic_step_status_off));
        mTVTitle.setTextColor(mRes.getColor(pIsEnabled? R.color.StepStatusColorOn : R.color.StepStatusColorOff));
    }
}
