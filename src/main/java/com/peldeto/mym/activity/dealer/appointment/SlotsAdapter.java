/*
 * Shows dealer agenda time slots as a grid of start times and tracks which slot is chosen. Each
 * SlotItem wraps a TimeSlotBO with its own selection flag. Binding picks colours from that flag
 * and from the slot's discount. A click clears the flag on the previous selection, marks the
 * clicked slot and reports it to SlotsAdapterListener. For discounted slots the report also
 * carries screen coordinates. The nested scroll listener asks a LoadMoreListener for more slots
 * when horizontal scrolling reaches the last item. addItems then swaps in the larger collection.
 */
package com.peldeto.mym.activity.dealer.appointment;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peldeto.bouser.mym.bo.DealerAgendaBO;
import com.peldeto.mym.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Objects;

class SlotsAdapter extends RecyclerView.Adapter<SlotsAdapter.SlotViewHolder> {

    // --- Constants ---------------------------------------------------------------------------------------------------

    private static final int ITEM_TYPE_SLOT = 1;

    private static final int ITEM_TYPE_EMPTY = 2;

    // --- Interfaces --------------------------------------------------------------------------------------------------

    interface SlotsAdapterListener {
        /**
         * viewPositionX and viewPositionY are screen coordinates near the clicked cell, or 0 and 0
         * when the slot has no discount.
         */
        void onSlotSelected(SlotItem slotItem, int viewPositionX, int viewPositionY);
    }

    interface LoadMoreListener {
        /**
         * Returning true marks a load as in progress, which blocks further requests until the item
         * count changes.
         */
        boolean onLoadMore();
    }

    // --- Attributes --------------------------------------------------------------------------------------------------

    private final Context context;

    private final SlotsAdapterListener listener;

    private List<SlotItem> items;

    /**
     * The wrapper whose flag the next click clears.
     */
    private SlotItem selectedItem;

    /**
     * Adapter position of the last selection, handed back by getSelectedPosition.
     */
    private int selectedPosition;

    // --- Constructor -------------------------------------------------------------------------------------------------

    SlotsAdapter(Context context, List<SlotItem> items, SlotsAdapterListener listener) {
        this.items = items;
        this.context = context;
        this.listener = listener;
        // Stable ids here are simply the positions (see getItemId).
        setHasStableIds(true);
    }

    // --- Public methods --------------------------------------------------------------------------------------------------

    @Override
    public SlotViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dealer_agenda_time_slot, parent, false);
        return new SlotViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final SlotViewHolder holder, int position) {
        if (isFooter(holder.getAdapterPosition())) {
            holder.textView.setText("");
        }
        final SlotItem item = items.get(holder.getAdapterPosition());
        // A slot with an empty start time is shown as a blank cell that cannot be clicked.
        Date startDate = null;
        if (!TextUtils.isEmpty(item.getSlotBO().getStartTime())) {
            startDate = item.getSlotBO().getStartAsDate();
        }
        if (startDate != null) {
            holder.textView.setText(DateUtils.formatDateTime(context, startDate.getTime(), DateUtils.FORMAT_SHOW_TIME));
            // A selected cell gets the highlighted background and white text. Other cells get no
            // background, and discounted slots use a separate text colour.
            if (item.isSelected()) {
                holder.itemView.setBackgroundResource(R.drawable.bg_dealer_agenda_selected);
                holder.textView.setTextColor(Color.WHITE);
            } else {
                holder.itemView.setBackgroundResource(0);
                if (item.getSlotBO().getDiscount() > 0) {
                    holder.textView.setTextColor(ContextCompat.getColor(context, R.color.colorDealerAgendaSlotHappyHours));
                } else {
                    holder.textView.setTextColor(ContextCompat.getColor(context, R.color.colorDealerAgendaSlotNormal));
                }
            }
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the click happens, not captured at bind time.
                    onItemViewClicked(holder, item, holder.getAdapterPosition());
                }
            };
            holder.itemView.setOnClickListener(clickListener);
        } else {
            holder.textView.setText("");
            holder.itemView.setBackgroundResource(0);
            holder.itemView.setOnClickListener(null);
        }
    }

    /**
     * Deselects and redraws the old item, located through indexOf and so by slot equality. Then it
     * selects and redraws the clicked item before calling the listener.
     */
    private void onItemViewClicked(SlotViewHolder holder, final SlotItem slotItem, int position) {
        if (selectedItem != null) {
            selectedItem.setSelected(false);
            notifyItemChanged(items.indexOf(selectedItem));
        }
        int viewPositionX = 0;
        int viewPositionY = 0;
        if (slotItem.getSlotBO().getDiscount() > 0) {
            int[] location = new int[2];
            holder.itemView.getLocationOnScreen(location);
            // A 100 x 40 cell at (200, 600) gives x = 200 + 92 = 292 and y = 600 - 108 = 492, near
            // its right edge and 2.7 cell heights above it.
            viewPositionX = location[0] + holder.itemView.getWidth()*92/100;
            viewPositionY = location[1] - holder.itemView.getHeight()*27/10;
        }
        slotItem.setSelected(true);
        selectedItem = slotItem;
        selectedPosition = position;
        notifyItemChanged(position);
        listener.onSlotSelected(slotItem, viewPositionX, viewPositionY);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return ITEM_TYPE_SLOT;
    }

    boolean isFooter(int position) {
        return position == getItemCount() -1;
    }

    void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * Swaps in a copy of newItems, treating it as the old items followed by new ones. Only the
     * tail is reported as inserted: from 20 old to 30 items, 10 inserts starting at position 20.
     */
    void addItems(Collection<SlotItem> newItems) {
        int oldSize = items.size();
        items = new ArrayList<>(newItems);

        if (oldSize == 0) {
            notifyItemChanged(0);
        }
        notifyItemRangeInserted(oldSize, newItems.size() - oldSize);
    }

    /**
     * Marks the item at position as selected and remembers it; flags on other items are left as
     * they are.
     */
    void setSelection(int position) {
        this.selectedItem = items.get(position);
        this.selectedItem.setSelected(true);
        notifyItemChanged(position);
        this.selectedPosition = position;
    }

    int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Only replaces the reference; neither the item's flag nor the views change.
     */
    void setSelectedItem(SlotItem selectedItem) {
        this.selectedItem = selectedItem;
    }

    // --- View Holder -------------------------------------------------------------------------------------------------

    class SlotViewHolder extends RecyclerView.ViewHolder {

        TextView textView;

        SlotViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.text);
        }
    }


    // --- Grid Scroll listener ----------------------------------------------------------------------------------------

    static class GridEndlessRecyclerViewScrollListener extends RecyclerView.OnScrollListener {

        private GridLayoutManager gridLayoutManager;

        private boolean loading;

        private int previousItemCount;

        private LoadMoreListener dataLoader;

        GridEndlessRecyclerViewScrollListener(GridLayoutManager gridLayoutManager, LoadMoreListener dataLoader) {
            this.gridLayoutManager = gridLayoutManager;
            this.dataLoader = dataLoader;
            reset();
        }

        @Override
        public void onScrolled(RecyclerView view, int dx, int dy) {

            // only horizontal scrolling towards the end triggers loading
            if (dx > 0) {
                int totalItemCount = 0;
                int lastVisibleItem = 0;

                totalItemCount = gridLayoutManager.getItemCount();
                // A changed item count means the last load has finished, so loading may be asked
                // for again.
                if (totalItemCount != previousItemCount) {
                    loading = false;
                }
                lastVisibleItem = gridLayoutManager.findLastVisibleItemPosition();

                // With 30 items and 29 as the last visible position, onLoadMore runs and
                // previousItemCount becomes 30. A true result then blocks further calls until the
                // count changes.
                if (!loading && lastVisibleItem >= totalItemCount - 1) {
                    previousItemCount = totalItemCount;
                    loading = dataLoader.onLoadMore();
                }
            }
        }

        /**
         * previousItemCount of -1 never matches a real item count, so the first forward scroll
         * always clears loading.
         */
        public void reset() {
            loading = false;
            previousItemCount = -1;
        }
    }


    // --- Slot Item Wrapper class -------------------------------------------------------------------------------------

    static class SlotItem {

        private DealerAgendaBO.TimeSlotBO slotBO;

        private boolean isSelected;

        SlotItem(DealerAgendaBO.TimeSlotBO slotBO) {
            this.slotBO = slotBO;
            this.isSelected = false;
        }

        SlotItem(DealerAgendaBO.TimeSlotBO slotBO, boolean isSelected) {
            this.slotBO = slotBO;
            this.isSelected = isSelected;
        }

        DealerAgendaBO.TimeSlotBO getSlotBO() {
            return slotBO;
        }

        public boolean isSelected() {
            return isSelected;
        }

        public void setSelected(boolean isSelected) {
            this.isSelected = isSelected;
        }

        /**
         * Equality and hashCode depend only on the wrapped slot, not on the selection flag, so
         * indexOf finds a slot even through a different wrapper.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            SlotItem slotItem = (SlotItem) o;
            return Objects.equals(slotBO, slotItem.slotBO);
        }

        @Override
        public int hashCode() {

            return slotBO != null ? slotBO.hashCode() : 0;
        }
    }
}
