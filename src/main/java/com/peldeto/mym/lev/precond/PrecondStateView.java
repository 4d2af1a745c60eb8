/*
 * Compound view that shows the current preconditioning state: an icon, a state text, the date and
 * time of the last update, and a start/stop button. bind takes an LRRPrecondInformation, writes
 * the timestamp line, and sets the icon, text and button label for the state. It also attaches the
 * button's click handler. The button's label doubles as its mode: the handler compares it with the
 * start and stop strings to pick the tagging event, then forwards the click to the registered
 * OnTogglePrecondBtnClickListener.
 */
package com.peldeto.mym.lev.precond;

import android.content.Context;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obreno.mmx.longrangeremote.enums.LRRIgnition;
import com.obreno.mmx.longrangeremote.enums.LRRPrecondState;
import com.obreno.mmx.longrangeremote.model.LRRPrecondInformation;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseActivity;

import java.util.Date;

/**
 * Precondition State View.
 */
public class PrecondStateView extends RelativeLayout {

    private ImageView imgPrecondState;
    private TextView txtPrecondState;
    private TextView txtLastStateDate;
    private Button btnTogglePrecond;

    /**
     * Loaded once per view and set to repeat forever; only the ENABLED state starts it on the
     * state icon.
     */
    private Animation rotation;
    private OnTogglePrecondBtnClickListener onTogglePrecondBtnClickListener;
    private OnPrecondStateRefreshClick onPrecondStateRefreshClickListener;


    /**
     * All four constructors defer to init, so the layout and child views exist however the view is
     * created.
     */
    public PrecondStateView(Context context) {
        super(context);
        init(context);
    }

    public PrecondStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PrecondStateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public PrecondStateView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        // Inflates into this view with attachToRoot true, which is why the child lookups below
        // search this view.
        LayoutInflater.from(context).inflate(R.layout.precond_state_view, this, true);

        imgPrecondState = findViewById(R.id.img_precond_state);
        txtPrecondState = findViewById(R.id.txt_precond_state);
        txtLastStateDate = findViewById(R.id.txt_last_state_date);
        btnTogglePrecond = findViewById(R.id.btn_toggle_precond);

        rotation = AnimationUtils.loadAnimation(context, R.anim.clockwise_rotation_anim);
        rotation.setRepeatCount(Animation.INFINITE);
    }

    public void bind(LRRPrecondInformation precondInformation, LRRIgnition ignition) {
        // Timestamp
        Date lastStateDate = precondInformation.getLastUpdate();

        // Date and time are formatted separately with the device's locale settings and both go
        // into the last-state string; with no date the line shows a dash.
        if (lastStateDate != null) {
            setTxtLastState(
                    DateUtils.formatDateTime(getContext(), lastStateDate.getTime(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_ABBREV_MONTH),
                    DateUtils.formatDateTime(getContext(), lastStateDate.getTime(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_ABBREV_TIME)
            );
        } else setTxtLastState(null, null);

        setPrecondState(precondInformation.getPreconditionState(), ignition);

        // Attached here rather than in init, so the button has no click handler until the first
        // bind.
        btnTogglePrecond.setOnClickListener(togglePrecondBtnClickListener);
    }

    View.OnClickListener togglePrecondBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Context ctx = v.getContext();
            // The label is compared against the localized strings, so the event depends on the
            // text setPrecondState last set; any other label logs no event.
            if (ctx.getString(R.string.LEV_Clim_StartNow).equals(btnTogglePrecond.getText().toString())) {

                BaseActivity.taggingRepository.pushClickEvent("REMOTELEV", "CLICK_LAUNCH_CLIM", "LAUNCH_CLIM", "");

            } else if (ctx.getString(R.string.LEV_Clim_StopNow).equals(btnTogglePrecond.getText().toString()))
                BaseActivity.taggingRepository.pushClickEvent("REMOTELEV", "CLICK_STOP_CLIM", "STOP_CLIM", "");

            // Called whatever the label and without a null check, so a listener must be set before
            // the button is clicked after bind.
            onTogglePrecondBtnClickListener.onTogglePrecondBtnClick();
        }
    };

    public void setOnTogglePrecondBtnClickListener(OnTogglePrecondBtnClickListener listener) {
        this.onTogglePrecondBtnClickListener = listener;
    }

    public void setOnPrecondStateRefreshClickListener(OnPrecondStateRefreshClick listener) {
        this.onPrecondStateRefreshClickListener = listener;
    }

    /**
     * Callback for the start/stop button, run after the click has been tagged.
     */
    public interface OnTogglePrecondBtnClickListener {
        void onTogglePrecondBtnClick();
    }

    public interface OnPrecondStateRefreshClick {
        void onRefreshClick();
    }

    private void setTxtLastState(String date, String time) {
        // Date first, then time, fill the format string; the view is made visible in both the
        // dated and the dash case.
        txtLastStateDate.setText(date == null ? "-" : String.format(getResources().getString(R.string.Common_Last_State_Date), date, time));
        txtLastStateDate.setVisibility(View.VISIBLE);
    }

    private void setPrecondState(LRRPrecondState state, LRRIgnition ignition) {
        // Cleared first so the rotation from an earlier ENABLED state stops whatever the new state
        // is.
        imgPrecondState.clearAnimation();

        if (state != null) {
            // A state not listed in this switch changes nothing except stopping the animation.
            switch (state) {
                // In progress: stop label, state text shown, and the icon rotating.
                case ENABLED:
                    btnTogglePrecond.setText(R.string.LEV_Clim_StopNow);
                    txtPrecondState.setText(R.string.LEV_Precond_State_Inprogress);
                    txtPrecondState.setVisibility(View.VISIBLE);
                    imgPrecondState.setImageResource(R.drawable.ic_clim_on);
                    imgPrecondState.startAnimation(rotation);
                    break;

                case DISABLED:
                    btnTogglePrecond.setText(R.string.LEV_Clim_StartNow);
                    txtPrecondState.setVisibility(View.INVISIBLE);
                    imgPrecondState.setImageResource(R.drawable.ic_clim_off);
                    break;

                // Finished still offers the stop label, but the icon does not rotate.
                case FINISHED:
                    btnTogglePrecond.setText(R.string.LEV_Clim_StopNow);
                    txtPrecondState.setText(R.string.LEV_CLIM_VehicleReady);
                    txtPrecondState.setVisibility(View.VISIBLE);
                    imgPrecondState.setImageResource(R.drawable.ic_clim_end);
                    break;

                // FAILURE makes the state text visible, whatever the previous state was.
                case FAILURE:
                    btnTogglePrecond.setText(R.string.LEV_Clim_StartNow);
                    txtPrecondState.setText(R.string.LEV_Home_Clim_State_Failure);
                    txtPrecondState.setVisibility(View.VISIBLE);
                    imgPrecondState.setImageResource(R.drawable.ic_clim_off);
                    break;
            }

        } else {
            // A null state is shown like a failure: start label and the failure text made visible.
            btnTogglePrecond.setText(R.string.LEV_Clim_StartNow);
            txtPrecondState.setText(R.string.LEV_Home_Clim_State_Failure);
            txtPrecondState.setVisibility(View.VISIBLE);
            imgPrecondState.setImageResource(R.drawable.clim_off);
        }
    }
}
