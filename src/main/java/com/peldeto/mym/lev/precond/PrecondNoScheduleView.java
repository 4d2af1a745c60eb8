/*
 * Empty-state row for the preconditioning list: a message and a button, stacked and centred
 * horizontally, with the button passing its click to the listener the adapter supplies.
 */
package com.peldeto.mym.lev.precond;

import android.content.Context;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldeto.mym.R;

/** Shown in place of the schedules when there is none: a button creates the first one. */
public class PrecondNoScheduleView extends LinearLayout {

    private OnCreateScheduleClickListener onCreateScheduleClickListener;

    public PrecondNoScheduleView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        TextView message = new TextView(context);
        message.setText(R.string.LEV_Precond_Description_Info);
        addView(message);
        Button btnCreate = new Button(context);
        btnCreate.setText("+");
        // The listener is read at click time, so setting it after construction still works; with
        // none set, the click does nothing.
        btnCreate.setOnClickListener(v -> {
            if (onCreateScheduleClickListener != null) {
                onCreateScheduleClickListener.OnCreateScheduleBtnClicked();
            }
        });
        addView(btnCreate);
    }

    public void setOnCreateScheduleClickListener(OnCreateScheduleClickListener listener) {
        onCreateScheduleClickListener = listener;
    }

    public interface OnCreateScheduleClickListener {
        void OnCreateScheduleBtnClicked();
    }
}
