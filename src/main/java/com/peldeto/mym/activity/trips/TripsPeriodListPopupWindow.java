/*
 * Shows a modal drop-down of six trip period labels and applies the chosen period as the date
 * filter on the TripsProvider singleton. The row matching the provider's current filter label is
 * shown checked. The first four positions compute a range with calendar helpers, the fifth sets a
 * null range, and all five are applied at once and reported to the listener with their label text.
 * The sixth opens a range date picker instead; this window, as the picker's listener, stores the
 * custom dates, refreshes the provider and reports the picker's display text.
 */
package com.peldeto.mym.activity.trips;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ListPopupWindow;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.base.utils.CalendarUtilsKt;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseActivity;
import com.peldeto.mym.activity.datepicker.RangeDatePickerDialog;
import com.peldeto.mym.activity.datepicker.RangeDatePickerListener;
import com.peldeto.mym.utilities.UIUtils;

import androidx.core.util.Pair;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@Deprecated
public class TripsPeriodListPopupWindow extends ListPopupWindow implements RangeDatePickerListener{

    private Context mContext;

    /**
     * May stay null; every notification checks for null first.
     */
    private TripsPeriodListPopupListener mListener;
    /**
     * A clicked position indexes this array, so its order must match the position cases in the
     * click handler.
     */
    private int []periodLabelResIds;

    public interface TripsPeriodListPopupListener {
        void onPeriodSelected(String periodName);
    }

    public TripsPeriodListPopupWindow(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    // Adapter showing period labels as checked text views, the currently selected period being checked.
    class PeriodsAdapter extends ArrayAdapter<Integer> {
        /**
         * Label resource id to show as checked; a value of zero or below leaves each row's checked
         * state untouched.
         */
        private int selectedTextResId;

        public PeriodsAdapter(Context context, int resource, int textViewResourceId, List<Integer> objects, int selectedTextResId) {
            super(context, resource, textViewResourceId, objects);
            this.selectedTextResId = selectedTextResId;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final CheckedTextView view;
            if (null == convertView) {
                LayoutInflater inflater = LayoutInflater.from(getContext());
                view = (CheckedTextView) inflater.inflate(R.layout.item_trip_choice_period, parent, false);
            } else {
                view = (CheckedTextView) convertView;
            }

            view.setText(getItem(position));

            // With no selection id, a recycled view keeps the checked state of the row that last
            // used it.
            if (selectedTextResId > 0) {
                // getItem returns an Integer, which is unboxed here, so the comparison is by
                // value.
                if (getItem(position) == selectedTextResId) {
                    view.setChecked(true);
                } else {
                    view.setChecked(false);
                }
            }

            return view;
        }
    };

    private void init() {
        periodLabelResIds = new int[]{
                R.string.TripsFilter_Periode_Option_Today,
                R.string.Statistiques_pagedrive_thisweek,
                R.string.Statistiques_pagedrive_graphthismonth,
                R.string.Statistiques_pagedrive_thisyear,
                R.string.TripsFilter_Periode_Option_All,
                R.string.TripsFilter_Periode_Option_Custom
        };

        // Fetched once; the click listener below captures this instance.
        TripsProvider provider = TripsProvider.getInstance();

        List<Integer> periodLabelRes = new ArrayList<>();

        for (int periodLabelResId : periodLabelResIds ) {
            periodLabelRes.add(periodLabelResId);
        }

        // The provider's label id is read only here, so later filter changes are not reflected in
        // this window.
        setAdapter(new PeriodsAdapter(mContext, R.layout.item_trip_choice_period, android.R.id.text1, periodLabelRes, provider.getFilterDateLabelResId()));
        // Width is the screen width minus 60dp; the cast throws ClassCastException unless the
        // context is an Activity.
        setWidth(UIUtils.getScreenWidth((Activity) mContext) - UIUtils.dpToPx(mContext, 60));
        setModal(true);

        if (UIUtils.isDS(mContext)) {
            setBackgroundDrawable(ContextCompat.getDrawable(mContext, android.R.drawable.dialog_holo_light_frame));
        }

        setOnItemClickListener((parent, view, position, id) -> {
            Pair<Date, Date> dates = null;

            // Position 4 matches no case, so dates stays null and the provider receives a null
            // range with the fifth label.
            if (position < 5) {
                switch (position) {
                    case 0:
                        dates = CalendarUtilsKt.getRangeDates(0);
                        break;
                    case 1:
                        dates = CalendarUtilsKt.getCurrentWeek();
                        break;
                    case 2:
                        dates = CalendarUtilsKt.getCurrentMonth();
                        break;
                    case 3:
                        dates = CalendarUtilsKt.getCurrentYear();
                        break;
                }

                provider.setFilterDates(dates, periodLabelResIds[position]);

            } else if(position == 5) {
                // No filter is set here; onPeriodSelected(Date, Date, String) applies it once the
                // picker returns a range.
                showCalendar();
            }

            // Tagged for every position, including the custom one before any range is chosen.
            BaseActivity.taggingRepository.pushClickEvent("DRIVING", "SELECT_PERIOD", mContext.getString(periodLabelResIds[position]),  "");

            dismiss();

            // The custom choice notifies the listener later, from the picker callback, with the
            // picker's display text instead of the label.
            if (position != 5) {
                if (null != mListener) {
                    mListener.onPeriodSelected(mContext.getString(periodLabelResIds[position]));
                }
            }
        });
    }

    public void setListener(TripsPeriodListPopupListener aListener) {
        this.mListener = aListener;
    }

    private void showCalendar() {
        RangeDatePickerDialog calendar = new RangeDatePickerDialog();
        Bundle bundle = new Bundle();
        // Passes the provider's first trip date under FIRST_DATE; showing the dialog then requires
        // the context to be a FragmentActivity.
        bundle.putSerializable(RangeDatePickerDialog.FIRST_DATE, TripsProvider.getInstance().getFirstTripDate(mContext));
        calendar.setArguments(bundle);
        calendar.setPeriodSelectedListner(this);
        calendar.show(((FragmentActivity) mContext).getSupportFragmentManager(), "Dialog Fragment");
    }

    @Override
    public void onPeriodSelected(Date start, Date end, String display) {
        TripsProvider.getInstance().setFilterCustomDates(start, end);

        TripsProvider.refreshProvider(mContext);

        if (null != mListener) {
            mListener.onPeriodSelected(display);
        }
    }
    
    @Override
    public void onNoPeriodSelected() {

    }
}
