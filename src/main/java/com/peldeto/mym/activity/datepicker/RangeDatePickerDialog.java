/*
 * Dialog fragment that shows a times-square calendar in range mode, saves the chosen period
 * through PeriodManager and reports it to a listener. onCreateView binds the views and takes the
 * optional FIRST_DATE argument as the earliest selectable date, defaulting to now. onViewCreated
 * builds the calendar up to the end of the current month with the saved range preselected, and
 * falls back to a ten-year window if that fails. MonthDecorator styles the cells. Both buttons
 * dismiss the dialog, but results are saved and sent only when a listener was set beforehand.
 */
package com.peldeto.mym.activity.datepicker;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.peldeto.mmx.utility.logger.util.Logger;
import com.peldeto.mym.R;
import com.peldeto.mym.dialog.BaseDialogFragment;
import com.squareup.timessquare.CalendarCellDecorator;
import com.squareup.timessquare.CalendarPickerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class RangeDatePickerDialog extends BaseDialogFragment {

    private static String START_DATE_KEY = "START_DATE_KEY";
    private static String END_DATE_KEY = "END_DATE_KEY";
    /**
     * Argument key whose value must be a Serializable Date; it becomes the calendar's minimum
     * date.
     */
    public static String FIRST_DATE = "FIRST_DATE";
    private CalendarPickerView calendar;
    private Button confirm;
    private Button cancel;
    private Date startDate;
    private PeriodManager periodManager;
    /**
     * May stay null; confirm then saves nothing and only dismisses.
     */
    private RangeDatePickerListener listener;

    public void setPeriodSelectedListner(RangeDatePickerListener listener) {
        this.listener = listener;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_date_picker, container, false);
        calendar = (CalendarPickerView) view.findViewById(R.id.calendar_view);
        confirm = (Button) view.findViewById(R.id.confirm);
        cancel = (Button) view.findViewById(R.id.cancel);
        periodManager = PeriodManager.getInstance(getActivity());
        if (getArguments() != null && getArguments().containsKey(FIRST_DATE)) {
            startDate = (Date) getArguments().getSerializable(FIRST_DATE);
        } else {
            // Without FIRST_DATE, the current moment is the earliest selectable date.
            startDate = new Date();
        }

        return view;

    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Any exception while building the calendar, for example a saved date that no longer fits
        // the window, leads to the fallback below.
        try {
            // Max date should be end of current month.
            Calendar maxDate = Calendar.getInstance();
            // Example: on any day of a 30-day month, the date is set to the 30th and then moved to
            // the 1st of the next month, so the 30th stays selectable.
            maxDate.set(Calendar.DATE, maxDate.getActualMaximum(Calendar.DATE));
            maxDate.add(Calendar.DATE, 1);
            // We use add 1 date to be able to select the last date of current month.
            calendar.init(startDate, maxDate.getTime())
                    .inMode(CalendarPickerView.SelectionMode.RANGE)
                    .withSelectedDates(periodManager.getInitialSelectedDates());
        } catch (Exception e) {

            Logger.get().e(RangeDatePickerDialog.class, " ", "onViewCreated", "Unexpected error while creating the calender view",e);

            Date today = new Date();
            // Max date should be end of current month.
            Calendar maxDate = Calendar.getInstance();
            maxDate.setTime(today);

            // One extra day keeps the month's last day selectable, as the max date is exclusive.
            maxDate.set(Calendar.DATE, maxDate.getActualMaximum(Calendar.DATE));
            maxDate.add(Calendar.DATE, 1);

            // The fallback window runs from ten years ago to the end of this month, with only
            // today preselected; the saved range is not applied.
            Calendar minDate = Calendar.getInstance();
            minDate.add(Calendar.YEAR, -10);

            calendar.init(minDate.getTime(), maxDate.getTime()).withSelectedDate(today).inMode(
                    CalendarPickerView.SelectionMode.RANGE);
        }
        // Decorators are attached after init on either path, so both windows get the same cell
        // styling.
        List<CalendarCellDecorator> decorators = new ArrayList<>();
        decorators.add(new MonthDecorator(getContext()));
        calendar.setDecorators(decorators);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // In range mode the selected dates are ordered, so the first and last entries
                    // are the range ends; picking the 3rd to the 7th gives five dates, first the
                    // 3rd and last the 7th.
                    if (calendar.getSelectedDates() != null && calendar.getSelectedDates().size() > 1) {
                        Date first = calendar.getSelectedDates()
                                .get(0);
                        Date last = calendar.getSelectedDates()
                                .get(calendar.getSelectedDates()
                                        .size() - 1);
                        periodManager.saveStartDate(first);
                        periodManager.saveEndDate(last);
                        listener.onPeriodSelected(first, last, periodManager.getSavedPeriodString());
                    } else if (calendar.getSelectedDates() != null && calendar.getSelectedDates().size() == 1) {
                        Date first = calendar.getSelectedDates().get(0);
                        periodManager.saveStartDate(first);
                        periodManager.saveEndDate(first);
                        listener.onPeriodSelected(first, first, periodManager.getSavedPeriodString());
                    } else  {
                        periodManager.removeStartDate();
                        periodManager.removeEndDate();
                        listener.onNoPeriodSelected();
                    }
                }
                // dismissAllowingStateLoss avoids an exception if the click lands after the
                // activity's state was saved.
                RangeDatePickerDialog.this.dismissAllowingStateLoss();

            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RangeDatePickerDialog.this.dismissAllowingStateLoss();
            }
        });


    }

}
