/*
 * Backs the preconditioning RecyclerView: row 0 shows the state, row 1 the schedules header, and
 * each later row one schedule, or a single empty-state row when there is none. The schedules are
 * copied out of the LRRPrecondInformation into a list that the delete buttons shrink, and
 * getPrecondInformation writes that list back. The setters only store listeners; each row view
 * receives them when it is created, so they must be set before the rows are built. Delete mode and
 * the last-item flag affect only the binds that follow.
 */
package com.peldeto.mym.lev.precond;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obreno.mmx.longrangeremote.enums.LRRIgnition;
import com.obreno.mmx.longrangeremote.model.LRRPrecondInformation;
import com.obreno.mmx.longrangeremote.model.LRRPrecondScheduling;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Rows of the preconditioning screen: the state, the schedules header, then one row per schedule,
 * or the empty state when there is none. In delete mode each schedule can be removed; the
 * information given back holds the remaining schedules.
 */
public class PrecondAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * onCreateViewHolder builds a different custom view for each of these types, while
     * onBindViewHolder tells the rows apart by view class instead.
     */
    private static final int TYPE_STATE = 0;
    private static final int TYPE_HEADER = 1;
    private static final int TYPE_SCHEDULE = 2;
    private static final int TYPE_NO_SCHEDULE = 3;

    /**
     * Kept as given; the state row binds it, and getPrecondInformation replaces its schedules with
     * the list below.
     */
    private LRRPrecondInformation precondInformation;
    private LRRIgnition ignition;
    /**
     * Working copy of the schedules; row i + 2 shows entry i. getSchedulingList returns this same
     * instance, so changes made through it appear only after the adapter is notified.
     */
    private final List<LRRPrecondScheduling> schedulingList = new ArrayList<>();
    private boolean deleteMode;
    /**
     * With an empty list, getItemCount counts the empty-state row only while this is false.
     */
    private boolean lastItem;

    private PrecondStateView.OnTogglePrecondBtnClickListener precondToggleListener;
    private PrecondStateView.OnPrecondStateRefreshClick onPrecondStateRefreshClickListener;
    private PrecondScheduleHeaderViewItem.OnAddScheduleClickListener scheduleAddBtnClickListener;
    private PrecondScheduleHeaderViewItem.OnDeleteModeChangedListener onDeleteModeChangedListener;
    private PrecondNoScheduleView.OnCreateScheduleClickListener createScheduleBtnClickListener;
    private PrecondScheduleItem.OnItemClickListener onItemClickListener;
    private PrecondScheduleItem.OnScheduleStateChangedListener onScheduleStateChangedListener;

    public void setPrecondInformation(LRRPrecondInformation precondInformation, LRRIgnition ignition) {
        this.precondInformation = precondInformation;
        this.ignition = ignition;
        // Clearing first means a null information or a null schedule array leaves an empty list,
        // not the previous schedules. Nothing is notified here.
        schedulingList.clear();
        if (precondInformation != null && precondInformation.getPrecondScheduling() != null) {
            // addAll copies the array's entries, so deletions leave the array untouched until
            // getPrecondInformation writes the list back.
            schedulingList.addAll(Arrays.asList(precondInformation.getPrecondScheduling()));
        }
    }

    /** The information last set, holding the schedules still in the list. */
    public LRRPrecondInformation getPrecondInformation() {
        if (precondInformation != null) {
            // Each call replaces the schedule array with a fresh array of the current list. With
            // no information set, null is returned.
            precondInformation.setPrecondScheduling(schedulingList.toArray(new LRRPrecondScheduling[0]));
        }
        return precondInformation;
    }

    public List<LRRPrecondScheduling> getSchedulingList() {
        return schedulingList;
    }

    public void setDeleteMode(boolean deleteMode) {
        this.deleteMode = deleteMode;
    }

    public boolean isDeleteModeActivated() {
        return deleteMode;
    }

    /** Set when the last schedule is deleted in delete mode: the empty state waits for its end. */
    public boolean isLastItem() {
        return lastItem;
    }

    public void setLastItem(boolean lastItem) {
        this.lastItem = lastItem;
    }

    void deleteSchedule(int index) {
        // Indexes outside the list are ignored and change nothing.
        if (index >= 0 && index < schedulingList.size()) {
            schedulingList.remove(index);
            if (schedulingList.isEmpty()) {
                // Removing the final schedule drops the count to 2, so no empty-state row appears
                // until setLastItem(false) is called.
                lastItem = true;
            }
            // A full refresh is needed because every later schedule row moves up by one, and the
            // index stored in its tag must be rebound.
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        // Worked counts: 3 schedules give 2 + 3 = 5 rows, and no schedules give 3 rows with the
        // empty state, or 2 once lastItem is set.
        return 2 + (schedulingList.isEmpty() && !lastItem ? 1 : schedulingList.size());
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_STATE;
        }
        if (position == 1) {
            return TYPE_HEADER;
        }
        return schedulingList.isEmpty() ? TYPE_NO_SCHEDULE : TYPE_SCHEDULE;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        switch (viewType) {
            case TYPE_STATE:
                PrecondStateView stateView = new PrecondStateView(parent.getContext());
                stateView.setOnTogglePrecondBtnClickListener(precondToggleListener);
                stateView.setOnPrecondStateRefreshClickListener(onPrecondStateRefreshClickListener);
                view = stateView;
                break;
            case TYPE_HEADER:
                PrecondScheduleHeaderViewItem header = new PrecondScheduleHeaderViewItem(parent.getContext());
                header.setOnAddScheduleClickListener(scheduleAddBtnClickListener);
                header.setOnDeleteModeChangedListener(onDeleteModeChangedListener);
                view = header;
                break;
            case TYPE_NO_SCHEDULE:
                PrecondNoScheduleView empty = new PrecondNoScheduleView(parent.getContext());
                empty.setOnCreateScheduleClickListener(createScheduleBtnClickListener);
                view = empty;
                break;
            default:
                PrecondScheduleItem item = new PrecondScheduleItem(parent.getContext());
                item.setOnItemClickListener(onItemClickListener);
                item.setOnScheduleStateChangedListener(onScheduleStateChangedListener);
                // Delete clicks come back to deleteSchedule with the index the row was last bound
                // with.
                item.setOnDeleteClickListener(this::deleteSchedule);
                view = item;
        }
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RecyclerView.ViewHolder(view) { };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        View view = holder.itemView;
        // Schedule rows subtract the two fixed rows, so position 2 binds index 0. The header
        // learns whether any schedule remains so it can decide on its edit button. The empty-state
        // view needs no data.
        if (view instanceof PrecondStateView) {
            ((PrecondStateView) view).bind(precondInformation, ignition);
        } else if (view instanceof PrecondScheduleHeaderViewItem) {
            ((PrecondScheduleHeaderViewItem) view).bind(deleteMode, !schedulingList.isEmpty());
        } else if (view instanceof PrecondScheduleItem) {
            ((PrecondScheduleItem) view).bind(position - 2, schedulingList.get(position - 2), deleteMode);
        }
    }

    /**
     * Views created before a setter is called keep the listener they were given.
     */
    public void setPrecondToggleListener(PrecondStateView.OnTogglePrecondBtnClickListener listener) {
        precondToggleListener = listener;
    }

    public void setOnPrecondStateRefreshClickListener(PrecondStateView.OnPrecondStateRefreshClick listener) {
        onPrecondStateRefreshClickListener = listener;
    }

    public void setScheduleAddBtnClickListener(PrecondScheduleHeaderViewItem.OnAddScheduleClickListener listener) {
        scheduleAddBtnClickListener = listener;
    }

    public void setCreateScheduleBtnClickListener(PrecondNoScheduleView.OnCreateScheduleClickListener listener) {
        createScheduleBtnClickListener = listener;
    }

    public void setOnDeleteModeChangedListener(PrecondScheduleHeaderViewItem.OnDeleteModeChangedListener listener) {
        onDeleteModeChangedListener = listener;
    }

    public void setOnItemClickListener(PrecondScheduleItem.OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setOnScheduleStateChangedListener(PrecondScheduleItem.OnScheduleStateChangedListener listener) {
        onScheduleStateChangedListener = listener;
    }
}
