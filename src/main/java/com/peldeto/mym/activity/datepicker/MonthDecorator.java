/*
 * Styles each calendar cell of the times-square picker by its state, using the held Context to
 * look up colors. The text color and background depend on whether the cell is today, selected,
 * both or neither. Unselectable cells are dimmed and made unclickable, and the month grid holding
 * the cell gets a white divider.
 */
package com.peldeto.mym.activity.datepicker;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.peldeto.mym.R;
import com.squareup.timessquare.CalendarCellDecorator;
import com.squareup.timessquare.CalendarCellView;
import com.squareup.timessquare.CalendarGridView;

import java.util.Date;

public class MonthDecorator implements CalendarCellDecorator {
    private Context context;

    public MonthDecorator(Context context) {
        this.context = context;
    }

    @Override
    public void decorate(CalendarCellView cellView, Date date) {
        // Selection wins over today: a selected today cell looks like any other selected cell, and
        // only an unselected today cell gets the today color and background.
        if (cellView.isToday()) {
            if (cellView.isSelected()) {
                cellView.getDayOfMonthTextView().setTextColor(Color.WHITE);
                cellView.setBackgroundResource(R.drawable.calendar_cell_background);
            } else {
                cellView.getDayOfMonthTextView()
                        .setTextColor(context.getResources()
                                .getColor(R.color.CalendarTodayTextViewColor));
                cellView.setBackgroundResource(R.drawable.calendar_today_background);
            }
        } else if (cellView.isSelected()) {
            cellView.getDayOfMonthTextView().setTextColor(Color.WHITE);
            cellView.setBackgroundResource(R.drawable.calendar_cell_background);
        } else {
            // An ordinary cell has the default text color on a white background.
            cellView.getDayOfMonthTextView()
                    .setTextColor(context.getResources()
                            .getColor(R.color.CellCalendarTextViewColor));
            cellView.setBackgroundColor(Color.WHITE);
        }


        // Both branches set alpha and clickability, so a cell decorated again after its
        // selectability changes does not keep values from an earlier pass.
        if (!cellView.isSelectable()) {
            cellView.setAlpha(0.5f);
            cellView.setClickable(false);
        } else {
            cellView.setAlpha(1);
            cellView.setClickable(true);
        }

        // The month grid sits two levels above the cell; the instanceof test also rejects null, so
        // only a real CalendarGridView gets the divider color.
        View monthView = (View)cellView.getParent().getParent();
        if((monthView != null) && (monthView instanceof CalendarGridView)){
            ((CalendarGridView) monthView).setDividerColor(Color.WHITE);
        }
    }

}
