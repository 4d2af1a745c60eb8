/*
 * Shows a modal white drop-down of club filter names and reports the chosen one. The constructor
 * copies each filter's name into a string list for the inner adapter and remembers the current
 * filter's name. The adapter renders row 0 with a fixed "no filter" title and checks the row whose
 * name matches the remembered one. A click updates that name, passes the filter and the
 * constructor's isFilter2 flag to the listener, and closes the popup.
 */
package com.peldeto.mym.activity.clubs;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import androidx.appcompat.widget.ListPopupWindow;

import com.peldeto.bouser.mym.bo.ClubFilterGroupBO;
import com.peldeto.mym.R;
import com.peldeto.mym.utilities.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class OfferFilterListPopupWindow extends ListPopupWindow {

    interface EventFilterSelectionListener {
        /**
         * isFilter2 is the flag given to the constructor, passed back unchanged so one listener
         * can serve two filter popups.
         */
        void onTagSelected(ClubFilterGroupBO.ClubFilterBO filter, boolean isFilter2);
    }

    private EventFilterSelectionListener mListener;
    private final List<ClubFilterGroupBO.ClubFilterBO> tags;
    /**
     * Name of the selected filter, compared case-insensitively with row names to decide which row
     * is checked.
     */
    private String currentTag;

    public OfferFilterListPopupWindow(final Context context,
                                      List<ClubFilterGroupBO.ClubFilterBO> categories,
                                      ClubFilterGroupBO.ClubFilterBO currentCategory, boolean isFilter2) {

        super(context);
        tags = categories;

        // currentCategory must be non-null, since its name is read at once.
        currentTag = currentCategory.getName();

        // Row strings follow the order of categories, so a row position is also an index into
        // tags.
        List<String> tagsStr = new ArrayList<>();
        for(int i=0; i<categories.size(); i++) {
            tagsStr.add(tags.get(i).getName());
        }

        setAdapter(new EventsTagsListAdapter(context,
                R.layout.item_trip_choice_period,
                android.R.id.text1,
                tagsStr));

        setModal(true);

        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Stored before dismissing so the row shows as checked if the popup is opened
                // again.
                currentTag = tags.get(position).getName();
                // With no listener set, a click only updates the selection and closes the popup.
                if (mListener != null)
                    mListener.onTagSelected(tags.get(position), isFilter2);

                dismiss();
            }
        });

        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }

    /**
     * Set listener for tag selection.
     *
     * @param listener listener.
     */
    public void setListener(EventFilterSelectionListener listener) {
        mListener = listener;
    }

    private class EventsTagsListAdapter extends ArrayAdapter<String> {

        EventsTagsListAdapter(Context context, int resource, int textViewResourceId, List<String> tags) {
            super(context, resource, textViewResourceId, tags);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CheckedTextView checkedTextView;

            if (convertView == null) {
                // Fresh rows get the left drawable tinted; recycled rows keep the tint they
                // already have.
                checkedTextView = (CheckedTextView) LayoutInflater.from(getContext()).inflate(R.layout.item_event_choice, parent, false);
                UIUtils.colorCompoundDrawableLeftWithColor(getContext(), R.color.colorClubFilterOn, checkedTextView, true);
            }
            else {
                checkedTextView = (CheckedTextView) convertView;
            }
            // Row 0 shows the no-filter title, but its checked state is still decided from the
            // underlying name at position 0.
            if(position == 0){
                checkedTextView.setText(R.string.Club_NoFilter_Title);
            }
            else{
                checkedTextView.setText(getItem(position));
            }

            if (currentTag != null && currentTag.equalsIgnoreCase(getItem(position)))
                checkedTextView.setChecked(true);
            else if (currentTag == null && position==0)
                checkedTextView.setChecked(false);
            else
                checkedTextView.setChecked(false);

            return checkedTextView;
        }
    }
}
