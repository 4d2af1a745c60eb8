/*
 * Horizontal header row: the title takes the free width through its weight, followed by the edit
 * and add buttons. The view keeps its own delete-mode flag, which the edit button flips and bind
 * overwrites, and reports each flip to the delete-mode listener.
 */
package com.peldeto.mym.lev.precond;

import android.content.Context;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldeto.mym.R;

/**
 * Header of the preconditioning schedules: their title, an add button and the edit button that
 * turns the delete mode on and off.
 */
public class PrecondScheduleHeaderViewItem extends LinearLayout {

    private final Button btnEdit;
    private final Button btnAdd;
    private boolean deleteMode;
    private OnAddScheduleClickListener onAddScheduleClickListener;
    private OnDeleteModeChangedListener onDeleteModeChangedListener;

    public PrecondScheduleHeaderViewItem(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        TextView title = new TextView(context);
        title.setText(R.string.LEV_Precond_Scheduling_Title);
        addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        btnEdit = new Button(context);
        btnEdit.setOnClickListener(v -> {
            // The toggle rebinds this header at once with hasSchedules true, so the edit button
            // stays visible and the mode can be left. Other rows change only after the adapter's
            // delete mode is set and they are rebound.
            deleteMode = !deleteMode;
            bind(deleteMode, true);
            if (onDeleteModeChangedListener != null) {
                onDeleteModeChangedListener.deleteMode(deleteMode);
            }
        });
        addView(btnEdit);
        btnAdd = new Button(context);
        btnAdd.setText("+");
        btnAdd.setOnClickListener(v -> {
            if (onAddScheduleClickListener != null) {
                onAddScheduleClickListener.onClick();
            }
        });
        addView(btnAdd);
    }

    /** No schedule to delete: the edit button hides; adding is only offered outside delete mode. */
    public void bind(boolean deleteMode, boolean hasSchedules) {
        this.deleteMode = deleteMode;
        btnEdit.setText(deleteMode ? R.string.Common_Ok : R.string.Common_Edit);
        // Example: with no schedules outside delete mode, edit hides. With no schedules in delete
        // mode, it stays visible, labelled Ok, so the mode can still be ended.
        btnEdit.setVisibility(hasSchedules || deleteMode ? VISIBLE : GONE);
        btnAdd.setVisibility(deleteMode ? GONE : VISIBLE);
    }

    public void setOnAddScheduleClickListener(OnAddScheduleClickListener listener) {
        onAddScheduleClickListener = listener;
    }

    public void setOnDeleteModeChangedListener(OnDeleteModeChangedListener listener) {
        onDeleteModeChangedListener = listener;
    }

    public interface OnAddScheduleClickListener {
        void onClick();
    }

    public interface OnDeleteModeChangedListener {
        void deleteMode(boolean enabled);
    }
}
