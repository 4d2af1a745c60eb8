/*
 * Feeds a RecyclerView with one cell per agenda day plus one extra footer cell at the end. Each
 * day cell shows a localized weekday line and a dd/MM line, coloured as normal, unavailable or
 * selected, and selection overrides unavailability. setSelectedDay tracks the selected day by its
 * string and refreshes the old and new cells, while addItems and clear replace or empty the list.
 * The day layout, 24-hour or AM/PM, follows the system setting read once in the constructor.
 */
package com.peldeto.mym.activity.dealer.appointment;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.peldeto.bouser.mym.bo.DealerAgendaBO;
import com.peldeto.mym.R;
import com.peldeto.mym.adapter.TextViewHolder;
import com.peldeto.mym.utilities.UIUtils;
import com.peldeto.mym.utilities.WordUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;

class DaysAdapter extends RecyclerView.Adapter<TextViewHolder> {

    private static final int ITEM_TYPE_HEADER = 0;
    private static final int ITEM_TYPE_DAY = 1;

    private final boolean is24HourFormat;
    private final Context context;
    private final SimpleDateFormat dayFormat;

    /**
     * One agenda day: the day string that DealerAgendaBO.getDayAsDate and setSelectedDay work
     * with, and whether it is flagged as not available.
     */
    static class Item {
        private String day;
        private boolean isNotAvailable;

        Item(String day, boolean isNotAvailable) {
            this.day = day;
            this.isNotAvailable = isNotAvailable;
        }
    }

    private String selectedDay;
    private int colorTextNormal;
    private int colorTextEmpty;
    private int colorTextSelected;

    private List<Item> days;

    /**
     * Stores the given list itself, not a copy, so calling clear() before any addItems empties the
     * caller's list.
     */
    DaysAdapter(Context context, List<Item> days) {
        this.days = days;
        this.context = context;
        dayFormat = new SimpleDateFormat("dd/MM", Locale.getDefault());
        this.colorTextNormal = UIUtils.getTextColor(context, R.style.DealerAppointment_Agenda_TextDay);
        this.colorTextEmpty = ContextCompat.getColor(context, R.color.colorDealerAgendaSlotNormal);
        this.colorTextSelected = ContextCompat.getColor(context, R.color.colorDealerAgendaDaySelected);
        is24HourFormat = DateFormat.is24HourFormat(context);
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last position gets ITEM_TYPE_HEADER; every other position is a day.
        return !isFooter(position) ? ITEM_TYPE_DAY : ITEM_TYPE_HEADER;
    }

    @Override
    public int getItemCount() {
        // The extra position is the footer, so an empty list still yields one cell.
        return days.size() + 1;
    }

    private boolean isFooter(int position) {
        return position == getItemCount() - 1;
    }

    @Override
    public TextViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ITEM_TYPE_HEADER) {
            return new TextViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dealer_agenda_footer, parent, false));
        }
        if (is24HourFormat) {
            return new TextViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dealer_agenda_day, parent, false));
        }

        return new TextViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dealer_agenda_day_am_pm, parent, false));
    }

    @Override
    public void onBindViewHolder(TextViewHolder holder, int position) {
        // The footer has no data to bind.
        if (isFooter(position)) return;

        Item data = days.get(position);

        // A null or empty day gives a blank cell and keeps whatever colour the recycled holder
        // last had.
        if (TextUtils.isEmpty(data.day)) {
            holder.textView.setText("");
        } else {
            Date dayAsDate = DealerAgendaBO.getDayAsDate(data.day);

            // If the day cannot be parsed, the cell text is blanked. The colour is still updated.
            if (dayAsDate != null) {
                // The first line is the platform's abbreviated weekday with a numeric date and no
                // year, capitalized. The second line is the same date as dd/MM in the default
                // locale.
                String strDate = WordUtils.capitalize(DateUtils.formatDateTime(context, dayAsDate.getTime(), DateUtils.FORMAT_NUMERIC_DATE | DateUtils.FORMAT_NO_YEAR | DateUtils.FORMAT_ABBREV_WEEKDAY | DateUtils.FORMAT_SHOW_WEEKDAY)) + "\n" + dayFormat.format(dayAsDate);
                holder.textView.setText(strDate);
            } else {
                holder.textView.setText("");
            }

            int textColor = colorTextNormal;
            if (data.isNotAvailable) {
                textColor = colorTextEmpty;
            }

            // Selection is checked last so that it wins over the unavailable colour, and the match
            // ignores case.
            if (selectedDay != null && data.day.equalsIgnoreCase(selectedDay)) {
                textColor = colorTextSelected;
            }

            holder.textView.setTextColor(textColor);

        }
    }

    /**
     * Returns the new day's position, or -1 when the day is null or not in the list. The old cell
     * is refreshed after selectedDay already holds the new value, so its rebind draws it
     * unselected.
     */
    int setSelectedDay(String selectedDay) {

        String oldSelectedDay = this.selectedDay;
        int oldSelectedPosition = -1;
        if (oldSelectedDay != null) {
            oldSelectedPosition = getPosition(this.selectedDay);
            this.selectedDay = selectedDay;
            notifyItemChanged(oldSelectedPosition);
        }

        this.selectedDay = selectedDay;

        int newSelectedPosition = -1;
        if (selectedDay != null) {
            newSelectedPosition = getPosition(selectedDay);
            notifyItemChanged(newSelectedPosition);
        }

        return newSelectedPosition;
    }

    /**
     * Linear, case-insensitive search that returns the first match.
     */
    private int getPosition(String day) {

        for (int i = 0; i < days.size(); i++) {
            if (day.equalsIgnoreCase(days.get(i).day)) {
                return i;
            }
        }

        return -1;
    }


    /**
     * Replaces the list with a copy of newDays but reports only an insertion after the old size,
     * so newDays is expected to start with the current days. For example, 7 old days and 14 new
     * ones notify 7 items inserted at position 7.
     */
    void addItems(Collection<Item> newDays) {
        int oldPosition = days.size();
        days = new ArrayList<>(newDays);
        notifyItemRangeInserted(oldPosition, newDays.size() - oldPosition);
    }

    /**
     * Clearing the selection first refreshes the old selected cell. notifyDataSetChanged then
     * redraws the footer, which is the only cell left.
     */
    void clear() {
        setSelectedDay(null);
        days.clear();
        notifyDataSetChanged();
    }
}
