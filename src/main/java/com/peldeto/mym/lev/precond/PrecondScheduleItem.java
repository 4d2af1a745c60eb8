/*
 * Builds one schedule row in code: the time above the days on the left, then the enable switch and
 * a delete button. bind stores the schedule's index in the view tag. The delete and switch
 * callbacks report that index, and the row click passes the row itself, so each callback refers to
 * the schedule of the last bind. Delete mode swaps the switch for the delete button.
 */
package com.peldeto.mym.lev.precond;

import android.content.Context;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.obreno.mmx.longrangeremote.enums.LRRDays;
import com.obreno.mmx.longrangeremote.model.LRRPrecondScheduling;
import com.peldeto.mym.R;

import java.util.Locale;

/**
 * One preconditioning schedule: its time and days, a switch that enables it and, in delete mode,
 * a delete button. The tag holds the schedule's index.
 */
public class PrecondScheduleItem extends LinearLayout {

    private final TextView txtTime;
    private final TextView txtDays;
    private final SwitchCompat switchEnabled;
    private final Button btnDelete;
    private OnItemClickListener onItemClickListener;
    private OnScheduleStateChangedListener onScheduleStateChangedListener;
    private OnDeleteClickListener onDeleteClickListener;

    public PrecondScheduleItem(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        txtTime = new TextView(context);
        txtDays = new TextView(context);
        texts.addView(txtTime);
        texts.addView(txtDays);
        addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        switchEnabled = new SwitchCompat(context);
        addView(switchEnabled);
        btnDelete = new Button(context);
        btnDelete.setText(R.string.Common_Delete);
        btnDelete.setOnClickListener(v -> {
            if (onDeleteClickListener != null) {
                onDeleteClickListener.onDeleteClick((Integer) getTag());
            }
        });
        addView(btnDelete);
        // A click anywhere outside the switch and the delete button passes this row to the
        // listener, which can read the index from its tag.
        setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(this);
            }
        });
    }

    public void bind(int index, LRRPrecondScheduling schedule, boolean deleteMode) {
        setTag(index);
        // Two-digit hour and minutes, so hour 7 and minutes 5 give 07:05; the default locale
        // chooses the digits.
        txtTime.setText(String.format(Locale.getDefault(), "%02d:%02d", schedule.getHour(), schedule.getMinutes()));
        StringBuilder days = new StringBuilder();
        // A null occurrence array leaves the days line empty.
        if (schedule.getOccurence() != null) {
            for (LRRDays day : schedule.getOccurence()) {
                if (days.length() > 0) {
                    days.append(' ');
                }
                // Each day shows the first three letters of its enum name, separated by spaces;
                // names shorter than three letters are kept whole.
                days.append(day.name().substring(0, Math.min(3, day.name().length())));
            }
        }
        txtDays.setText(days);
        // The old listener is removed before setChecked, so restoring a recycled row's state does
        // not report a change for the schedule it showed before.
        switchEnabled.setOnCheckedChangeListener(null);
        switchEnabled.setChecked(schedule.isEnabled());
        switchEnabled.setOnCheckedChangeListener((button, checked) -> {
            if (onScheduleStateChangedListener != null) {
                onScheduleStateChangedListener.onScheduleStateChanged((Integer) getTag(), checked);
            }
        });
        switchEnabled.setVisibility(deleteMode ? GONE : VISIBLE);
        btnDelete.setVisibility(deleteMode ? VISIBLE : GONE);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setOnScheduleStateChangedListener(OnScheduleStateChangedListener listener) {
        onScheduleStateChangedListener = listener;
    }

    void setOnDeleteClickListener(OnDeleteClickListener listener) {
        onDeleteClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(PrecondScheduleItem item);
    }

    public interface OnScheduleStateChangedListener {
        void onScheduleStateChanged(int index, boolean enabled);
    }

    interface OnDeleteClickListener {
        void onDeleteClick(int index);
    }
}
